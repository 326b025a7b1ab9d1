/*
 * Asks for a new draft name, prefilled from the DraftEntity passed through newInstance's
 * arguments, and hands the confirmed text to DraftListener. Confirm acts only when a listener is
 * set and the trimmed text is non-empty; otherwise the dialog stays open.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.prisario.base.activity.BaseDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.model.draft.DraftEntity;

import util.DensityUtils;
import util.DrawableUtils;
import util.KeyboardUtil;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

/**
 * Dialog for renaming a draft.
 */
public class DraftDialog extends BaseDialog<BaseActivity> implements View.OnClickListener {

    /**
     * Callback when user confirms the draft name.
     */
    public interface DraftListener {
        void onSave(String name);
    }

    private EditText textInput;
    private DraftEntity draft;
    private DraftListener listener;

    public static DraftDialog newInstance(DraftEntity entity) {
        Bundle args = new Bundle();
        // This key must match the one onCreateView reads back.
        args.putParcelable("key_draft_entity", entity);
        DraftDialog fragment = new DraftDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams lp) {
        super.setupWindowParams(lp);
        lp.y = -DensityUtils.dp2px(activity, 32.0F);
    }

    public void setListener(DraftListener listener) {
        this.listener = listener;
    }

    /** Dismisses on cancel or fires save callback when a non-empty name is confirmed. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btn_cancel) {
            dismiss();
            return;
        }
        // The blank check uses trimmed text, but onSave gets the text untrimmed, so "  a " passes
        // through as "  a ". With a null listener, confirm does nothing.
        if (id == ResourceIds.btn_confirm && listener != null && !TextUtils.isEmpty(textInput.getText().toString().trim())) {
            listener.onSave(textInput.getText().toString());
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, draft stays null and the name lookups below would throw, so create
        // this dialog through newInstance.
        if (getArguments() != null) {
            draft = getArguments().getParcelable("key_draft_entity");
        }
        View dialogView = LayoutInflater.from(this.getContext()).inflate(ResourceLayouts.dialog_rename_draft, null);
        textInput = (EditText) dialogView.findViewById(ResourceIds.edit_name);
        dialogView.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        textInput.setText(draft.getName());
        // Puts the cursor at the end of the prefilled name.
        textInput.setSelection(draft.getName().length());
        // The keyboard is requested 400 ms after the view is built.
        textInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(textInput, activity);
            }
        }, 400L);
        return dialogView;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.createRoundRect(DensityUtils.dp2px(activity, 14.0F), -1);
    }

}
