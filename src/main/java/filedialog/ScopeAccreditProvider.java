package filedialog;

import android.view.View;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

/**
 * Supplies the view of the prompt that asks for access to a storage volume's folder.
 */
public interface ScopeAccreditProvider {

    View createView(ActivityScopeAccredit activity, Runnable allowAction, Runnable denyAction);

    void applyTheme(ActivityScopeAccredit activity, OperationParam param);

    void onStateChanged(ActivityScopeAccredit activity, boolean lock);
}
