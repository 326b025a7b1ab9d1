/*
 * Shows a brightness panel with an icon, a percentage label and a progress bar, and applies each
 * brightness change to the activity at once. The bar's position holds the state: each
 * adjustBrightness call reads it, adds the delta and writes it back. attachView sets the bar again
 * from the window or system brightness whenever the panel is added to the screen. hideDelayed
 * queues the panel's removal, and a further adjustment cancels that queued removal, so the panel
 * stays up while the user keeps adjusting.
 */
package overlay;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import util.AppLog;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

import app.gallery.BrightnessUtils;
import app.gallery.ClickGuard;

import app.resources.Drawables;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import numeric.RangeUtils;

public class BrightnessOverlay extends ViewOverlay {
    private ImageView icon;
    private TextView text;
    private SeekBarNoThumb seekBar;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BrightnessOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * A value of -1 means there is nothing to apply and leaves the brightness untouched; any other
     * value is passed on as the new brightness.
     */
    public void setActivityBrightness(Activity activity, float brightness) {
        if (brightness != -1f) {
            BrightnessUtils.setBrightness(activity, brightness, true);
        }
    }

    /**
     * show() runs first because it creates the views on first use. The fraction is read back from
     * the bar, so successive deltas add up. For example, with a maximum of 100, progress 40 and a
     * delta of 0.25, the ratio is 0.65, the bar moves to 65 and the label ends in "65%". A delta
     * of -0.6 instead clamps to 0.
     */
    public void adjustBrightness(float deltaBrightness) {
        show();
        // Cancels a hide queued by hideDelayed, so the panel does not vanish in the middle of a
        // gesture.
        seekBar.removeCallbacks(hideRunnable);
        float value = (float) seekBar.getCurrentProgress() / seekBar.getMaxProgress();
        float ratio = RangeUtils.clamp(value + deltaBrightness, 0f, 1f);
        seekBar.setProgress((int) (seekBar.getMaxProgress() * ratio));
        // The cast truncates, so any ratio below 0.01 gives 0 and selects the minimum text rather
        // than "0%".
        int percent = (int) (100 * ratio);
        String percentText = percent == 0 ? activity.getString(ResourceIds2.brightness) + ":" + activity.getString(ResourceIds2.brightnessMin) : activity.getString(ResourceIds2.brightness) + ":" + percent + "%";
        BrightnessUtils.setBrightness(activity, ratio, true);
        text.setText(percentText);
        // Below half brightness the low icon is used and from half upward the high one; a zero
        // resource hides the icon instead.
        int resource = getIconResource(ratio);
        if (resource != 0) {
            icon.setImageResource(resource);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachView() {
        super.attachView();
        // seekBar is set here because show() creates the view before attaching it. Setting the bar
        // on every attach keeps it in step with brightness that was changed while the panel was
        // off screen.
        seekBar.setProgress((int) (getCurrentBrightness() * seekBar.getMaxProgress()));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(ResourceIdBlockG.brightnessOverlay, null);
        icon = view.findViewById(ResourceIds.brightnessIcon);
        text = view.findViewById(ResourceIds.brightnessText);
        seekBar = view.findViewById(ResourceIds.brightnessSeekBar);
        seekBar.setProgressColor(ClickGuard.getThemeColor(activity));
        return view;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean shouldSetBackground() {
        return false;
    }

    /**
     * If the views were never created, there is nothing to wait for and the panel is hidden at
     * once; otherwise removal is queued on the bar for 700 ms.
     */
    public void hideDelayed() {
        if (seekBar != null) {
            seekBar.postDelayed(hideRunnable, 700);
        } else {
            hide();
        }
    }

    protected int getIconResource(float percent) {
        return percent < 0.5f ? Drawables.brightnessLow : Drawables.brightnessHigh;
    }

    /**
     * Returns brightness as a fraction of 255. A window value of 0.5 gives 127.5 and then 0.5. The
     * window's -1 "follow the system" value becomes -255, which triggers the system read below; a
     * setting of 128 then gives about 0.502.
     */
    protected float getCurrentBrightness() {
        float brightness = -1;
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                brightness = attributes.screenBrightness * 255.0f;
            }
        }
        // the window follows the system brightness, so read the system setting
        if (brightness == -255.0f) {
            // If reading the setting throws, brightness stays at -255 and the method returns -1.
            try {
                brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1);
            } catch (Exception e) {
                if (AppLog.debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
        // Only the exact -1 left when no window attributes could be read maps to 0.
        if (brightness == -1) {
            brightness = 0;
        }
        return brightness / 255f;
    }


}
