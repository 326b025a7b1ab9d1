/*
 * Lets the user pick one of three overlay colors, shown as three ColorImageView options, and keeps
 * the choice in selectedIndex (0, 1 or 2). The index starts from SettingsManager's stored overlay
 * color index. createView binds the views and draws the first mark, and each option click moves
 * the mark through refreshSelection. The primary button writes the index back to SettingsManager,
 * hands the listener the matching color name string and closes; the secondary button only closes.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import player.SettingsManager;

import app.resources.Layouts;
import app.resources.ResourceIds;

public class ColorPickerDialog extends BaseDialog implements View.OnClickListener {
    private ColorImageView thirdColorView;
    private ColorImageView firstColorView;
    private ColorImageView secondColorView;
    /**
     * Index of the marked option. It is read from settings in the constructor and written back
     * only on a primary click, so option clicks on their own change nothing stored.
     */
    private int selectedIndex;
    private final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, OnColorSelectedListener colorSelectedListener) {
        super(context);
        listener = colorSelectedListener;
        selectedIndex = SettingsManager.getInstance().getOverlayColorIndex();
    }

    /**
     * Clears all three marks, then marks only the view that matches selectedIndex; an index
     * outside 0..2 leaves none marked. The view fields must already be set by createView, since
     * every branch touches them.
     */
    private void refreshSelection() {
        clearSelection();
        switch (selectedIndex) {
            case 0:
                firstColorView.setSelected(true);
                firstColorView.setChecked(true);
                break;
            case 1:
                secondColorView.setSelected(true);
                secondColorView.setChecked(true);
                break;
            case 2:
                thirdColorView.setSelected(true);
                thirdColorView.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void clearSelection() {
        firstColorView.setSelected(false);
        secondColorView.setSelected(false);
        thirdColorView.setSelected(false);
        firstColorView.setChecked(false);
        secondColorView.setChecked(false);
        thirdColorView.setChecked(false);
    }

    @Override
    protected View createView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_color_picker, null);
        dialogView.findViewById(ResourceIds.color_option_first).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.color_option_second).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.color_option_third).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.dialog_button_primary).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.dialog_button_secondary).setOnClickListener(this);
        firstColorView = (ColorImageView) dialogView.findViewById(ResourceIds.color_image_first);
        secondColorView = (ColorImageView) dialogView.findViewById(ResourceIds.color_image_second);
        thirdColorView = (ColorImageView) dialogView.findViewById(ResourceIds.color_image_third);
        // Runs after the three ColorImageView fields are found, because refreshSelection writes to
        // all of them.
        refreshSelection();
        return dialogView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds.color_option_first) {
            selectedIndex = 0;
            refreshSelection();
        } else if (viewId == ResourceIds.color_option_second) {
            selectedIndex = 1;
            refreshSelection();
        } else if (viewId == ResourceIds.color_option_third) {
            selectedIndex = 2;
            refreshSelection();
        } else if (viewId == ResourceIds.dialog_button_primary) {
            // Saved before the listener runs, so a listener that reads the setting already sees
            // the new index.
            SettingsManager.getInstance().setOverlayColorIndex(selectedIndex);
            if (listener != null) {
                // The name is looked up at the same index in VideoOverlayView.COLOR_NAME_RES; for
                // example, index 1 passes the string resolved from COLOR_NAME_RES[1].
                listener.onColorSelected(context.getString(VideoOverlayView.COLOR_NAME_RES[selectedIndex]));
            }
            dismiss();
        } else if (viewId == ResourceIds.dialog_button_secondary) {
            dismiss();
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String colorName);
    }
}
