package adapter;

import gallery.adapter.HeaderAdapter;

/**
 * The app's base list adapter, with its view holder type BaseHolder.
 */
public abstract class BaseRecyclerAdapter extends HeaderAdapter {
}
