package gallery.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;

import app.gallery.album.GroupSelectionManager;

import java.util.List;

/**
 * The group grid as used by the group operation screen, which hands over the entries with
 * setItems and the groups it operates on with applyItems.
 */
public class GridImageAdapter extends GroupGridAdapter {

    public GridImageAdapter(BaseActivity activity, ItemTouchHelper touchHelper, RecyclerView recyclerView, GroupSelectionManager selector, int loadMode) {
        super(activity, touchHelper, recyclerView, selector, loadMode);
    }

    public void setItems(List items) {
        setData(items);
    }

    public void applyItems(List items) {
        applyData(items);
    }
}
