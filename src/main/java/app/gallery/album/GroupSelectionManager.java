/*
 * Tracks which album groups are selected and whether selection mode is on, telling a listener
 * about count and mode changes. The selection is an ordered list kept free of duplicates, and
 * setGroups prunes it to the current groups.
 */
package app.gallery.album;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupSelectionManager {
    private GroupSelectionListener listener;
    private List selected = new ArrayList();
    private boolean selectMode;

    public interface GroupSelectionListener {
        void onCountChanged(int count);

        void onSelectModeChanged(boolean selectMode);
    }

    /**
     * Every edit of the list reports its new size, except the clear in setSelectMode, which
     * reports only the mode.
     */
    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onCountChanged(selected.size());
        }
    }

    public void setSelected(GroupEntity groupEntity, boolean isSelected) {
        // Removing first means a group is never listed twice, and re-selecting one moves it to the
        // end.
        selected.remove(groupEntity);
        if (isSelected) {
            selected.add(groupEntity);
        }
        notifySelectionChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifySelectionChanged();
    }

    public List getSelected() {
        // This returns the live list, not a copy; changing it directly skips the listener.
        return selected;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSelected(GroupEntity groupEntity) {
        if (groupEntity == null) {
            return false;
        } else {
            return selected.contains(groupEntity);
        }
    }

    public void retainSelected(List list) {
        // Matching uses equals and hashCode of GroupEntity, and kept groups stay in selection
        // order. For example, selected [C, A, B] with groups [B, A] leaves [A, B].
        Set set = new HashSet(list);
        List selectedList = new ArrayList();
        for (GroupEntity groupEntity : (List<GroupEntity>) selected) {
            if (set.contains(groupEntity)) {
                selectedList.add(groupEntity);
            }
        }
        replaceSelection(selectedList);
    }

    public void replaceSelection(List list) {
        selected.clear();
        selected.addAll(list);
        notifySelectionChanged();
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
        // Leaving selection mode empties the list without calling onCountChanged.
        if (!mode) {
            selected.clear();
        }
        if (listener != null) {
            listener.onSelectModeChanged(mode);
        }
    }

    public void setListener(GroupSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The groups that can be selected; the selection keeps only those still among them.
     */
    public void setGroups(List groups) {
        retainSelected(groups == null ? new ArrayList() : groups);
    }
}
