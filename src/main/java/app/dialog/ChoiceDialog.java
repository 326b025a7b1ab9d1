/*
 * Builds a full-width white dialog with up to three tappable actions and reports the chosen one to
 * a ChoiceListener. A factory stores two flags in the argument bundle, and createContentView reads
 * them back when the view is built. onClick then routes the tapped view to the listener and closes
 * the dialog. The listener has to be supplied through setListener; without one, taps only dismiss.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import com.prisario.photoeditor.base.BaseActivity;

import com.prisario.base.activity.BaseDialogFragment;

public class ChoiceDialog extends BaseDialogFragment<BaseActivity> implements OnClickListener {

    private ChoiceListener listener;
    private boolean showNativeAd;
    private boolean draftOption;

    public static ChoiceDialog newInstance() {
        return createInstance(false, false);
    }

    public static ChoiceDialog newInstanceWithNativeAd(boolean draftOption) {
        return createInstance(true, draftOption);
    }

    /**
     * Both flags are stored under the same two keys that createContentView reads, so renaming a
     * key here requires the same change there.
     */
    private static ChoiceDialog createInstance(boolean showNativeAd, boolean draftOption) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_native_ad", showNativeAd);
        bundle.putBoolean("key_draft_option", draftOption);
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isCancelableOutside() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without arguments both fields keep their default of false, which leaves the checkbox
        // view hidden.
        if (getArguments() != null) {
            showNativeAd = getArguments().getBoolean("key_native_ad");
            draftOption = getArguments().getBoolean("key_draft_option");
        }
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdBlockG.choiceDialog, null);
        view.findViewById(ResourceIds.removeItem).setOnClickListener(this);
        view.findViewById(ResourceIds.checkbox).setOnClickListener(this);
        view.findViewById(ResourceIds.cleanEmpty).setOnClickListener(this);
        // The checkbox view is shown only when the draft option was passed as true; newInstance
        // always passes false, so only newInstanceWithNativeAd can reveal it.
        view.findViewById(ResourceIds.checkbox).setVisibility(draftOption ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View view) {
        // removeItem maps to onChoiceA and checkbox to onChoiceB, while cleanEmpty matches neither
        // branch and only dismisses; every tap, matched or not, ends with dismiss.
        int id = view.getId();
        if (id == ResourceIds.removeItem) {
            if (this.listener != null) {
                this.listener.onChoiceA();
            }
        } else if (id == ResourceIds.checkbox) {
            if (this.listener != null) {
                this.listener.onChoiceB();
            }
        }
        dismiss();
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.WHITE);
    }
}
