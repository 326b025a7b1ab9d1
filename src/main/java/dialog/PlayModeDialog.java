/*
 * A three-option picker with an optional apply-to-all toggle. It starts from the mode and toggle
 * saved in AppPreferences and keeps the current pick in mode. On confirm it saves both and reports
 * them to the OptionSelectListener. Every clickable row goes to onClick, which branches on view
 * id. A static timestamp shared by all instances supports throttling: dismiss stamps it, and
 * isRapidClick reports whether a call comes within a second of the last stamp.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.AppPreferences;

import base.BaseDialog;

import gallery.R;

import option.OptionSelectListener;

public class PlayModeDialog extends BaseDialog implements View.OnClickListener {
    private final String title;
    private final int type;
    private int mode;
    /**
     * These views are null until createContentView runs; updateOptionViews and onClick use them
     * only after that.
     */
    private ImageView modeOneView, modeTwoView, modeThreeView, toggleView;
    private OptionSelectListener listener;
    /**
     * Because it is static, one value is shared by every instance and survives dismissals.
     */
    private static long lastClickTime;

    public PlayModeDialog(Context context, String title, int type, OptionSelectListener listener) {
        super(context);
        this.title = title;
        this.type = type;
        this.listener = listener;
    }

    private void updateOptionViews() {
        modeOneView.setSelected(false);
        modeTwoView.setSelected(false);
        modeThreeView.setSelected(false);
        // Modes 1 to 3 each mark one icon; any other saved value leaves all three unselected.
        switch (mode) {
            case 1:
                modeOneView.setSelected(true);
                break;
            case 2:
                modeTwoView.setSelected(true);
                break;
            case 3:
                modeThreeView.setSelected(true);
                break;
        }
    }

    public static boolean isRapidClick() {
        long cur = System.currentTimeMillis();
        // abs also counts a stamp that lies ahead of the current clock as recent. The stamp moves
        // only on a non-rapid call. With a stamp at 0, a call at 600 is rapid and keeps the stamp;
        // a call at 1200 is not rapid and restamps to 1200.
        if (Math.abs(cur - lastClickTime) < 1000) {
            return true;
        } else {
            lastClickTime = cur;
            return false;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This stamps the close time unless a stamp from the past second already exists, so an
        // isRapidClick call within a second afterwards returns true.
        isRapidClick();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_play_mode, null);
        TextView titleTv = view.findViewById(R.id.layout_title);
        titleTv.setText(title + " " + context.getString(R.string.float_play_mode));
        view.findViewById(R.id.fl_one).setOnClickListener(this);
        view.findViewById(R.id.fl_two).setOnClickListener(this);
        view.findViewById(R.id.fl_three).setOnClickListener(this);
        view.findViewById(R.id.tv_make_true).setOnClickListener(this);
        view.findViewById(R.id.rl_apply).setOnClickListener(this);
        view.findViewById(R.id.rl_cancel).setOnClickListener(this);
        // Type 1 hides the apply-to-all row, but the toggle is still loaded from preferences and
        // reported on confirm.
        view.findViewById(R.id.rl_apply).setVisibility(type == 1 ? View.GONE : View.VISIBLE);

        modeOneView = view.findViewById(R.id.iv_one);
        modeTwoView = view.findViewById(R.id.iv_two);
        modeThreeView = view.findViewById(R.id.iv_three);
        toggleView = view.findViewById(R.id.iv_apply);

        mode = AppPreferences.getInstance().getMoveCopyDefaultSelect();
        toggleView.setSelected(AppPreferences.getInstance().isApplyToAllCheck());
        updateOptionViews();
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fl_one) {
            mode = 1;
            updateOptionViews();
        } else if (id == R.id.fl_two) {
            mode = 2;
            updateOptionViews();
        } else if (id == R.id.fl_three) {
            mode = 3;
            updateOptionViews();
        } else if (id == R.id.rl_apply) {
            toggleView.setSelected(!toggleView.isSelected());
        } else if (id == R.id.tv_make_true) {
            // With a null listener, confirm only closes the dialog, and neither choice is saved.
            dismiss();
            if (listener != null) {
                AppPreferences.getInstance().setApplyToAllCheck(toggleView.isSelected());
                AppPreferences.getInstance().setMoveCopyDefaultSelect(mode);
                listener.onSelected(mode, toggleView.isSelected());
            }
        } else if (id == R.id.rl_cancel) {
            dismiss();
        }
    }
}
