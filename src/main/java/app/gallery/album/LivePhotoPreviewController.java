/*
 * Builds a two-chip row in code and adds it, hidden, to the given layout; the preview activity
 * drives it through its public calls. A page change comes in through onPreviewEntityChanged, which
 * stops any playback and calls show; show and hide follow the bars, and onSlideStart and
 * onSlideCancel hide the row during a drag and then restore it from the expanded flag. Playback
 * state is reported to MotionPlayState by path, and the LIVE chip's look is kept in step with
 * player.isPlaying. A cover change stops playback and may detour through a storage permission
 * request, which the activity completes by calling onPermissionGranted. It also sets
 * coverChanging, so the next show redraws the page at position.
 */
package app.gallery.album;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.LivePhotoChangeCoverActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.resources.ResourceIds2;

import control.MotionPlayState;
import control.ScreenMode;

import gallery.adapter.PreviewAdapter;

import motionphoto.MotionPhotoPlayer;

import storage.StoragePermission;

/**
 * The viewer's controls for a motion photo, shown under the top bar while a motion photo is on
 * screen: a LIVE chip that plays its moving part (tap again to stop), and a button that opens the
 * cover picker (which first asks for access to all files where needed). The expand listener is
 * told when the controls come and go.
 */
public class LivePhotoPreviewController {
    /**
     * Passed only to the permission request; nothing here reads the result, and
     * onPermissionGranted is where the flow continues.
     */
    private static final int REQUEST_COVER = 20260708;

    private final BasePreviewActivity activity;
    private final LinearLayout controls;
    private final TextView liveChip;
    private final MotionPhotoPlayer player;
    private PreviewAdapter adapter;
    private OnExpandListener expandListener;
    private ImageEntity entity;
    /**
     * Entity waiting for the permission grant; it is cleared when used, so a second grant does not
     * open the picker again.
     */
    private ImageEntity pendingCover;
    private int position;
    private boolean expanded;
    /**
     * Set when the cover picker is launched; the next show clears it and redraws that page.
     */
    private boolean coverChanging;

    public interface OnExpandListener {
        void onExpandChanged(boolean expanded);
    }

    public LivePhotoPreviewController(BasePreviewActivity activity, ViewGroup layout) {
        this.activity = activity;
        this.player = new MotionPhotoPlayer(activity);
        // Sizes below are in dp times density: at density 2.0 the row sits 192 px from the top and
        // 24 px from the start, with a 16 px gap between chips.
        float density = activity.getResources().getDisplayMetrics().density;
        controls = new LinearLayout(activity);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        liveChip = chip("LIVE", density);
        liveChip.setOnClickListener(v -> togglePlay());
        TextView cover = chip(activity.getString(ResourceIds2.select_cover), density);
        cover.setOnClickListener(v -> changeCover());
        LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gap.setMarginStart((int) (8 * density));
        controls.addView(liveChip);
        controls.addView(cover, gap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        params.topMargin = (int) (96 * density);
        params.setMarginStart((int) (12 * density));
        // Starts hidden; only setExpanded or onSlideCancel make it visible.
        controls.setVisibility(View.GONE);
        layout.addView(controls, params);
    }

    private TextView chip(String text, float density) {
        TextView chip = new TextView(activity);
        chip.setText(text);
        chip.setTextColor(Color.WHITE);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int h = (int) (10 * density);
        int v = (int) (4 * density);
        chip.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        // Half-transparent black behind 12 sp white text, 10 dp side padding and 4 dp top and
        // bottom padding.
        background.setColor(0x80000000);
        background.setCornerRadius(12 * density);
        chip.setBackground(background);
        return chip;
    }

    public void setAdapter(PreviewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public void setControlsPadding(int left, int top, int right, int bottom) {
        controls.setPadding(left, top, right, bottom);
    }

    private void setExpanded(boolean expanded) {
        // Visibility is always applied, but the listener hears only real changes, so repeated show
        // calls do not notify it again.
        controls.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (this.expanded != expanded) {
            this.expanded = expanded;
            if (expandListener != null) {
                expandListener.onExpandChanged(expanded);
            }
        }
    }

    /**
     * The bars came up over entity: the controls show when it is a motion photo. Back from the
     * cover picker, the page is drawn again with the new cover.
     */
    public void show(ImageEntity entity) {
        this.entity = entity;
        // The bound check skips a page that is no longer in the list; with no adapter the flag
        // stays set until a later show.
        if (coverChanging && adapter != null && position < adapter.getItemCount()) {
            coverChanging = false;
            adapter.notifyItemChanged(position);
        }
        setExpanded(entity != null && entity.isMotionPhoto());
        // Brings the chip back in step with the player after any entity change.
        markPlaying(player.isPlaying());
    }

    public void hide() {
        setExpanded(false);
    }

    public void onPreviewEntityChanged(int position, ImageEntity entity) {
        // Stored first because show reads position for the cover refresh.
        this.position = position;
        // Must run before show replaces entity, since stopMotion marks the old entity's path as
        // stopped.
        stopMotion();
        show(entity);
    }

    public void onSlideStart() {
        controls.setVisibility(View.GONE);
    }

    public void onSlideCancel() {
        // Restores the state from before the drag without calling the listener.
        controls.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public void onMotionStopped(ImageEntity entity) {
        // Compared by reference; stop events for other entities leave the chip alone.
        if (entity == this.entity) {
            markPlaying(false);
        }
    }

    public void onActivityPause() {
        stopMotion();
    }

    public void pausePlayback() {
        stopMotion();
    }

    public void stopMotion() {
        // The path is marked stopped only if something was playing, but the player stop and the
        // chip reset always run.
        if (player.isPlaying() && entity != null) {
            MotionPlayState.markStopped(entity.getPath());
        }
        player.stop();
        markPlaying(false);
    }

    public void release() {
        stopMotion();
        // Detaches the row from its parent; later show calls only change the visibility of a
        // detached view.
        if (controls.getParent() instanceof ViewGroup) {
            ((ViewGroup) controls.getParent()).removeView(controls);
        }
        adapter = null;
    }

    /** All-files access was granted for the cover picker asked for before. */
    public void onPermissionGranted() {
        // Read and cleared at once, so the picker opens at most once per request.
        ImageEntity target = pendingCover;
        pendingCover = null;
        if (target != null) {
            coverChanging = true;
            LivePhotoChangeCoverActivity.launch(activity, target);
        }
    }

    private void togglePlay() {
        // Taps are ignored unless the current entity is a motion photo.
        if (entity == null || !entity.isMotionPhoto()) {
            return;
        }
        if (player.isPlaying()) {
            stopMotion();
            return;
        }
        MotionPlayState.markStarted(entity.getPath());
        player.play(entity, 0);
        markPlaying(true);
    }

    private void markPlaying(boolean playing) {
        // The playing state is shown by full opacity versus 0.8 and by the selected flag.
        liveChip.setAlpha(playing ? 1f : 0.8f);
        liveChip.setSelected(playing);
    }

    private void changeCover() {
        if (entity == null) {
            return;
        }
        // Playback stops before the screen is left, whichever branch follows.
        stopMotion();
        // Without all-files access the entity is saved for onPermissionGranted and the picker is
        // not opened yet.
        if (!StoragePermission.hasManageStorage()) {
            pendingCover = entity;
            StoragePermission.requestManageStorage(activity, REQUEST_COVER, ScreenMode.immersive);
            return;
        }
        coverChanging = true;
        LivePhotoChangeCoverActivity.launch(activity, entity);
    }
}
