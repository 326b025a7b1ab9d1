/*
 * Holds an ordered list of selected images that can be appended to, removed from by index and
 * reordered, reporting the size to a listener after each add, remove or clear.
 */
package app.gallery.album;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelectionManager {
    private ImageSelectionListener listener;
    private final List selected = new ArrayList();

    public interface ImageSelectionListener {
        void onCountChanged(int count);
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onCountChanged(selected.size());
        }
    }

    public void addSelected(ImageEntity entity) {
        // Appends without checking for an existing entry, so the same image can appear twice.
        selected.add(entity);
        notifySelectionChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifySelectionChanged();
    }

    public boolean isSelected(ImageEntity entity) {
        return selected.contains(entity);
    }

    public List getSelected() {
        return selected;
    }

    public void removeSelectedAt(int index) {
        // Removes by position, so the index must lie within the list.
        selected.remove(index);
        notifySelectionChanged();
    }

    public void setListener(ImageSelectionListener listener) {
        this.listener = listener;
    }

    public void moveSelected(int from, int to) {
        // Moves the item at from to position to by adjacent swaps, shifting the items between by
        // one; for example, [A, B, C, D] with 0 to 2 becomes [B, C, A, D]. The size does not
        // change, so no listener call is made.
        if (from != 0 || to != 0) {
            if (from < to) {
                while (from < to) {
                    Collections.swap(selected, from, from + 1);
                    from++;
                }
            } else {
                while (from > to) {
                    Collections.swap(selected, from, from - 1);
                    from--;
                }
            }
        }
    }
}
