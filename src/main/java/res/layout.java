/*
 * Uses the same scheme for adapter item layouts: res.layout.NAME resolves to a field filled from
 * R.layout at class initialization. Each field name here matches its resource name, so renaming a
 * layout file means editing both sides.
 */
package res;

import com.prisario.gallery.R;

/** Layouts of the editor's adapters, read as res.layout.NAME. */
public final class layout {
    public static int adapter_item_album = R.layout.adapter_item_album;
    public static int adapter_item_option = R.layout.adapter_item_option;
    public static int adapter_item_none = R.layout.adapter_item_none;
    public static int adapter_item_local = R.layout.adapter_item_local;
    public static int adapter_item_line = R.layout.adapter_item_line;
    public static int adapter_item_server_image = R.layout.adapter_item_server_image;
    public static int adapter_item_template = R.layout.adapter_item_template;
    public static int adapter_item_template_page = R.layout.adapter_item_template_page;
}
