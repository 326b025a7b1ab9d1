/*
 * Offers three theme colors by index, 0 to 2. On confirm it stores the chosen index in
 * ThemeColorManager and passes that color's display name from ThemeNames.nameResIds to an optional
 * callback. The pending index is read from the manager in the constructor, shown as a check mark,
 * and changed only by clicks until confirm. Cancel leaves the manager untouched.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import com.prisario.gallery.view.skinview.ColorImageView;

import themecolor.ThemeColorManager;

import themecolor.ThemeNames;

import res.R;

public class ThemeColorDialog extends BaseDialog implements View.OnClickListener {
    private final ColorSelectedCallback callback;
    private ColorImageView firstColorView;
    private ColorImageView secondColorView;
    private ColorImageView thirdColorView;
    /**
     * Clicks set only 0, 1 or 2; if left alone, the value read from the manager is used unchanged,
     * both for the marks and as the index into nameResIds.
     */
    private int selectedColor;

    public ThemeColorDialog(Context context, ColorSelectedCallback callback) {
        super(context);
        this.callback = callback;
        selectedColor = ThemeColorManager.getInstance().getColorIndex();
    }

    private void updateSelection() {
        clearSelection();
        // The nested tests map 0, 1 and 2 to the first, second and third marks; any other index
        // returns with every mark cleared.
        int index = this.selectedColor;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    return;
                }
                this.thirdColorView.setSelected(true);
                return;

            }
            this.secondColorView.setSelected(true);
            return;

        }
        this.firstColorView.setSelected(true);
    }

    private void clearSelection() {
        firstColorView.setSelected(false);
        secondColorView.setSelected(false);
        thirdColorView.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_theme_color, null);
        view.findViewById(R.id.color_item_first).setOnClickListener(this);
        view.findViewById(R.id.color_item_second).setOnClickListener(this);
        view.findViewById(R.id.color_item_third).setOnClickListener(this);
        view.findViewById(R.id.sure_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        firstColorView = (ColorImageView) view.findViewById(R.id.color_item_first_select);
        secondColorView = (ColorImageView) view.findViewById(R.id.color_item_second_select);
        thirdColorView = (ColorImageView) view.findViewById(R.id.color_item_third_select);
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.color_item_first) {
            selectedColor = 0;
            updateSelection();
        } else if (id == R.id.color_item_second) {
            selectedColor = 1;
            updateSelection();
        } else if (id == R.id.color_item_third) {
            selectedColor = 2;
            updateSelection();
        } else if (id == R.id.sure_btn) {
            // The index is stored before the callback runs, so code it calls sees the new value
            // through the manager.
            ThemeColorManager.getInstance().setColorIndex(selectedColor);
            ColorSelectedCallback callback = this.callback;
            // A null callback only skips the name lookup; the index is still saved and the dialog
            // closed.
            if (callback != null) {
                callback.onColorSelected(this.context.getString(ThemeNames.nameResIds[this.selectedColor]));
            }
            dismiss();
        } else if (id == R.id.cancel_btn) {
            dismiss();
        }
    }

    public interface ColorSelectedCallback {
        void onColorSelected(String colorName);
    }
}
