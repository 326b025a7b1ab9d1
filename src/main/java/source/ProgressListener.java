package source;

import android.content.Context;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

/**
 * Shows a file task's progress on the progress screen, opened on the first report. Subclasses may
 * report elsewhere instead.
 */
public class ProgressListener {
    private DialogProgress.Session session;
    private Runnable cancelAction;

    /**
     * What the progress screen's cancel button does (set by the task).
     */
    public void setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void onProgress(Context context, int totalMediaCount, int totalSuccessCount, int totalFailCount, OperationParam param) {
        if (session == null) {
            session = DialogProgress.open(context, param, cancelAction);
        }
        session.update(totalSuccessCount + totalFailCount, totalMediaCount);
    }

    /**
     * The task ended; the progress screen closes.
     */
    public void onEnd() {
        if (session != null) {
            session.finish();
        }
    }
}
