package dialog;

import android.content.Context;

import config.ChoiceCallback;

import app.resources.ResourceIds2;

/**
 * Collage choice: freestyle (up to 9 photos), a template grid (up to 18), stitch or multi-fit (up
 * to 9 each). A choice the callback
 * refuses (too many photos) leaves the dialog open.
 */
public class ChoiceDialog extends ListChoiceDialog {

    public ChoiceDialog(Context context, ChoiceCallback callback) {
        super(context, ResourceIds2.collageTitle);
        addChoice(ResourceIds2.collageFreestyle, callback::onFreestyle);
        addChoice(ResourceIds2.collageGrid, callback::onCollage);
        addChoice(ResourceIds2.collageStitch, callback::onStitch);
        addChoice(ResourceIds2.collageMultiFit, callback::onMultiFit);
    }
}
