/*
 * Base for pages that list the groups of a GroupDirectory in a RecyclerView, with a
 * GroupSelectionManager for selection. The constructor inflates the views first. It then wires the
 * SelectTouchCallback touch helper, the selector and the subclass adapter, in that order.
 * loadContent runs loadInBackground, whose result reaches onLoadedData. loadMode chooses behavior:
 * 0 shows the add button and keeps the selection across reloads, 1 starts in selection mode, and 1
 * or 2 use the unfiltered query for group id 0. Selection and count changes are forwarded to
 * GroupListActivity or GroupOperationActivity hosts, and other hosts are ignored.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectTouchCallback;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.GroupSelectionManager;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import java.util.List;

public abstract class BaseGroupPage extends AbstractGalleryPage implements GroupSelectionManager.GroupSelectionListener {

    protected View emptyView;
    protected GalleryRecyclerView recyclerView;
    protected LottieAnimationView loadingView;
    /**
     * Passed through unchanged to the AlbumStoryHelper loads and to GroupOperationActivity
     * launches.
     */
    protected int groupType;
    protected GroupDirectory directory;
    /**
     * One of 0, 1 or 2; setupViews, setupList, loadInBackground and onLoadedData each branch on
     * it.
     */
    protected int loadMode;
    protected SelectTouchCallback touchHelper;
    protected ItemTouchHelper itemTouchHelper;
    protected GroupSelectionManager selector;

    public BaseGroupPage(BaseActivity activity, GroupDirectory directory, int loadMode, int groupType) {
        super(activity);
        this.directory = directory;
        this.loadMode = loadMode;
        this.groupType = groupType;
        // setupViews must run first, because setupList attaches the touch helper to recyclerView
        // and starts loadingView, both found there. setupAdapter is called from here, before
        // subclass field initializers run, so subclass fields it assigns must have no initializer
        // or they would be reset afterwards.
        setupViews();
        setupList();
    }

    public BaseGroupPage(BaseActivity activity, GroupDirectory directory, int groupType) {
        // Defaults to loadMode 0.
        this(activity, directory, 0, groupType);
    }

    private void setupList() {
        // canSelectAt is handed to the callback as its check for each position.
        touchHelper = new SelectTouchCallback(this::canSelectAt);
        itemTouchHelper = new ItemTouchHelper(touchHelper);
        touchHelper.setLongPressEnabled(false);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        // The selector must exist before setupAdapter, since subclasses pass it to their adapter.
        selector = new GroupSelectionManager();
        selector.setListener(this);
        setupAdapter();
        // mode 1 opens directly in selection mode
        if (loadMode == 1) {
            startSelectMode();
        }
    }

    protected abstract boolean canSelectAt(int position);

    @Override
    public boolean isEnabled() {
        // False before the selector exists and whenever selection mode is off.
        return selector != null && selector.isSelectMode();
    }

    private void setupViews() {
        contentView = activity.getLayoutInflater().inflate(getLayoutId(), null);
        loadingView = contentView.findViewById(ResourceIds.Rb);
        recyclerView = contentView.findViewById(ResourceIds.Yf);
        addDecorations();
        recyclerView.setFastScrollEnabled(false);
        emptyView = contentView.findViewById(ResourceIds.D5);
        View add = contentView.findViewById(ResourceIds.B7);
        add.setOnClickListener(this);
        // the add button is only shown in mode 0
        add.setAlpha(loadMode == 0 ? 1.0F : 0.0F);
        // The hidden button is also made unclickable, so in modes 1 and 2 it cannot be tapped.
        add.setClickable(loadMode == 0);
    }

    protected int getLayoutId() {
        return ResourceIdBlockG.Y4;
    }

    @Override
    public void onCreateView() {
        // Leaves selection mode, and redraws the adapter only when the mode actually changed.
        if (selector.isSelectMode()) {
            selector.setSelectMode(false);
            refreshAdapter();
        }
    }

    /**
     * Selects or deselects everything. Selection mode is switched on if needed. Then true replaces
     * the selection with every item from getItems, and false empties it while selection mode stays
     * on. For example, with 5 items, setSelectMode(true) leaves 5 selected.
     */
    public void setSelectMode(boolean isSelectMode) {
        if (!selector.isSelectMode()) {
            selector.setSelectMode(true);
        }

        if (!isSelectMode) {
            selector.clearSelection();
        } else {
            List current = getItems();
            selector.replaceSelection(current);

        }
        refreshAdapter();
    }

    public abstract List getItems();

    public List getSelectedItems() {
        return selector.getSelected();
    }

    protected abstract void setupAdapter();

    protected abstract void refreshAdapter();

    protected abstract void setAdapterData(List list);

    public abstract void scrollToSavedPosition();

    public void setDirectory(GroupDirectory directory) {
        this.directory = directory;
        // A new directory reloads its groups at once.
        loadContent();
    }

    public abstract void saveScrollPosition();

    public void setItems(List items) {
        applyItems(items);
    }

    protected abstract void applyItems(List items);

    protected abstract void addDecorations();

    public void startSelectMode() {
        selector.setSelectMode(true);
        refreshAdapter();
    }

    /**
     * Host entry points. The group list and the group operation screens name the same steps
     * differently, so each step is reachable under both names.
     */
    public void attachTo(ViewGroup parent) {
        attach(parent);
    }

    public void destroy() {
        detach();
    }

    public void reload() {
        loadContent();
    }

    public void openDirectory(GroupDirectory directory) {
        setDirectory(directory);
    }

    public void startSelection() {
        startSelectMode();
    }

    public void setAllSelected(boolean selected) {
        setSelectMode(selected);
    }

    public boolean handleBack() {
        return onBackPressed();
    }

    /**
     * Called before the host moves to another directory: the scroll position is kept in the
     * directory being left, and its selection is dropped so it does not carry into the next one.
     */
    public void clearSelection() {
        saveScrollPosition();
        if (selector.isSelectMode()) {
            selector.clearSelection();
            refreshAdapter();
        }
    }

    /**
     * The groups the host operates on (the destination of a move, or the groups being moved).
     * They are shown but cannot be picked.
     */
    public void setOperationGroups(List groups) {
        setItems(groups);
    }

    @Override
    public void onCountChanged(int count) {
        // Hosts of other types get no title update.
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).updateTitle(count);
            return;
        }
        if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).updateTitle(count);
        }
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).refreshTitle(isSelectMode);
            return;
        }
        if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).refreshTitle(isSelectMode);
        }
    }

    @Override
    public void onClick(View v) {
        // super handles shared clicks first. The add button then opens GroupOperationActivity for
        // this directory's group and groupType.
        super.onClick(v);
        if (v.getId() == ResourceIds.B7) {
            GroupOperationActivity.startForEntity(activity, directory.getGroupEntity(), groupType);
        }
    }

    @Override
    protected Object loadInBackground() {
        // Modes 1 and 2 use the unfiltered query only for group id 0, and every other case,
        // including mode 0, uses getSubAlbumsList. For example, loadMode 2 with group id 7 falls
        // through to getSubAlbumsList.
        if (loadMode == 1) {
            if (directory.getGroupEntity().getGroupId() == 0) {
                return AlbumStoryHelper.getSubAlbumsNoFilter(activity, directory.getGroupEntity(), groupType);
            }
        } else if (loadMode == 2
                && directory.getGroupEntity().getGroupId() == 0) {
            return AlbumStoryHelper.getSubAlbumsNoFilter(activity, directory.getGroupEntity(), groupType);
        }
        return AlbumStoryHelper.getSubAlbumsList(activity, directory.getGroupEntity(), groupType);
    }

    @Override
    public boolean onBackPressed() {
        // In selection mode, back leaves it and consumes the press. Outside it, false lets the
        // host handle back.
        if (selector.isSelectMode()) {
            onCreateView();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoadedData(Object data) {
        // The result of loadInBackground here is always a List.
        List list = (List) data;
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        setAdapterData(list);
        // Only mode 0 keeps the selection across reloads, dropping entries that are no longer in
        // the list. If the list came back empty, selection mode is left entirely.
        if (selector.isSelectMode() && loadMode == 0) {
            selector.retainSelected(list);
            if (list.isEmpty()) {
                onCreateView();
            }
        }
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).updateEmptyState(!list.isEmpty());
            ((GroupListActivity) activity).updateGroupCount(list.size());
            ((GroupListActivity) activity).refreshSelectionState();
        } else if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).updateToolbarState();
        }
        recyclerView.setEmptyView(emptyView);
        // The host must be a BaseGroupActivity or this cast throws. A group held by the host takes
        // priority: the list scrolls to it once and the reference is cleared, so later loads do
        // not scroll to it again.
        GroupEntity entity = ((BaseGroupActivity) activity).getGroupEntity();
        if (entity != null) {
            int position = list.indexOf(entity);
            if (position > -1) {
                recyclerView.scrollToPosition(position);
            }
            ((BaseGroupActivity) activity).setGroupEntity(null);
        } else {
            // Otherwise a saved position is restored once, and clearing the pending flag keeps
            // later reloads from jumping back to it.
            if (directory.hasPendingScroll()) {
                scrollToSavedPosition();
                directory.clearPendingScroll();
            }
        }
    }

}
