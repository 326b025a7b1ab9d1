/*
 * Shows the images picked for a collage as thumbnails, each with a remove control. The list comes
 * from ImageSelectionManager.getSelected, called only in the constructor, and is held by
 * reference. Tapping a thumbnail's remove view asks the manager to drop the image at that holder's
 * adapter position. Holders also grow and fade while pressed, through PressAnimatable.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.ImageSelectionManager;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.PressAnimatable;

import image.ImageLoader;

import java.util.List;

public class CollageSelectAdapter3 extends RecyclerView.Adapter
{
    private final CollageSelectActivity activity;
    private final ImageSelectionManager source;
    /**
     * Fetched once; getItemCount and bindItem always read this same reference and never ask the
     * manager again.
     */
    private final List items;

    public CollageSelectAdapter3(CollageSelectActivity activity, ImageSelectionManager source)
    {
        this.activity = activity;
        this.source = source;
        items = source.getSelected();
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    public void bindItem(CollageViewHolder holder, int position)
    {
        ImageEntity img = (ImageEntity) items.get(position);
        ImageLoader.loadImage(activity, img, holder.imageView);
    }

    @Override
    public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new CollageViewHolder(LayoutInflater
                .from(activity)
                .inflate(ResourceIdBlockG.resource_select_item,
                        parent, false
                )
        );
    }

    /**
     * Called from onViewRecycled to release the holder's image through ImageLoader.clearImage.
     */
    public void recycleItem(CollageViewHolder holder)
    {
        ImageLoader.clearImage(activity, holder.imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
    {
        bindItem((CollageViewHolder) holder, pos);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        recycleItem((CollageViewHolder) holder);
    }

    class CollageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, PressAnimatable
    {

        private final ImageView imageView;

        public CollageViewHolder(View itemView)
        {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(ResourceIds.collage_item_image);

            // Only the remove view listens for clicks; a tap elsewhere on the item is not handled
            // here.
            View action = itemView.findViewById(ResourceIds.collage_item_remove);
            action.setOnClickListener(this);
        }

        @Override
        public void startPressAnimation()
        {
            // Grows the item to 110% around its centre and fades it to 80% opacity over 200 ms;
            // fillAfter keeps that end state until stopPressAnimation clears it.
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation sa = new ScaleAnimation(
                    1, 1.1f, 1, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );

            AlphaAnimation aa = new AlphaAnimation(1, 0.8f);

            set.addAnimation(sa);
            set.addAnimation(aa);
            set.setDuration(200);
            set.setFillAfter(true);
            itemView.startAnimation(set);
        }

        @Override
        public void stopPressAnimation()
        {
            itemView.clearAnimation();
        }

        @Override
        public void onClick(View v)
        {
            // Uses the holder's current adapter position rather than the index it was bound at, so
            // removals earlier in the list still point at the image now shown here.
            int pos = getAdapterPosition();

            source.removeSelectedAt(pos);
        }
    }
}
