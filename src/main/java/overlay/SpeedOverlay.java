/*
 * Shows a speed badge while playback is raised to 2x, and puts back the earlier speed when
 * restoreSpeed removes the badge. showSpeed saves the current speed before raising it, so a
 * matching restoreSpeed returns to the prior rate. The badge's top margin follows orientation both
 * when the view is created and on configuration changes.
 */
package overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import util.ViewUtils;
import util.DensityUtils;
import util.ScreenUtil;

import com.prisario.gallery.activity.VideoPlayActivity;

import player.PlayerManager;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

public class SpeedOverlay extends ViewOverlay {
    /**
     * Speed saved by showSpeed and applied again by restoreSpeed.
     */
    private float speed;
    private LinearLayout layout;

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(ResourceIdBlockG.speedOverlay, null);
        layout = view.findViewById(ResourceIds.speedLayout);
        // The top margin is 100 dp in portrait and 48 dp in landscape; onConfigurationChanged
        // applies the same rule.
        LinearLayout.LayoutParams columnParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        if (ScreenUtil.isPortrait(activity)) {
            columnParams.topMargin = DensityUtils.dpToPx(activity, 100);
        } else {
            columnParams.topMargin = DensityUtils.dpToPx(activity, 48);
        }
        layout.setLayoutParams(columnParams);
        ViewUtils.setBackground(layout, createRoundBackground());
        return view;
    }

    @Override
    protected Drawable createBackground() {
        int round = DensityUtils.dpToPx(activity, 4);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(round);
        return drawable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // layout is null until the first show, so there is nothing to adjust before then.
        if (layout != null) {
            LinearLayout.LayoutParams columnParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                columnParams.topMargin = DensityUtils.dpToPx(activity, 100);
            } else {
                columnParams.topMargin = DensityUtils.dpToPx(activity, 48);
            }
            layout.setLayoutParams(columnParams);
        }
        super.onConfigurationChanged(newConfig);
    }

    public void restoreSpeed() {
        // Acts only while attached, so a call with no preceding showSpeed, or a second call,
        // leaves the speed as it is.
        if (isAttached()) {
            PlayerManager.getInstance().setSpeed(speed);
            hide();
        }
    }

    public SpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    protected Drawable createRoundBackground() {
        int round = DensityUtils.dpToPx(activity, 20);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xe61c1c1c);
        drawable.setCornerRadius(round);
        return drawable;
    }

    public void showSpeed() {
        // Reading the speed before setting 2.0 matters; swapping the two lines would save 2.0 as
        // the speed to restore.
        speed = PlayerManager.getInstance().getSpeed();
        PlayerManager.getInstance().setSpeed(2.0f);
        show();
    }
}
