/*
 * Lets the user pick one of three overlay modes kept in SettingsManager. On confirm it stores the
 * mode and reports the mode's display name to an optional listener. mode starts from the stored
 * value, taps on the three rows change it and redraw the checks, and cancel discards it.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import com.prisario.gallery.view.skinview.ColorImageView;

import player.OverlayModeNames;
import player.SettingsManager;

import resources.Layouts;
import app.resources.ResourceIds;

public class ThemeModeDialog extends BaseDialog implements View.OnClickListener {
    private final OnThemeSelectedListener listener;
    /**
     * Pending mode: 0, 1 or 2 after a tap, and the stored value unchanged until then.
     */
    private int mode;
    private ColorImageView firstCheck;
    private ColorImageView secondCheck;
    private ColorImageView thirdCheck;

    public ThemeModeDialog(Context context, OnThemeSelectedListener onSelectedListener) {
        super(context);
        this.listener = onSelectedListener;
        this.mode = SettingsManager.getInstance().getOverlayMode();
    }

    /**
     * Clears all checks, then selects the one for mode: 0 the first, 1 the second, 2 the third.
     * Any other value leaves none selected.
     */
    private void updateSelection() {
        clearSelection();
        int i = this.mode;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    return;
                }
                this.thirdCheck.setSelected(true);
                return;
            }
            this.secondCheck.setSelected(true);
            return;
        }
        this.firstCheck.setSelected(true);
    }

    private void clearSelection() {
        this.firstCheck.setSelected(false);
        this.secondCheck.setSelected(false);
        this.thirdCheck.setSelected(false);
    }

    public interface OnThemeSelectedListener {
        void onSelected(String str);
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(Layouts.dialogThemeMode, null);
        inflate.findViewById(ResourceIds.modeFirstItem).setOnClickListener(this);
        inflate.findViewById(ResourceIds.modeSecondItem).setOnClickListener(this);
        inflate.findViewById(ResourceIds.modeThirdItem).setOnClickListener(this);
        inflate.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        inflate.findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        // The check views must be set before updateSelection runs, since it writes to all three.
        this.firstCheck = (ColorImageView) inflate.findViewById(ResourceIds.modeFirstCheck);
        this.secondCheck = (ColorImageView) inflate.findViewById(ResourceIds.modeSecondCheck);
        this.thirdCheck = (ColorImageView) inflate.findViewById(ResourceIds.modeThirdCheck);
        updateSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.modeFirstItem) {
            this.mode = 0;
            updateSelection();
        } else if (id == ResourceIds.modeSecondItem) {
            this.mode = 1;
            updateSelection();
        } else if (id == ResourceIds.modeThirdItem) {
            this.mode = 2;
            updateSelection();
        } else if (id == ResourceIds.confirmButton) {
            SettingsManager.getInstance().setOverlayMode(this.mode);
            OnThemeSelectedListener onThemeSelectedListener = this.listener;
            if (onThemeSelectedListener != null) {
                // The name is looked up in OverlayModeNames.NAME_RES by mode, so mode indexes that
                // array; for example, mode 1 gives its second entry.
                onThemeSelectedListener.onSelected(this.context.getString(OverlayModeNames.NAME_RES[this.mode]));
            }
            dismiss();
        } else if (id == ResourceIds.cancelButton) {
            // Cancel leaves the stored mode unchanged.
            dismiss();
        }
    }
}
