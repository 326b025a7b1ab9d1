/*
 * Re-exports the grid and list layout resource ids under this package.
 */
package app.gallery.album;

import app.resources.ResourceIds;

public abstract class LayoutConstants {
    public static final int gridLayout = ResourceIds.gridLayout;
    public static final int listLayout = ResourceIds.listLayout;
}
