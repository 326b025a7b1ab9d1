/*
 * Two-way choice between a left and a right option, tracked in securityEnabled (right means true,
 * left means false), followed by ok or cancel. createView finds the views, wires the clicks and
 * calls updateState(true), so the right option starts selected; option clicks call updateState
 * again. On ok the dialog closes, then opens VerifyEmailDialog when securityEnabled is true or
 * starts SetSecurityActivity's check flow when it is false.
 */
package dialog;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialog;

import theme.ThemeManager;
import theme.ThemeStyle;

import com.prisario.gallery.activity.SetSecurityActivity;

import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.ResourceIds;

public class SecurityDialog extends BaseDialog implements View.OnClickListener {
    private TextView offTextLeft;
    private ImageView lockIcon;
    private ImageView offIconLeft;
    private ImageView offIconRight;
    private TextView offTextRight;
    private View leftButton;
    private View rightButton;
    private boolean securityEnabled = true;
    private ImageView offIconCenter;

    public SecurityDialog(Context context) {
        super(context);
    }

    /**
     * Repaints both options from the current ThemeStyle. The chosen side gets bg_option_selected,
     * a visible check, and its icon and text in the accent color. The other side gets a normal
     * background (bg_option_normal when style.isVisible() is true, bg_option_normal_alt
     * otherwise), a hidden check, and its icon and text in the secondary color. The ids in
     * createView decide which field belongs to which side: lockIcon, offTextLeft and offIconRight
     * are the left option; offIconLeft, offTextRight and offIconCenter are the right option.
     */
    private void updateState(boolean enabled) {
        securityEnabled = enabled;
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        int accentColor = style.getAccentColor();
        int secondaryColor = style.getSecondaryColor();
        if (securityEnabled) {
            leftButton.setBackgroundResource(style.isVisible() ? Drawables.bg_option_normal : Drawables.bg_option_normal_alt);
            offIconRight.setVisibility(View.GONE);
            lockIcon.setColorFilter(new LightingColorFilter(secondaryColor, 1));
            offTextLeft.setTextColor(secondaryColor);
            rightButton.setBackgroundResource(Drawables.bg_option_selected);
            offIconCenter.setVisibility(View.VISIBLE);
            offIconLeft.setColorFilter(new LightingColorFilter(accentColor, 1));
            offTextRight.setTextColor(accentColor);
        } else {
            leftButton.setBackgroundResource(Drawables.bg_option_selected);
            offIconRight.setVisibility(View.VISIBLE);
            lockIcon.setColorFilter(new LightingColorFilter(accentColor, 1));
            offTextLeft.setTextColor(accentColor);
            rightButton.setBackgroundResource(style.isVisible() ? Drawables.bg_option_normal : Drawables.bg_option_normal_alt);
            offIconCenter.setVisibility(View.GONE);
            offIconLeft.setColorFilter(new LightingColorFilter(secondaryColor, 1));
            offTextRight.setTextColor(secondaryColor);
        }
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(Layouts.dialog_security, null);
        leftButton = dialogView.findViewById(ResourceIds.security_left);
        leftButton.setOnClickListener(this);
        lockIcon = (ImageView) dialogView.findViewById(ResourceIds.security_left_icon);
        offTextLeft = (TextView) dialogView.findViewById(ResourceIds.security_left_text);
        offIconRight = (ImageView) dialogView.findViewById(ResourceIds.security_left_check);
        rightButton = dialogView.findViewById(ResourceIds.security_right);
        rightButton.setOnClickListener(this);
        offIconLeft = (ImageView) dialogView.findViewById(ResourceIds.security_right_icon);
        offTextRight = (TextView) dialogView.findViewById(ResourceIds.security_right_text);
        offIconCenter = (ImageView) dialogView.findViewById(ResourceIds.security_right_check);
        // Must come after all eight option views are bound above, because updateState writes to
        // each of them.
        updateState(true);
        dialogView.findViewById(ResourceIds.dialog_ok).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.security_left) {
            updateState(false);
        } else if (view.getId() == ResourceIds.security_right) {
            updateState(true);
        } else if (view.getId() == ResourceIds.dialog_ok) {
            // Closes before opening the next step, which is chosen from the value left by the last
            // updateState call.
            dismiss();
            if (securityEnabled) {
                new VerifyEmailDialog(context).show();
            } else {
                SetSecurityActivity.startCheck(getContext());
            }
        } else if (view.getId() == ResourceIds.dialog_cancel) {
            dismiss();
        }
    }
}
