package filedialog;

import android.view.View;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

/**
 * Supplies and drives the view of the file-task progress screen.
 */
public interface ProgressDialogProvider {

    /**
     * The screen's content; cancelAction stops the task, resumeAction hides the screen while the
     * task goes on.
     */
    View createView(DialogProgress dialogProgress, OperationParam param, Runnable cancelAction, Runnable resumeAction);

    void setupWindow(DialogProgress dialogProgress, OperationParam param);

    /**
     * current of total items done; -1, -1 closes the screen.
     */
    void updateProgress(DialogProgress dialogProgress, int current, int total);

    void adjustWidth(DialogProgress dialogProgress, boolean tablet);

    void showInProgress();

    void showCompleted();
}
