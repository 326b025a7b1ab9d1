package app.albums.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.theme.view.ColorImageView;

/**
 * Base page whose hooks do nothing by default, so subclasses override only what they use.
 */
public abstract class AbstractGalleryPage extends AsyncContentView implements View.OnClickListener {
    protected View contentView2;
    protected View titleView;
    protected TextView subtitleView;
    protected ImageView iconView;
    protected ColorImageView colorIconView;

    public AbstractGalleryPage(BaseActivity activity) {
        super(activity);
    }

    /**
     * A page counts as disabled unless a subclass overrides this.
     */
    public boolean isEnabled() {
        return false;
    }

    public void onCreateView() {

    }

    @Override
    public void onClick(View v) {

    }

    public void onResume2() {

    }

    public View getTitleView() {
        return titleView;
    }

    public View getContentView() {
        return contentView2;
    }
}
