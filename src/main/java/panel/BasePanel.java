package panel;

import android.app.Activity;
import android.view.View;

import com.welmerix.common.view.seekbar.SeekBar;

/**
 * A panel of the collage editor with a seek bar: its view, made by the subclass, and the seek
 * bar's callbacks. refreshSeekBar shows the current setting again.
 */
public abstract class BasePanel implements SeekBar.Listener {
    protected final Activity hostActivity;
    protected View contentView;

    protected BasePanel(Activity activity) {
        this.hostActivity = activity;
    }

    public View getContentView() {
        return contentView;
    }

    public abstract void refreshSeekBar();
}
