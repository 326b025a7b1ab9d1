package callback;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Choice in the album picker: a new album (the header row) or an existing one.
 */
public interface GroupPickListener {
    void onCreateNewGroup();

    void onGroupPicked(GroupEntity album);
}
