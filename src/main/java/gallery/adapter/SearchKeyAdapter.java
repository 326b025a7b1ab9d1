/*
 * Lists search keywords as tappable items and reports the tapped SearchKeyEntity to a listener.
 * The key list is held by reference. A single enabled flag both dims every item to 0.2 alpha and
 * blocks clicks until it is set back.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.SearchKeyEntity;

import java.util.List;

import app.resources.Layouts;
import app.resources.ResourceIds;

public class SearchKeyAdapter extends HeaderAdapter {

    private final BaseGalleryActivity activity;
    private List<SearchKeyEntity> keys;
    private boolean enabled = true;
    private final SearchKeyListener listener;

    public SearchKeyAdapter(BaseGalleryActivity activity, SearchKeyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected int getDataCount() {
        // Before setKeys is called, or after it is called with null, the list shows nothing.
        return keys == null ? 0 : keys.size();
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        SearchKeyHolder keyHolder = (SearchKeyHolder) holder;
        SearchKeyEntity entity = keys.get(position);
        keyHolder.text.setText(entity.getKey());
        keyHolder.itemView.setAlpha(enabled ? 1.0F : 0.2F);
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchKeyHolder(activity.getLayoutInflater().inflate(Layouts.item_search_key, null));
    }

    public void setKeys(List<SearchKeyEntity> keys) {
        // Keeps the caller's list itself, not a copy, so changes the caller makes to it show up on
        // the next bind.
        this.keys = keys;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    class SearchKeyHolder extends BaseHolder implements View.OnClickListener {
        TextView text;

        SearchKeyHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(ResourceIds.search_key_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Clicks are dropped while the adapter is disabled and when the holder has no adapter
            // position (-1).
            if (enabled && listener != null && pos >= 0) {
                listener.onKeyClick(keys.get(pos));
            }
        }
    }

    public interface SearchKeyListener {
        void onKeyClick(SearchKeyEntity keyword);
    }
}
