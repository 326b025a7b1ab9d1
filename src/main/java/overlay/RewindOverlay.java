/*
 * Shows feedback for step-wise seeking in the opposite button sense to the fast-forward overlay:
 * an animated icon, the accumulated offset and, optionally, the target time. It also reports
 * whether the step is possible. Each seekStep call adds one step to a counter measured from the
 * position captured on the first press of a burst, and the target is that start plus or minus step
 * × count. Each press posts a 600 ms timer that starts a 250 ms fade, and the fade's end hides the
 * overlay, which resets the burst. show() cancels a running fade, so a fresh press keeps the panel
 * on screen.
 */
package overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.ToastUtils;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.thumbnail.TimeFormatter;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import task.MainHandler;

import player.PlayerManager;
import player.SettingsManager;

public class RewindOverlay extends ViewOverlay {
    private AnimationDrawable frameAnimation;
    private TextView tv_time_want_to_seek_to;
    private TextView tv_offset_of_seek;
    private TextView tv_internal_rFf_times;
    private FrameLayout container;
    /**
     * The visibility reported to callers; it turns false once a fade starts, even while the view
     * is still attached.
     */
    private boolean visible;
    /**
     * Set at fade start and cleared by show(), so a fade that a new press interrupted does not
     * hide the overlay.
     */
    private boolean pendingHide;
    private ObjectAnimator fadeAnimator;
    /**
     * Kept as a field so seekStep can remove queued hide callbacks from it on later presses.
     */
    private View overlayView;
    private View seekNumberContainer;
    private View progressSeekbar;
    private View tipsContainer;
    private int pressCount = 0;
    private long startPosition = 0;
    private boolean firstPress = true;
    /**
     * Default step in seconds, replaced by the configured value when the view is created.
     */
    private int stepSeconds = 10;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            startFadeOut();
        }
    };

    /**
     * Fades the container from opaque to transparent over 250 ms, then stops the frame animation
     * and hides the overlay unless show() intervened.
     */
    private void startFadeOut() {
        fadeAnimator = ObjectAnimator.ofFloat(container, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(250);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
                if (pendingHide) {
                    RewindOverlay.this.hide();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                visible = false;
                pendingHide = true;
            }
        });
        fadeAnimator.start();
    }

    public RewindOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Returns true only when the target stays strictly inside the item. Example going forward from
     * 50 000 ms with a 10 s step in a 60 000 ms item: press 1 targets 60 000, which is not below
     * the duration. The end-reached toast therefore shows, pressCount goes back to 0 and false is
     * returned.
     */
    public boolean seekStep(boolean isShowIcon, boolean isShowSeekNumber) {
        show();
        visible = true;
        // Restores full opacity after any earlier fade.
        container.setAlpha(1.0f);
        // With the seek number shown, its container replaces the progress bar and tips; otherwise
        // the reverse.
        seekNumberContainer.setVisibility(isShowSeekNumber ? View.VISIBLE : View.GONE);
        progressSeekbar.setVisibility(isShowSeekNumber ? View.GONE : View.VISIBLE);
        tipsContainer.setVisibility(isShowSeekNumber ? View.GONE : View.VISIBLE);
        // The first press of a burst captures the start position; later presses remove the hide
        // callback queued on the overlay view before a new timer is posted.
        if (firstPress) {
            firstPress = false;
            startPosition = PlayerManager.getInstance().getCurrentPosition();
        } else {
            overlayView.removeCallbacks(hideRunnable);
        }
        String timeString = "";
        String internalForwardTimesString;
        String offsetString;
        boolean isSeekable = false;
        pressCount++;

        // a true first argument steps forward
        if (isShowIcon) {
            if (startPosition + stepSeconds * pressCount * 1000L < PlayerManager.getInstance().getCurrentItem().getDuration()) {
                internalForwardTimesString = "[+" + TimeFormatter.formatDuration(stepSeconds * pressCount * 1000L) + "]";
                if (isShowSeekNumber) {
                    offsetString = "+" + stepSeconds + "s";
                    timeString = TimeFormatter.formatDuration(startPosition + stepSeconds * pressCount * 1000L);
                } else {
                    offsetString = "";
                }
                isSeekable = true;
            } else {
                seekNumberContainer.setVisibility(View.GONE);
                // At the end boundary the label shows the distance remaining to the end.
                internalForwardTimesString = "[+" + TimeFormatter.formatDuration(PlayerManager.getInstance().getCurrentItem().getDuration() - startPosition) + "]";
                ToastUtils.showMessage(activity, ResourceIds2.seekReachedEnd);
                pressCount = 0;
                offsetString = "";
            }
        } else if (startPosition - stepSeconds * pressCount * 1000L > 0) {
            internalForwardTimesString = "[-" + TimeFormatter.formatDuration(stepSeconds * pressCount * 1000L) + "]";
            if (isShowSeekNumber) {
                offsetString = "-" + stepSeconds + "s";
                timeString = TimeFormatter.formatDuration(startPosition - stepSeconds * pressCount * 1000L);
            } else {
                offsetString = "";
            }
            isSeekable = true;
        } else {
            // At the start boundary the label shows the whole distance back to zero, and unlike
            // the end case the counter is not reset.
            seekNumberContainer.setVisibility(View.GONE);
            internalForwardTimesString = "[-" + TimeFormatter.formatDuration(startPosition) + "]";
            ToastUtils.showMessage(activity, ResourceIds2.seekReachedStart);
            offsetString = "";
        }
        // The bracketed total offset, the target time and the single-step offset go to these three
        // views in that order.
        tv_time_want_to_seek_to.setText(internalForwardTimesString);
        tv_offset_of_seek.setText(timeString);
        tv_internal_rFf_times.setText(offsetString);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        // Every press posts another fade timer under this tag, 600 ms out.
        MainHandler.postDelayed("RewindOverlay", hideRunnable, 600);
        return isSeekable;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void show() {
        // Stops a running fade, then clears pendingHide so its end does not remove the overlay.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            pendingHide = false;
        }
        super.show();
    }

    @Override
    protected View createView() {
        overlayView = activity.getLayoutInflater().inflate(ResourceIdBlockG.rewindOverlay, null);
        tv_time_want_to_seek_to = (TextView) overlayView.findViewById(ResourceIds.rewindOffset);
        tv_offset_of_seek = (TextView) overlayView.findViewById(ResourceIds.seekTargetTime);
        tv_internal_rFf_times = (TextView) overlayView.findViewById(ResourceIds.seekStep);
        seekNumberContainer = overlayView.findViewById(ResourceIds.seekNumberContainer);
        progressSeekbar = overlayView.findViewById(ResourceIds.rewindProgress);
        tipsContainer = overlayView.findViewById(ResourceIds.seekTipsContainer);
        frameAnimation = (AnimationDrawable) ((ImageView) overlayView.findViewById(ResourceIds.rewindAnimation)).getBackground();
        container = (FrameLayout) overlayView.findViewById(ResourceIds.rewindContainer);
        stepSeconds = SettingsManager.getInstance().getSeekStepSeconds();
        return overlayView;
    }

    @Override
    public void hide() {
        // Resetting these ends the burst, so the next seekStep reads the player position again.
        pressCount = 0;
        startPosition = 0;
        firstPress = true;
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // A fully transparent background replaces the default rounded fill.
        return new ColorDrawable(0);
    }

    @Override
    protected boolean consumesTouch() {
        // Touches pass through to the views below the overlay.
        return false;
    }
}
