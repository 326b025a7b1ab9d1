package filedialog;

import com.prisario.file.dialog.ActivityScopeAccredit;

/**
 * Supplies the view of the prompt that asks for access to a storage volume's folder.
 */
public interface ScopeAccreditProvider extends AccreditProvider<ActivityScopeAccredit> {
}
