package filedialog;

import com.prisario.file.dialog.ActivityAccredit;

/**
 * Supplies the view of the prompt that asks for access to all files.
 */
public interface ActivityAccreditProvider extends AccreditProvider<ActivityAccredit> {
}
