/*
 * Keeps the ordered selection of images for a list, along with the current selectable items and
 * select mode. Changes go to a SlidingSelectionListener: onCountChanged after most edits,
 * onSelectionChanged only from updateSelection, and onSelectModeChanged when the mode is set. The
 * attached SlidingSelectLayout is switched into and out of select mode together with this class.
 */
package app.gallery.album;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SlidingSelectionManager {
    private SlidingSelectionListener listener;
    /**
     * Not final, because excludeSelection replaces it with a new list; a reference taken from
     * getSelected before that call no longer tracks the selection.
     */
    private List selected = new ArrayList();
    private List items = new ArrayList();
    private SlidingSelectLayout slidingLayout;
    private boolean selectMode;

    public interface SlidingSelectionListener {
        void onSelectionChanged();

        void onCountChanged(int count);

        void onSelectModeChanged(boolean selectMode);
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Returns the items of list that are not in list2, in their original order, as a new
     * LinkedList.
     */
    private List subtractSelection(List list, List list2) {
        List leftList = new LinkedList();
        Set set = new HashSet(list2);
        for (ImageEntity imageEntity : (List<ImageEntity>) list) {
            if (!set.contains(imageEntity)) {
                leftList.add(imageEntity);
            }
        }
        return leftList;
    }

    public void setSelected(ImageEntity imageEntity, boolean selected) {
        // Removing first keeps each image listed once and moves a re-selected image to the end,
        // where getLastSelected finds it.
        this.selected.remove(imageEntity);
        if (selected) {
            this.selected.add(imageEntity);
        }
        notifyCountChanged();
    }

    public void excludeSelection(List list, boolean selected) {
        // Drops every image of list from the selection and, when selecting, appends them all in
        // list order. For example, [A, B, C] with list [B, D] gives [A, C, B, D] for true and [A,
        // C] for false.
        this.selected = subtractSelection(this.selected, list);
        if (selected) {
            this.selected.addAll(list);
        }
        notifyCountChanged();
    }

    /**
     * Does the same edit as setSelected, then also fires onSelectionChanged after the count.
     */
    public void updateSelection(ImageEntity imageEntity, boolean selected) {
        this.selected.remove(imageEntity);
        if (selected) {
            this.selected.add(imageEntity);
        }
        notifyCountChanged();
        notifySelectionChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyCountChanged();
    }

    public ImageEntity getLastSelected() {
        if (selected.size() > 0) {
            return (ImageEntity) selected.get(selected.size() - 1);
        }
        return null;
    }

    /**
     * getSelected, getSelection and getSelectedList all return the same live list.
     */
    public List<ImageEntity> getSelected() {
        return selected;
    }

    /**
     * Whether every selected item is a favourite (the menus then offer "remove from favourites").
     * An empty selection counts as all favourite.
     */
    public boolean isAllSelectedValid() {
        for (ImageEntity imageEntity : (List<ImageEntity>) selected) {
            if (!imageEntity.isFavorite()) {
                return false;
            }
        }
        return true;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSelected(ImageEntity imageEntity) {
        if (imageEntity == null) {
            return false;
        } else {
            return selected.contains(imageEntity);
        }
    }

    public boolean containsAllSelected(List list) {
        if (list == null) {
            return false;
        } else {
            // Returns true when every image of list is selected, so an empty list gives true,
            // while null gives false.
            return new HashSet(selected).containsAll(list);
        }
    }

    public void notifyCountChanged() {
        if (listener != null) {
            listener.onCountChanged(selected.size());
        }
    }

    public void retainSelected(List list) {
        // Keeps the selected images found in list, in selection order, matched through equals and
        // hashCode of ImageEntity.
        Set set = new HashSet(list);
        List selectedList = new ArrayList();
        for (ImageEntity imageEntity : (List<ImageEntity>) selected) {
            if (set.contains(imageEntity)) {
                selectedList.add(imageEntity);
            }
        }
        replaceSelection(selectedList);
    }

    public void setSlidingLayout(SlidingSelectLayout slidingSelectLayout) {
        slidingLayout = slidingSelectLayout;
    }

    public void replaceSelection(List list) {
        selected.clear();
        selected.addAll(list);
        notifyCountChanged();
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
        // The layout is switched first. When leaving select mode the selection is then emptied
        // without an onCountChanged call, and only after that is the listener told of the mode.
        if (slidingLayout != null) {
            slidingLayout.setSelectMode(mode);
        }
        if (!mode) {
            selected.clear();
        }
        if (listener != null) {
            listener.onSelectModeChanged(mode);
        }
    }

    public void setListener(SlidingSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The items that can be selected; the selection keeps only those still among them.
     */
    public void setItems(List list) {
        // A null list is stored as an empty one, which empties the selection.
        items = list == null ? new ArrayList() : list;
        retainSelected(items);
    }

    public List getItems() {
        return items;
    }

    public void setSelectedItems(List list) {
        replaceSelection(list);
    }

    public List<ImageEntity> getSelection() {
        return selected;
    }

    public List<ImageEntity> getSelectedList() {
        return selected;
    }

    public void attachLayout(SlidingSelectLayout slidingSelectLayout) {
        setSlidingLayout(slidingSelectLayout);
    }

    /**
     * Selects (or unselects) every item of list.
     */
    public void selectAllOf(List list, boolean selected) {
        // Previously selected members of list move to the end of the selection.
        excludeSelection(list, selected);
    }

    /**
     * True when something is selected and all of it is a favourite.
     */
    public boolean isFavorite() {
        // An empty selection gives false here, unlike isAllSelectedValid.
        if (selected.isEmpty()) {
            return false;
        }
        for (ImageEntity imageEntity : (List<ImageEntity>) selected) {
            if (!imageEntity.isFavorite()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when exactly one picture the editor can open is selected.
     */
    public boolean isEditable() {
        return selected.size() == 1 && app.gallery.StorageUtils.canEdit((ImageEntity) selected.get(0));
    }
}
