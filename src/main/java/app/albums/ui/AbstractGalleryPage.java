package app.albums.ui;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;

/**
 * Base page whose hooks do nothing by default, so subclasses override only what they use.
 */
public abstract class AbstractGalleryPage extends AsyncContentView implements View.OnClickListener {
    protected View bottomBarView;
    protected View titleView;
    protected TextView subtitleView;
    protected View iconView;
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

    /**
     * Called on the page that the pager leaves. A page still in select mode leaves it, so the
     * select bar does not stay up over the next page.
     */
    public void onPageHidden() {
        if (isEnabled()) {
            onBackPressed();
        }
    }

    /**
     * The video section names the page steps differently; these are the same steps.
     */
    public boolean exitSelectMode() {
        return onBackPressed();
    }

    public View getAnchorView() {
        return findCurrentItemView();
    }

    public List getMenuItems() {
        return getPendingImages();
    }

    public View getSelectTitleView() {
        return getTitleView();
    }

    public View getSelectBottomView() {
        return getContentView();
    }

    public void release() {
        detach();
    }

    public int indexOf(ImageEntity entity) {
        return scrollToImage(entity);
    }

    public View getTitleView() {
        return titleView;
    }

    public View getContentView() {
        return bottomBarView;
    }
}
