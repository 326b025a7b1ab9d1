package operation;

import android.view.View;

import config.DialogConfig;

/**
 * The dialog settings of a delete started from a viewer screen, with the view the request came
 * from (the screen's tool bar), which a dialog or message may be placed against.
 */
public class DeleteRequest extends DialogConfig {
    private final View anchor;

    public DeleteRequest(View anchor, boolean secure) {
        super(secure, false);
        this.anchor = anchor;
    }

    public View getAnchor() {
        return anchor;
    }
}
