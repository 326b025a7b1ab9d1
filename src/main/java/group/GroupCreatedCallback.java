package group;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Told the new group once it is saved.
 */
public interface GroupCreatedCallback {
    void onCreated(GroupEntity group);
}
