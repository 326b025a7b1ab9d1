/*
 * Shows feedback for step-wise seeking: an animated icon, the accumulated offset and, optionally,
 * the target time, and reports whether the step is possible. Each seekStep call adds one step to a
 * counter measured from the position captured on the first press of a burst. Targets are therefore
 * the start position plus or minus step × count, not an offset from the moving playhead. Each
 * press posts a 600 ms timer that starts a 250 ms fade. When the fade ends the overlay is hidden,
 * which resets the counter and start position for the next burst; show() cancels a running fade,
 * so a new press keeps the panel.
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

public class FastForwardOverlay extends ViewOverlay {
    private AnimationDrawable frameAnimation;
    private TextView tv_time_want_to_seek_to;
    private TextView tv_offset_of_seek;
    private TextView tv_internal_ff_times;
    private FrameLayout container;
    /**
     * The visibility reported to callers; it turns false as soon as a fade starts, even though the
     * view is still attached.
     */
    private boolean visible;
    /**
     * Set when a fade begins and cleared by show(), so the fade's end only hides the overlay if no
     * new press has arrived.
     */
    private boolean pendingHide;
    private ObjectAnimator fadeAnimator;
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
     * and, unless show() intervened, hides the overlay.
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
                    FastForwardOverlay.this.hide();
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

    public FastForwardOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Returns true only when the target lies strictly inside the item: above 0 going backward,
     * below the duration going forward. Example going backward from 30 000 ms with a 10 s step:
     * press 1 targets 20 000 and press 2 targets 10 000. Press 3 gives 0, which is not above 0, so
     * the start-reached toast shows and false is returned.
     */
    public boolean seekStep(boolean isShowIcon, boolean isShowSeekNumber) {
        show();
        visible = true;
        // Restores full opacity, since an earlier fade may have left the container partly or fully
        // transparent.
        container.setAlpha(1.0f);
        // When the seek number is shown, its container replaces the progress bar and tips;
        // otherwise the reverse.
        seekNumberContainer.setVisibility(isShowSeekNumber ? View.VISIBLE : View.GONE);
        progressSeekbar.setVisibility(isShowSeekNumber ? View.GONE : View.VISIBLE);
        tipsContainer.setVisibility(isShowSeekNumber ? View.GONE : View.VISIBLE);
        // The start position is captured once per burst; hide() sets firstPress back to true.
        if (firstPress) {
            firstPress = false;
            startPosition = PlayerManager.getInstance().getCurrentPosition();
        }
        String timeString = "";
        String internalForwardTimesString;
        String offsetString;
        boolean isSeekable = false;
        pressCount++;

        // a true first argument steps backward
        if (isShowIcon) {
            if (startPosition - stepSeconds * pressCount * 1000L > 0) {
                internalForwardTimesString = "[-" + TimeFormatter.formatDuration(stepSeconds * pressCount * 1000L) + "]";
                if (isShowSeekNumber) {
                    offsetString = "-" + stepSeconds + "s";
                    timeString = TimeFormatter.formatDuration(startPosition - stepSeconds * pressCount * 1000L);
                } else {
                    offsetString = "";
                }
                isSeekable = true;
            } else {
                // At the start boundary the label shows the whole distance back to zero, and the
                // counter is not reset.
                seekNumberContainer.setVisibility(View.GONE);
                internalForwardTimesString = "[-" + TimeFormatter.formatDuration(startPosition) + "]";
                ToastUtils.showMessage(activity, ResourceIds2.seekReachedStart);
                offsetString = "";
            }
        } else if (startPosition + stepSeconds * pressCount * 1000L < PlayerManager.getInstance().getCurrentItem().getDuration()) {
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
            // The label shows the distance left to the end, and pressCount returns to 0, so the
            // next press counts from one step past the same start position.
            internalForwardTimesString = "[+" + TimeFormatter.formatDuration(PlayerManager.getInstance().getCurrentItem().getDuration() - startPosition) + "]";
            ToastUtils.showMessage(activity, ResourceIds2.seekReachedEnd);
            pressCount = 0;
            offsetString = "";
        }
        // The bracketed total offset, the target time and the single-step offset go to these three
        // views in that order.
        tv_time_want_to_seek_to.setText(internalForwardTimesString);
        tv_offset_of_seek.setText(timeString);
        tv_internal_ff_times.setText(offsetString);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        // Every press posts another fade timer under this tag, 600 ms out.
        MainHandler.postDelayed("FastForwardOverlay", hideRunnable, 600);
        return isSeekable;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void show() {
        // Stops a running fade; clearing pendingHide afterwards keeps a later fade end from hiding
        // the overlay.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            pendingHide = false;
        }
        super.show();
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(ResourceIdBlockG.fastForwardOverlay, null);
        tv_time_want_to_seek_to = view.findViewById(ResourceIds.fastForwardOffset);
        tv_offset_of_seek = view.findViewById(ResourceIds.seekTargetTime);
        tv_internal_ff_times = view.findViewById(ResourceIds.seekStep);
        seekNumberContainer = view.findViewById(ResourceIds.seekNumberContainer);
        progressSeekbar = view.findViewById(ResourceIds.fastForwardProgress);
        tipsContainer = view.findViewById(ResourceIds.seekTipsContainer);
        frameAnimation = (AnimationDrawable) ((ImageView) view.findViewById(ResourceIds.fastForwardAnimation)).getBackground();
        container = view.findViewById(ResourceIds.fastForwardContainer);
        stepSeconds = SettingsManager.getInstance().getSeekStepSeconds();
        return view;
    }

    @Override
    public void hide() {
        // Resetting these ends the burst, so the next seekStep captures the start position from
        // the player again.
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
        // Touches are not swallowed, so gestures reach the views below the overlay.
        return false;
    }

    @Override
    public boolean isAttached() {
        return super.isAttached();
    }
}
