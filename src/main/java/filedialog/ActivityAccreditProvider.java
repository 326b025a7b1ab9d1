package filedialog;

import android.view.View;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

/**
 * Supplies the view of the prompt that asks for access to all files.
 */
public interface ActivityAccreditProvider {

    View createView(ActivityAccredit activity, Runnable confirmAction, Runnable rejectAction);

    void applyTheme(ActivityAccredit activity, OperationParam param);

    /**
     * The screen is shown (lock false) or goes away (lock true).
     */
    void onStateChanged(ActivityAccredit activity, boolean lock);
}
