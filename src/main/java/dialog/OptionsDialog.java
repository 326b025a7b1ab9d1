/*
 * Shows up to three option rows and reports the tapped one to an OptionsListener. The type passed
 * in and the AdFlags.adEnabled flag decide which rows are visible. Each row dismisses the dialog
 * before calling its listener method, and the listener may be null.
 */
package dialog;

import android.view.LayoutInflater;
import android.view.View;

import app.gallery.album.AdFlags;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;

import config.DialogConfig;

public class OptionsDialog extends BaseDialog {

    public interface OptionsListener {

        void onFirstOption();

        void onThirdOption();

        void onSecondOption();
    }

    private final OptionsListener listener;

    private final DialogConfig item;
    private final int type;

    public OptionsDialog(BaseActivity activity, int type, OptionsListener listener, DialogConfig config) {
        super(activity);
        this.listener = listener;
        this.item = config;
        this.type = type;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_options, null);
        // The ad flag sets the third row first; the type checks below can then hide more rows, so
        // type 3 hides the third row even when ads are on.
        if (AdFlags.adEnabled) {
            view.findViewById(ResourceIds.option_third).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ResourceIds.option_third).setVisibility(View.GONE);
        }
        // Type 1 leaves only the third row, which is itself hidden when ads are off, so in that
        // case no option row is shown.
        if (type == 1) {
            view.findViewById(ResourceIds.option_first).setVisibility(View.GONE);
            view.findViewById(ResourceIds.option_second).setVisibility(View.GONE);
        } else if (type == 3) {
            view.findViewById(ResourceIds.option_third).setVisibility(View.GONE);
        }
        view.findViewById(ResourceIds.option_first).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onFirstOption();
            }
        });
        view.findViewById(ResourceIds.option_second).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSecondOption();
            }
        });
        view.findViewById(ResourceIds.option_third).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onThirdOption();
            }
        });
        return view;
    }
}
