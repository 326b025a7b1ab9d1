/*
 * Supplies the fixed menu entries for photo, album, video and folder menus, each entry pairing an
 * action id with an icon and a label resource. Ids 100, 101 and 102 mean delete, restore and
 * remove in every list, but the small ids are assigned per list. So 3 is details for photos and
 * folders but edit for albums, and 5 is move, rotate, details or copy depending on the list.
 * Within each list every id is unique, and each call builds a fresh list that callers may change.
 */
package app.gallery.album;

import java.util.ArrayList;
import java.util.List;

import app.resources.Drawables;
import app.resources.ResourceIds;

public class ToolbarMenuProvider extends toolbar.BaseMenuProvider {
    @Override
    public List getPhotoMenuItems() {
        List<menu.MenuEntry> items = new ArrayList<>();
        items.add(new menu.MenuEntry(0, Drawables.menuShare, ResourceIds.menuShare));
        // List order follows insertion, not ids: restore (101) sits before delete (100) in all
        // four lists.
        items.add(new menu.MenuEntry(101, Drawables.menuRestore, ResourceIds.menuRestore));
        items.add(new menu.MenuEntry(100, Drawables.menuDelete, ResourceIds.menuDelete));
        items.add(new menu.MenuEntry(102, Drawables.menuRemove, ResourceIds.menuRemove));
        items.add(new menu.MenuEntry(3, Drawables.menuDetails, ResourceIds.menuDetails));
        items.add(new menu.MenuEntry(4, Drawables.menuCopy, ResourceIds.menuCopy));
        items.add(new menu.MenuEntry(5, Drawables.menuMove, ResourceIds.menuMove));
        return items;
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public List getAlbumMenuItems() {
        List<menu.MenuEntry> items = new ArrayList<>();
        items.add(new menu.MenuEntry(0, Drawables.menuSlideshow, ResourceIds.menuSlideshow));
        items.add(new menu.MenuEntry(1, Drawables.menuRename, ResourceIds.menuRename));
        items.add(new menu.MenuEntry(101, Drawables.menuRestore, ResourceIds.menuRestore));
        items.add(new menu.MenuEntry(100, Drawables.menuDelete, ResourceIds.menuDelete));
        items.add(new menu.MenuEntry(102, Drawables.menuRemove, ResourceIds.menuRemove));
        // Handlers must read an id together with the menu it came from, since 3 here is edit
        // rather than details.
        items.add(new menu.MenuEntry(3, Drawables.menuEdit, ResourceIds.menuEdit));
        items.add(new menu.MenuEntry(6, Drawables.menuFavorite, ResourceIds.menuFavorite));
        items.add(new menu.MenuEntry(2, Drawables.menuSetAs, ResourceIds.menuSetAs));
        items.add(new menu.MenuEntry(4, Drawables.menuPrint, ResourceIds.menuPrint));
        items.add(new menu.MenuEntry(5, Drawables.menuRotate, ResourceIds.menuRotate));
        items.add(new menu.MenuEntry(7, Drawables.menuLock, ResourceIds.menuLock));
        return items;
    }

    @Override
    public List getVideoMenuItems() {
        List<menu.MenuEntry> items = new ArrayList<>();
        // Play leads the video list with id 1, so share (0) is second here.
        items.add(new menu.MenuEntry(1, Drawables.menuPlay, ResourceIds.menuPlay));
        items.add(new menu.MenuEntry(0, Drawables.menuShare, ResourceIds.menuShare));
        items.add(new menu.MenuEntry(2, Drawables.menuRename, ResourceIds.menuRename));
        items.add(new menu.MenuEntry(101, Drawables.menuRestore, ResourceIds.menuRestore));
        items.add(new menu.MenuEntry(100, Drawables.menuDelete, ResourceIds.menuDelete));
        items.add(new menu.MenuEntry(102, Drawables.menuRemove, ResourceIds.menuRemove));
        items.add(new menu.MenuEntry(5, Drawables.menuDetails, ResourceIds.menuDetails));
        items.add(new menu.MenuEntry(6, Drawables.menuCopy, ResourceIds.menuCopy));
        return items;
    }

    @Override
    public List getFolderMenuItems() {
        List<menu.MenuEntry> items = new ArrayList<>();
        items.add(new menu.MenuEntry(0, Drawables.menuMove, ResourceIds.menuMove));
        items.add(new menu.MenuEntry(1, Drawables.menuFavorite, ResourceIds.menuFavorite));
        items.add(new menu.MenuEntry(101, Drawables.menuRestore, ResourceIds.menuRestore));
        items.add(new menu.MenuEntry(2, Drawables.menuSort, ResourceIds.menuSort));
        items.add(new menu.MenuEntry(100, Drawables.menuDelete, ResourceIds.menuDelete));
        items.add(new menu.MenuEntry(102, Drawables.menuRemove, ResourceIds.menuRemove));
        items.add(new menu.MenuEntry(3, Drawables.menuDetails, ResourceIds.menuDetails));
        items.add(new menu.MenuEntry(5, Drawables.menuCopy, ResourceIds.menuCopy));
        items.add(new menu.MenuEntry(6, Drawables.menuEdit, ResourceIds.menuEdit));
        // 13 is the only id outside the reserved hundreds that is above 7 in any list.
        items.add(new menu.MenuEntry(13, Drawables.menuCollage, ResourceIds.menuCollage));
        return items;
    }
}
