package toolbar;

import java.util.List;

/**
 * Supplies the entries (menu.MenuEntry) of the selection toolbars: photos, albums, videos and
 * folders, and whether their lists can be reordered by dragging.
 */
public abstract class BaseMenuProvider {

    public abstract List getPhotoMenuItems();

    public abstract List getAlbumMenuItems();

    public abstract List getVideoMenuItems();

    public abstract List getFolderMenuItems();

    public abstract boolean isDraggable();
}
