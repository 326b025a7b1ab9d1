/*
 * Shows the images of a memory as preview pages, using the ItemAdapter base class. setItems copies
 * the given images into a private list and signals a data change. Each bind loads the image at the
 * holder's item index into its view, unless the activity has been destroyed. Items cannot be
 * selected, and tapping an image only toggles the controls of a MemoryPreviewActivity.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import image.ImageLoader;
import resources.Layouts;
import app.resources.ResourceIds;
import widget.ItemAdapter;

import com.prisario.gallery.activity.MemoryPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class MemoryPreviewAdapter extends ItemAdapter {
    private final BaseActivity activity;
    /**
     * Private copy that setItems fills, so later changes to the caller's list do not show here.
     */
    private final List items = new ArrayList();

    private class PreviewHolder extends ItemAdapter.ItemHolder implements View.OnClickListener {
        ImageView thumbView;

        PreviewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(ResourceIds.previewImage);
            thumbView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps have no effect in any other activity type.
            if (activity instanceof MemoryPreviewActivity) {
                ((MemoryPreviewActivity) activity).toggleControls();
            }
        }
    }

    public MemoryPreviewAdapter(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isSelectable(ItemAdapter.ItemHolder itemHolder) {
        // No preview item is ever selectable.
        return false;
    }

    @Override
    public void onBindViewHolder(ItemAdapter.ItemHolder holder) {
        PreviewHolder previewHolder = (PreviewHolder) holder;
        // The holder's item index selects the image, so it must be within the list that setItems
        // last filled.
        ImageEntity imageEntity = (ImageEntity) items.get(previewHolder.getItemIndex());
        // No image load is started for a destroyed activity.
        if (activity.isDestroyed()) {
            return;
        }
        ImageLoader.loadImage(activity, imageEntity, previewHolder.thumbView);
    }

    @Override
    public ItemAdapter.ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout's own root layout_ attributes are not applied.
        // Each holder wires its own click listener.
        return new PreviewHolder(LayoutInflater.from(activity).inflate(Layouts.itemMemoryPreview, null));
    }

    public void setItems(List list) {
        // Clears before copying, so the list always mirrors exactly the last list given.
        items.clear();
        items.addAll(list);
        notifyDataChanged();
    }
}
