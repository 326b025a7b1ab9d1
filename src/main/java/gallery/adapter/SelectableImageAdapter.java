/*
 * Adds select mode on top of BaseImageAdapter, driving an album selection manager and an image
 * selection manager together. Its getItemViewType override lays rows out from the size of
 * selectedItems alone, and view types 2 and 3 become both the normal rows and the rows built by
 * createOtherHolder. Each selection change ends with refreshSelection, which sends the "check"
 * payload so bound holders update their check state.
 */
package gallery.adapter;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.gallery.album.SlidingSelectionManager;
import app.gallery.album.GroupSelectionManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.SelectAdapter;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image adapter with select mode. The album and the image selection are each kept in select mode
 * and updated together.
 */
public abstract class SelectableImageAdapter extends BaseImageAdapter implements SelectAdapter, SlidingSelectLayout.SelectListener {
    protected BaseActivity activity;
    protected LayoutInflater inflater;
    protected RecyclerView recyclerView;
    protected GroupSelectionManager selectionManager;
    protected SlidingSelectionManager selectState;
    /**
     * Its size decides the row layout in getItemViewType and the range that isValidPosition
     * accepts.
     */
    protected final List selectedItems = new ArrayList();
    protected boolean selectMode = false;
    protected boolean slideEnabled;
    protected ItemTouchHelper slideCallback;
    protected int spanCount;

    public void setAllSelected(boolean selected) {
        // Both managers are switched into select mode first, so the clear or replace below happens
        // in select mode.
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!selected) {
            selectionManager.clearSelection();
        } else {
            // The album selection gets selectedItems, while the image selection gets the image entities.
            selectionManager.replaceSelection(selectedItems);
        }
        if (!selectState.isSelectMode()) {
            selectState.setSelectMode(true);
        }
        if (!selected) {
            selectState.clearSelection();
        } else {
            // The image manager gets a fresh list of every non-title entity from getImageEntities.
            selectState.replaceSelection(getImageEntities());
        }
        refreshSelection();
    }

    public List getSelectedItems() {
        return selectedItems;
    }

    public GroupSelectionManager getSelectionManager() {
        return selectionManager;
    }

    public SlidingSelectionManager getSelectState() {
        return selectState;
    }

    public boolean isNormalPosition(int position) {
        return getItemViewType(position) == 1;
    }

    protected boolean isValidPosition(int position) {
        // Accepts only 0 to selectedItems.size() - 1.
        return position < selectedItems.size() && position > -1;
    }

    public void bindRecyclerView(RecyclerView recyclerView, ItemTouchHelper slideSelectHelper) {
        this.recyclerView = recyclerView;
        // Stores the references for subclasses. Nothing here attaches the helper to the view.
        slideCallback = slideSelectHelper;
    }

    public void selectAll() {
        // Turns on select mode in both managers without changing what is selected.
        selectState.setSelectMode(true);
        selectionManager.setSelectMode(true);
        refreshSelection();
    }

    public void cancelSelectAll() {
        // Turns off select mode in both managers and refreshes check state.
        selectState.setSelectMode(false);
        selectionManager.setSelectMode(false);
        refreshSelection();
    }

    @Override
    public boolean isNormalItem(int position) {
        // Only the two heading rows, types 2 and 3, count as normal. The base class span lookup
        // therefore gives them full width.
        return getItemViewType(position) == 2 || getItemViewType(position) == 3;
    }

    @Override
    public int getItemViewType(int position) {
        // order: first header (2), list entries (1), second header (3), remaining items (4)
        int offset = 0;
        if (!selectedItems.isEmpty()) {
            if (position == 0) {
                // Example with 3 selected items: position 0 is 2, positions 1 to 3 are 1, position
                // 4 is 3, and 5 onward are 4. With none selected, 0 is 3 and every later position
                // is 4.
                return 2;
            }
            if (position <= selectedItems.size()) {
                return 1;
            }
            offset = selectedItems.size() + 1;
        }
        return position - offset == 0 ? 3 : 4;
    }

    @Override
    public abstract List getImageEntities();

    @Override
    public boolean isPlainViewType(int viewType) {
        // Heading rows are built by createOtherHolder. Every other type except the header type
        // goes to createNormalHolder.
        return viewType == 2 || viewType == 3;
    }
}
