/*
 * Shows one group's MosaicEntity list as 56dp square thumbnails loaded from the app's assets. The
 * entity that is the same object as listener.getSelectedMosaic() gets a 2dp accent outline, unless
 * listener.isSelected() is true. Taps go to listener.onMosaicSelected. The adapter holds no
 * selection itself, so the owner redraws it with notifyDataSetChanged, as
 * MosaicPagerAdapter.refresh does.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.entity.MosaicGroup;

import java.util.List;

import app.resources.Colors;
import util.DensityUtils;

/**
 * The mosaic styles of one group, as thumbnails in a row. The chosen style is outlined unless the
 * eraser brush is on (listener.isSelected()).
 */
public class MosaicListAdapter extends RecyclerView.Adapter<MosaicListAdapter.Holder> {
    private final Context context;
    private final List<MosaicGroup.MosaicEntity> mosaics;
    private final MosaicListener listener;
    /**
     * Shared by whichever thumbnail is selected; it has no fill, so only the outline shows over
     * the image.
     */
    private final GradientDrawable selectedForeground;

    public MosaicListAdapter(Context context, List<MosaicGroup.MosaicEntity> mosaics, MosaicListener listener) {
        this.context = context;
        this.mosaics = mosaics;
        this.listener = listener;
        selectedForeground = new GradientDrawable();
        selectedForeground.setStroke(DensityUtils.dpToPx(context, 2), ContextCompat.getColor(context, Colors.theme_accent));
        selectedForeground.setCornerRadius(DensityUtils.dpToPx(context, 4));
    }

    @Override
    public int getItemCount() {
        return mosaics.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = DensityUtils.dpToPx(context, 56);
        int margin = DensityUtils.dpToPx(context, 4);
        FrameLayout itemView = new FrameLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        itemView.setLayoutParams(params);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(itemView, imageView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MosaicGroup.MosaicEntity mosaic = mosaics.get(position);
        // Kept on the holder so a click reports the entity that is on screen without looking up a
        // position.
        holder.mosaic = mosaic;
        // getThumbPath() is taken as a path relative to the assets folder.
        Glide.with(context).load("file:///android_asset/" + mosaic.getThumbPath()).into(holder.imageView);
        // The comparison is by identity, so an equal but distinct entity object is not outlined.
        // While the eraser is on, no thumbnail is outlined even if a mosaic is still remembered.
        boolean selected = !listener.isSelected() && mosaic == listener.getSelectedMosaic();
        ((FrameLayout) holder.itemView).setForeground(selected ? selectedForeground : null);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        MosaicGroup.MosaicEntity mosaic;

        Holder(View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Null only before the first bind.
            if (mosaic != null) {
                listener.onMosaicSelected(mosaic);
            }
        }
    }

    public interface MosaicListener {
        /**
         * The eraser brush is on instead of a mosaic.
         */
        boolean isSelected();

        MosaicGroup.MosaicEntity getSelectedMosaic();

        void onMosaicSelected(MosaicGroup.MosaicEntity entity);
    }
}
