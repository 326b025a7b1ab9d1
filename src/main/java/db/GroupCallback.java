package db;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Choice in the album picker: an existing album, or the header row (a new album).
 */
public interface GroupCallback {
    void onGroupSelected(GroupEntity group);

    void onHeaderClick();
}
