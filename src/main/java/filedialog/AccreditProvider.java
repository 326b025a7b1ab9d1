package filedialog;

import android.app.Activity;
import android.view.View;

import com.prisario.file.entity.OperationParam;

/**
 * Supplies the view of a prompt that asks for access, shown by the activity A.
 */
public interface AccreditProvider<A extends Activity> {

    View createView(A activity, Runnable confirmAction, Runnable rejectAction);

    void applyTheme(A activity, OperationParam param);

    /**
     * The screen is shown (lock false) or goes away (lock true).
     */
    void onStateChanged(A activity, boolean lock);
}
