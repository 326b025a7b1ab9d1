/*
 * Reuses every behaviour of the group grid but inflates row layouts for groups and albums. It also
 * reads the count label from the row layout's own id, so tiles and rows bind the same data.
 */
package gallery.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;

import app.gallery.album.GroupSelectionManager;
import app.resources.ResourceIds;

import res.Layouts;

/**
 * The entries of a group as one row each: the list version of the group grid.
 */
public class LinearImageAdapter extends GridImageAdapter {

    public LinearImageAdapter(BaseActivity activity, ItemTouchHelper touchHelper, RecyclerView recyclerView, GroupSelectionManager selector, int loadMode) {
        super(activity, touchHelper, recyclerView, selector, loadMode);
    }

    @Override
    protected int getGroupLayout() {
        return Layouts.groupEditItem;
    }

    @Override
    protected int getAlbumLayout() {
        return Layouts.albumEditItem;
    }

    @Override
    protected int getCountViewId() {
        return ResourceIds.editItemCount;
    }
}
