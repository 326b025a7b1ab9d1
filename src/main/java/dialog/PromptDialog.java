/*
 * Centered prompt that is not cancelable, with a single ok button drawn in the theme's accent
 * color; ok dismisses and then forwards the click to the optional listener.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import util.DensityUtils;
import util.DrawableUtils;
import util.ScreenUtil;

import theme.ThemeManager;

import app.resources.Layouts;
import app.resources.ResourceIds;

public class PromptDialog extends BaseDialog {
    private final View.OnClickListener listener;

    public PromptDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        listener = clickListener;
    }

    @Override
    protected View createView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_prompt, null);
        TextView okButton = (TextView) dialogView.findViewById(ResourceIds.dialog_button_primary);
        // The background is built once from ThemeManager's current accent color, so a later theme
        // change does not repaint a dialog that is already open.
        okButton.setBackground(
                DrawableUtils.createRoundRectDrawable(ThemeManager.getInstance().getStyle().getAccentColor(),
                        0xB3FFFFFF,
                        DensityUtils.dp2px(context, 100.0F)));
        okButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        });
        return dialogView;
    }

    @Override
    protected int getGravity() {
        // 17 is Android's Gravity.CENTER, which is CENTER_HORIZONTAL (1) combined with
        // CENTER_VERTICAL (16).
        return 17;
    }

    @Override
    protected int getWidth() {
        // Screen width minus 88dp, used together with isFullWidth returning false. For example, on
        // a 1080px screen where 88dp converts to 264px, the width is 816px.
        return ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 88.0F);
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isFullWidth() {
        return false;
    }
}
