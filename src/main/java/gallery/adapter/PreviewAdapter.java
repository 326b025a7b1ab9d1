/*
 * Backs a list of media previews, one page per entity, drawn from a list shared with the caller. A
 * page shows a placeholder, a PhotoView for GIF and SVG entities, or a ScaleImageView for the
 * rest. Non-image entities get a play button, and live photos get long-press motion playback when
 * a MotionPlayCallback is supplied. Callers send "ROTATE" to reload only the image or "RESET"
 * through resetItem to undo zoom; any other update falls back to a full bind. Taps on the image
 * reset its scale and toggle the host's bars, and the play button hands the non-image entities to
 * PlayerManager.
 */
package gallery.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import util.FileUtils;

import com.prisario.gallery.activity.CleanSmallImageActivity;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.LivePhotoMediaContainer;
import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import app.gallery.StorageUtils;

import app.callback.ActionListener;
import app.callback.DualRunnableCallback;

import callback.MotionPlayCallback;

import player.PlayerManager;

import image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;
import res.Layouts;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder> {

    private final BaseActivity activity;
    /**
     * Shared with the caller, not copied; getData returns this same list, and getItemCount reads
     * its size directly.
     */
    private final List entities;
    private final ActionListener rotateListener;
    private final MotionPlayCallback motionCallback;
    private DualRunnableCallback rotateInterceptor;
    private RecycleListener recycleListener;

    public PreviewAdapter(BaseActivity activity, List entities, ActionListener rotateListener) {
        this.activity = activity;
        this.entities = entities;
        this.rotateListener = rotateListener;
        // Each constructor leaves the other listener null, and motion playback is offered only
        // when motionCallback is non-null.
        this.motionCallback = null;
    }

    /**
     * For the preview screen: a long press on a live photo plays its motion through the callback
     * until the finger lifts.
     */
    public PreviewAdapter(BaseActivity activity, List entities, MotionPlayCallback motionCallback) {
        this.activity = activity;
        this.entities = entities;
        this.rotateListener = null;
        this.motionCallback = motionCallback;
    }

    public List getData() {
        return entities;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public List collectVisibleEntities() {
        // Keeps only non-image entities, in list order, so [photo, video A, photo, video B] gives
        // [video A, video B]. On a CleanSmallImageActivity each kept entity is also marked, which
        // changes the shared entity objects.
        ArrayList result = new ArrayList();
        List rows = entities;
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            ImageEntity entity = (ImageEntity) rows.get(i);
            if (entity.isImage()) {
                continue;
            }
            if (activity instanceof CleanSmallImageActivity) {
                entity.setMarked(true);
            }
            result.add(entity);
        }
        return result;
    }

    public void bindHolder(PreviewHolder holder, int position) {
        // The interceptor is read at bind time, so a new one from setRotateInterceptor reaches a
        // page only when that page is next bound.
        holder.scaleImage.setLivePhotoRotateInterceptor(rotateInterceptor);
        holder.bindEntity((ImageEntity) entities.get(position));
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position, List payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(PreviewHolder holder) {
        recycleHolder(holder);
    }

    public void bindWithPayloads(PreviewHolder holder, int position, List payloads) {
        // Only the first payload is checked. ROTATE reloads the image into the existing views
        // without redoing the placeholder, play button or zoom setup.
        if (!payloads.isEmpty() && "ROTATE".equals(payloads.get(0))) {
            holder.rebindEntity((ImageEntity) entities.get(position));
            return;
        }

        if (!payloads.isEmpty() && "RESET".equals(payloads.get(0))) {
            // RESET resets whichever image view is showing: the ScaleImageView only once its image
            // is ready, and otherwise a visible PhotoView returns to scale 1. A live container
            // with zoom enabled is reset as well.
            if (holder.scaleImage.getVisibility() == View.VISIBLE && holder.scaleImage.isReady()) {
                holder.scaleImage.resetScaleAndCenter();
            } else if (holder.photoView.getVisibility() == View.VISIBLE) {
                holder.photoView.setScale(1f);
            }
            if (holder.liveContainer.isZoomEnabled()) {
                holder.liveContainer.reset();
            }
            return;
        }

        // No payload, or any other payload, ends in a full bindHolder through RecyclerView's
        // default.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(activity.getLayoutInflater().inflate(Layouts.previewItem, parent, false));
    }

    public void recycleHolder(PreviewHolder holder) {
        // The ScaleImageView is recycled before the listener runs, so the listener receives a
        // holder whose image view has already been recycled.
        holder.scaleImage.recycle();
        RecycleListener listener = recycleListener;
        if (listener != null) {
            listener.onRecycled(holder);
        }
    }

    public void resetItem(int position) {
        // Needs more than one entity; with zero or one, nothing is sent. Any exception from the
        // notify is caught and dropped, leaving the page as it was.
        if (entities != null && entities.size() > 1) {
            try {
                notifyItemChanged(position, "RESET");
            } catch (Exception e) {
            }
        }
    }

    public void setRotateInterceptor(DualRunnableCallback interceptor) {
        rotateInterceptor = interceptor;
    }

    public void setOnRotateListener(DualRunnableCallback interceptor) {
        // Same setter under another name; the interceptor takes effect on each page's next bind.
        setRotateInterceptor(interceptor);
    }

    public void setRecycleListener(RecycleListener listener) {
        recycleListener = listener;
    }

    public interface RecycleListener {
        void onRecycled(PreviewHolder holder);
    }

    /**
     * A page whose still image is a ScaleImageView.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        /**
         * PreviewHolder sets this to the same view as scaleImage.
         */
        public ScaleImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
        }
    }

    public class PreviewHolder extends ImageHolder implements View.OnClickListener {
        public ImageEntity entity;
        View placeholder;
        ImageView playButton;
        public ScaleImageView scaleImage;
        public PhotoView photoView;
        public LivePhotoMediaContainer liveContainer;

        PreviewHolder(View itemView) {
            super(itemView);
            placeholder = itemView.findViewById(ResourceIds.previewError);
            liveContainer = itemView.findViewById(ResourceIds.livePhotoContainer);
            liveContainer.setPinchEnabled(true);
            playButton = itemView.findViewById(ResourceIds.previewPlay);
            playButton.setOnClickListener(this);
            // Called on the class each time a holder is created, before any image is loaded into
            // it.
            ScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);
            scaleImage = itemView.findViewById(ResourceIds.previewScaleImage);
            imageView = scaleImage;
            scaleImage.setOnClickListener(this);
            // rotateListener is null for holders built by the motion-callback constructor.
            scaleImage.setImageRotateListener(rotateListener);
            photoView = itemView.findViewById(ResourceIds.previewPhotoView);
            photoView.setOnClickListener(this);
        }

        public View getPlayButton() {
            return this.playButton;
        }

        public ImageView getDisplayImage() {
            // Falls back to photoView whenever scaleImage is not VISIBLE, including on a
            // placeholder page where both are GONE.
            return this.scaleImage.getVisibility() == View.VISIBLE ? this.scaleImage : this.photoView;
        }

        void bindEntity(ImageEntity imageEntity) {
            entity = imageEntity;
            // Live-photo zoom, long press and the long-click listener are reset before the file
            // checks, so a recycled page does not keep a previous entity's setup even when the
            // placeholder path returns early.
            liveContainer.setZoomEnabled(imageEntity.isLivePhoto());
            liveContainer.reset();
            bindMotionPlay(imageEntity);
            scaleImage.setOnLongClickListener(null);

            // Files that are empty or missing show the placeholder, except when opened from an external intent
            boolean shouldHidePreview = !(activity instanceof PhotoPreviewIntentActivity)
                    && (imageEntity.getSize() <= 0 && new File(imageEntity.getPath()).length() <= 0
                    || !FileUtils.exists(imageEntity.getPath()));

            // For example, an entity whose size is 0 but whose existing file is 2 KB still shows.
            // A missing path shows the placeholder on any host other than
            // PhotoPreviewIntentActivity.
            if (shouldHidePreview) {
                placeholder.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                scaleImage.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                return;
            }

            placeholder.setVisibility(View.GONE);
            // The play button appears on every non-image entity that passes the file checks.
            playButton.setVisibility(imageEntity.isImage() ? View.GONE : View.VISIBLE);

            // GIF and SVG entities use PhotoView and return before setZoomEnabled, which applies
            // only to the ScaleImageView.
            if (StorageUtils.isGifEntity(imageEntity) || StorageUtils.isSvgEntity(imageEntity)) {
                scaleImage.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                ImageLoader.loadPhotoView(activity, imageEntity, photoView);
                return;
            }

            scaleImage.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            // loadPreview receives both views.
            ImageLoader.loadPreview(activity, imageEntity, scaleImage, photoView);

            // Zoom on the ScaleImageView is enabled only for still images that are not live
            // photos; videos and live photos get it disabled.
            boolean zoomEnabled = imageEntity.isImage() && !imageEntity.isLivePhoto();
            scaleImage.setZoomEnabled(zoomEnabled);
        }

        /**
         * With a motion callback, a long press on a live photo plays its motion from the start and
         * lifting the finger (or a zoom that cancels the press) stops it.
         */
        private void bindMotionPlay(ImageEntity imageEntity) {
            boolean playable = motionCallback != null && imageEntity.isLivePhoto();
            liveContainer.setLongPressEnabled(playable);
            // Non-playable entities clear the listener, so a recycled page cannot start the
            // previous live photo's playback.
            if (!playable) {
                liveContainer.setLongPressListener(null);
                return;
            }
            liveContainer.setLongPressListener(new LivePhotoMediaContainer.LongPressListener() {
                @Override
                public void onLongPressStart() {
                    motionCallback.onStart(0);
                }

                @Override
                public void onTouchRelease() {
                    motionCallback.onStop();
                }

                @Override
                public void onLongPressCancel() {
                    motionCallback.onStop();
                }
            });
        }

        public void resetZoomIfNeeded() {
            // The 1.01 margin treats a scale just above 1, such as 1.005 with no translation, as
            // not zoomed; any translation triggers a reset.
            if (liveContainer.isZoomEnabled() && (liveContainer.getScale() > 1.01f || liveContainer.getTranslationX() != 0.0f || liveContainer.getTranslationY() != 0.0f)) {
                liveContainer.reset();
            }
        }

        @Override
        public void onClick(View v) {
            // Every click first animates the ScaleImageView to its minimum scale, centred on the
            // source image's middle: a 4000 by 3000 source centres on (2000, 1500).
            scaleImage.animateScaleAndCenter(scaleImage.getMinScale(), new PointF(scaleImage.getSWidth() / 2f, scaleImage.getSHeight() / 2f));
            if (v.getId() == ResourceIds.previewPlay) {
                // A play-config mode of 2 gives filter 1 and starts no VideoPlayActivity; any
                // other mode gives 0 and the activity starts. The player receives the non-image
                // entities from collectVisibleEntities along with the tapped entity.
                int filter = PlayerManager.getInstance().getPlayConfig().getMode() == 2 ? 1 : 0;
                PlayerManager.getInstance().play(PreviewAdapter.this.collectVisibleEntities(), entity, filter);
                if (filter == 0) {
                    VideoPlayActivity.start(activity, true);
                }
            } else {
                // Other taps toggle the bars when the host is a BasePreviewActivity or a
                // PhotoPreviewIntentActivity; other hosts ignore them.
                if (activity instanceof BasePreviewActivity) {
                    ((BasePreviewActivity) activity).previewLayout.toggleBars();
                } else if (activity instanceof PhotoPreviewIntentActivity) {
                    ((PhotoPreviewIntentActivity) activity).toggleBars();
                }
            }
        }

        void rebindEntity(ImageEntity imageEntity) {
            // Reloads only the image; visibility, placeholder and zoom from the last bindEntity
            // stay as they were.
            entity = imageEntity;
            ImageLoader.loadPreview(activity, imageEntity, scaleImage, photoView);
        }
    }

}
