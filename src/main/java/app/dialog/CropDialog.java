/*
 * Lets the user type an exact crop width and height in pixels for a CropView, checks them against
 * the view's limits and reports them through CropListener. The constructor takes a snapshot of the
 * view's maximum size and current crop size, while the lower bound is read again from getMinSize()
 * on every check. When the view reports a nonzero aspect ratio, two text watchers keep the fields
 * in proportion, with shared flags that stop them from echoing into each other. The lock button
 * turns ratio locking on the view on or off, and turns it on only after the typed size passes
 * validation.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import base.BottomDialog;
import toolkit.FloatUtils;
import common.ShapeUtils;
import util.DensityUtils;
import util.KeyboardUtil;
import util.ToastUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.welmerix.crop.CropView;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.ResourceStrings;

/**
 * Dialog for entering an exact crop width and height.
 */
public class CropDialog extends BottomDialog implements View.OnClickListener {

    /**
     * Callback when crop dimensions are confirmed.
     */
    public interface CropListener {
        void onCrop(int width, int height);
    }

    private AppCompatEditText widthInput;
    private AppCompatEditText heightInput;
    private TextView widthLabel;
    private TextView heightLabel;
    private ImageView lockButton;
    private View lockView;
    private CropView cropView;
    private CropListener listener;
    /**
     * Upper bounds, captured once in the constructor; later changes to the crop view's maximum are
     * not seen here.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Hold the crop width and height read at construction and are used only to seed the two
     * inputs.
     */
    private int minWidth;
    private int minHeight;
    /**
     * True while the matching watcher is running; the other watcher skips its recalculation while
     * it is set.
     */
    private boolean updatingWidth;
    private boolean updatingHeight;
    /**
     * Whether the ratio lock row is shown.
     */
    private boolean showLock;

    public CropDialog(CropView cropView, boolean showLock) {
        this.cropView = cropView;
        this.maxWidth = cropView.getMaxWidth();
        this.maxHeight = cropView.getMaxHeight();
        this.minWidth = cropView.getCropWidth();
        this.minHeight = cropView.getCropHeight();
        this.showLock = showLock;
    }

    /**
     * Width is checked first, so each call shows at most one toast, and both bounds are inclusive.
     * For example, with a minimum of 50 and maxWidth 1000, a width of 1200 shows the range 50~1000
     * and returns false, while 1000 passes.
     */
    private boolean isValidSize(int targetWidth, int targetHeight) {
        int[] minOutputSize = cropView.getMinSize();
        if (targetWidth > maxWidth || targetWidth < minOutputSize[0]) {
            ToastUtils.show(
                    activity,
                    ((BaseActivity) activity).getString(ResourceStrings.width_out_of_range, minOutputSize[0] + "~" + maxWidth)
            );
            return false;
        }
        if (targetHeight > maxHeight || targetHeight < minOutputSize[1]) {
            ToastUtils.show(
                    activity,
                    ((BaseActivity) activity).getString(ResourceStrings.height_out_of_range, minOutputSize[1] + "~" + maxHeight)
            );
            return false;
        }
        return true;
    }

    private void updateLabels() {
        int[] minOutputSize = cropView.getMinSize();
        // The range text is built as min-max plus px, for example 50-1000px, from the same bounds
        // that isValidSize enforces.
        widthLabel.setText(
                ((BaseActivity) activity).getString(ResourceStrings.size_range_format, minOutputSize[0] + "-" + maxWidth + "px")
        );
        heightLabel.setText(
                ((BaseActivity) activity).getString(ResourceStrings.size_range_format, minOutputSize[1] + "-" + maxHeight + "px")
        );
    }

    @Override
    public int getWindowWidth() {
        return -1;
    }

    @Override
    protected int getSoftInputMode() {
        return 16;
    }

    @Override
    public boolean isFullScreen() {
        return ((BaseActivity) activity).isFullScreenMode();
    }

    @Override
    public boolean isExpanded() {
        return true;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through widthInput, which relies on onCreateContentView having
        // assigned it.
        KeyboardUtil.hideKeyboard(widthInput, activity);
        super.dismiss();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(this.getContext()).inflate(ResourceLayouts.dialog_crop_size, null);
        dialogView.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        widthInput = (AppCompatEditText) dialogView.findViewById(ResourceIds.edit_width);
        heightInput = (AppCompatEditText) dialogView.findViewById(ResourceIds.edit_height);
        widthLabel = (TextView) dialogView.findViewById(ResourceIds.text_width_range);
        heightLabel = (TextView) dialogView.findViewById(ResourceIds.text_height_range);
        lockView = dialogView.findViewById(ResourceIds.layout_lock);
        lockButton = (ImageView) dialogView.findViewById(ResourceIds.iv_lock);
        widthInput.setOnClickListener(this);
        heightInput.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        // The inputs are filled before the watchers are added below, so this first text does not
        // trigger ratio syncing.
        widthInput.setText(String.valueOf(minWidth));
        heightInput.setText(String.valueOf(minHeight));
        updateLabels();
        lockView.setVisibility(showLock ? View.VISIBLE : View.GONE);
        // The lock starts selected only when the crop view already reports a nonzero aspect ratio.
        lockButton.setSelected(!FloatUtils.isEqual(cropView.getAspectRatio(), 0.0F));

        // while an aspect ratio is set, editing one side updates the other;
        // the flags stop the two watchers from triggering each other
        widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatingWidth = true;
                String text = s.toString().trim();
                // An empty field counts as 0, so clearing the width sets the height to 0 while a
                // ratio is active (0 / ratio + 0.5 truncates to 0).
                if (text.length() == 0) {
                    text = "0";
                }
                if (!FloatUtils.isEqual(cropView.getAspectRatio(), 0.0F) && !updatingHeight) {
                    try {
                        // Height is width divided by the ratio, rounded half up: ratio 1.5 and
                        // width 301 give 200.67 + 0.5, which truncates to 201. Text that is not an
                        // int, such as a number too large for int, leaves the height unchanged.
                        heightInput.setText(String.valueOf((int) (Integer.parseInt(text) / cropView.getAspectRatio() + 0.5F)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                updatingWidth = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatingHeight = true;
                String text = s.toString().trim();
                if (text.length() == 0) {
                    text = "0";
                }
                if (!FloatUtils.isEqual(cropView.getAspectRatio(), 0.0F) && !updatingWidth) {
                    try {
                        // Width is height times the ratio, rounded the same way: ratio 1.5 and
                        // height 200 give 300.5, which truncates to 300.
                        widthInput.setText(String.valueOf((int) (Integer.parseInt(text) * cropView.getAspectRatio() + 0.5F)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                updatingHeight = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs 300 ms after creation to put the cursor at the end of the width text and raise the
        // keyboard.
        dialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                widthInput.setSelection(widthInput.getText().length());
                KeyboardUtil.showKeyboard(widthInput, activity);
            }
        }, 300L);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btn_close) {
            dismiss();
            return;
        }

        if (id == ResourceIds.btn_confirm) {
            // The zero defaults remain if parsing fails. If only the height fails, the parsed
            // width is paired with height 0, and isValidSize then rejects the pair unless the
            // minimum is 0.
            int targetWidth = 0;
            int targetHeight = 0;
            try {
                targetWidth = Integer.parseInt(widthInput.getText().toString());
                targetHeight = Integer.parseInt(heightInput.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (isValidSize(targetWidth, targetHeight)) {
                // Expects setListener to have been called first; the dialog closes only after a
                // valid size has been delivered.
                listener.onCrop(targetWidth, targetHeight);
                dismiss();
            }
            return;
        }


        if (id == ResourceIds.edit_width) {
            widthInput.setSelection(widthInput.getText().length());
            KeyboardUtil.showKeyboard(widthInput, activity);
            return;
        }

        if (id == ResourceIds.edit_height) {
            heightInput.setSelection(heightInput.getText().length());
            KeyboardUtil.showKeyboard(heightInput, activity);
            return;
        }

        if (id == ResourceIds.iv_lock) {
            int targetWidth = 0;
            int targetHeight = 0;
            try {
                targetWidth = Integer.parseInt(widthInput.getText().toString());
                targetHeight = Integer.parseInt(heightInput.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Locking requires a valid size; unlocking always goes through.
            if (!lockButton.isSelected()) {
                if (isValidSize(targetWidth, targetHeight)) {
                    lockButton.setSelected(true);
                    cropView.setRatioLocked(true);
                    // Rewriting the focused field with its parsed value fires that field's
                    // watcher. If the crop view now reports a nonzero ratio, the other field is
                    // recalculated from it. The cursor is then put back at the end.
                    if (heightInput.hasFocus()) {
                        heightInput.setText(String.valueOf(targetHeight));
                        heightInput.setSelection(heightInput.getText().length());
                    } else {
                        widthInput.setText(String.valueOf(targetWidth));
                        widthInput.setSelection(widthInput.getText().length());
                    }
                }

            } else {
                lockButton.setSelected(false);
                cropView.setRatioLocked(false);
            }

            // Refreshes the range labels after either branch, because they come from getMinSize,
            // which is read afresh each time.
            updateLabels();
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        float radius = DensityUtils.dp2px(activity, 16.0F);
        return ShapeUtils.createCornerShape(-1, new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F});
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

}
