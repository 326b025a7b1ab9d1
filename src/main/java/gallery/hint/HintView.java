package gallery.hint;

import android.app.Activity;

import hint.HintController;

/**
 * The private space's one-time hint as used by the list view mode; the same hint as
 * HintController.
 */
public class HintView extends HintController {

    public HintView(Activity activity) {
        super(activity);
    }
}
