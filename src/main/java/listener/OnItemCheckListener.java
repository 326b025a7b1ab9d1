package listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives the pixel height of the row at an adapter position, so a list can map a drag or a fast
 * scroll to positions without laying every row out.
 */
public interface OnItemCheckListener {

    int getItemHeight(RecyclerView recyclerView, int position);
}
