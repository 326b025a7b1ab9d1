/*
 * Shows a short list of URIs as thumbnails loaded with Glide, followed by one add tile while there
 * are fewer than five URIs. The add tile is the shared Uri.EMPTY entry appended by setUris and
 * recognised in bindImage by reference comparison. Both the thumbnail area and the add tile
 * forward clicks to an optional OnItemClickListener with the bound URI, the clicked view and the
 * adapter position.
 */
package gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import resources.Layouts;
import app.resources.ResourceIds;

import theme.ThemeManager;
import theme.ThemeStyle;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtils;
import util.DrawableUtils;

public class UriAdapter extends RecyclerView.Adapter<UriAdapter.UriViewHolder> {
    /**
     * Marks the add tile; because bindImage compares by reference, any list entry that is this
     * same Uri.EMPTY instance also renders as the add tile.
     */
    public static final Uri PLACEHOLDER_URI = Uri.EMPTY;
    public BaseActivity  activity;
    protected OnItemClickListener listener;
    private final List<Uri> uris = new ArrayList<>();

    public UriAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public int getItemCount() {
        return this.uris.size();
    }

    public void bindUri(UriViewHolder uriViewHolder, int i) {
        uriViewHolder.bindImage(this.uris.get(i));
    }

    public UriViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UriViewHolder(LayoutInflater.from(this.activity).inflate(Layouts.item_uri, viewGroup, false));
    }

    public void setUris(List<Uri> list) {
        this.uris.clear();
        // A null list yields just the add tile; e.g. 3 URIs give 4 items, while 5 or more give no
        // add tile.
        if (list != null) {
            this.uris.addAll(list);
        }
        // Append the add placeholder while fewer than five items are shown
        if (this.uris.size() < 5) {
            this.uris.add(PLACEHOLDER_URI);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(UriViewHolder uriViewHolder, int i) {
        bindUri(uriViewHolder, i);
    }

    public interface OnItemClickListener {
        void onItemClick(Uri uri, View view, int i);
    }

    public class UriViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View addView;
        private final View contentView;
        private final ImageView imageView;
        private Uri uri;

        public UriViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(ResourceIds.image_view);
            this.contentView = view.findViewById(ResourceIds.content_view);
            this.addView = view.findViewById(ResourceIds.add_view);
            // The row itself isn't clickable; only the content and add areas report clicks.
            view.setOnClickListener((View.OnClickListener) null);
            this.contentView.setOnClickListener(this);
            this.addView.setOnClickListener(this);
            int radius = DensityUtils.dpToPx(view.getContext(), 6.0f);
            ThemeStyle style = ThemeManager.getInstance().getStyle();
            // The two values handed to createBackground, together with a 6 dp corner radius,
            // depend on whether the theme style reports visible.
            int i2 = style.isVisible() ? 218103808 : 234881023;
            int i = style.isVisible() ? 637534208 : 872415231;
            this.addView.setBackground(DrawableUtils.createBackground(i2, i, radius));
        }

        public void bindImage(Uri uri) {
            this.uri = uri;
            if (uri == UriAdapter.PLACEHOLDER_URI) {
                this.imageView.setVisibility(8);
                this.contentView.setVisibility(8);
                this.addView.setVisibility(0);
                return;
            }
            Context context = this.imageView.getContext();
            // Any exception thrown while starting the load is swallowed, and the thumbnail views
            // are shown anyway.
            try {
                Glide.with(context).load(uri).into(this.imageView);
            } catch (Exception unused) {
            }
            this.imageView.setVisibility(0);
            this.contentView.setVisibility(0);
            this.addView.setVisibility(8);
        }

        public void onClick(View view) {
            OnItemClickListener onItemClickListener = UriAdapter.this.listener;
            if (onItemClickListener != null) {
                // The add tile reports PLACEHOLDER_URI, so a listener can tell it from a thumbnail
                // by comparing the URI.
                onItemClickListener.onItemClick(this.uri, view, getAdapterPosition());
            }
        }
    }
}
