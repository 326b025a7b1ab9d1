/*
 * Prompts the user to verify the stored email address. The message is the formatted prompt string,
 * with the address shown in the current theme's highlight color when it appears in the text.
 * Confirm closes the dialog and then either shows a network-unavailable toast or opens the email
 * code screen, depending on connectivity.
 */
package dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import util.NetworkUtils;
import util.ToastUtils;

import com.prisario.gallery.activity.VerifyEmailCodeActivity;
import com.prisario.gallery.base.BaseActivity;

import app.security.SecurityPrefs;

import res.Layouts;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import theme.ThemeManager;

public class VerifyEmailDialog extends BaseDialog {
    public VerifyEmailDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(this.context).inflate(Layouts.dialog_verify_email, null);
        TextView tvMessage = view.findViewById(ResourceIds.email_message);
        String mail = SecurityPrefs.getInstance().getEmail();
        String message = this.context.getString(ResourceIds2.verify_email_prompt, mail);
        SpannableString spannableString = new SpannableString(message);
        // start and end bracket the first occurrence of the address in the formatted prompt. For
        // example, an address at index 12 with length 15 is coloured over the range 12 to 27.
        int start = message.indexOf(mail);
        int end = start + mail.length();
        // Highlights the address inside the message when it can be found.
        if (start != -1) {
            spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getStyle().getHighlightColor()), start, end, 33);
            tvMessage.setText(spannableString);
        } else {
            tvMessage.setText(message);
        }
        view.findViewById(ResourceIds.dialog_confirm).setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed before the network check, so it closes even when only the
            // toast is shown.
            if (!NetworkUtils.isNetworkAvailable(this.context)) {
                ToastUtils.showToast(this.context, ResourceIds2.network_unavailable);
            } else {
                // The context is cast to BaseActivity here, so confirm needs the dialog to be
                // built with that activity as its context.
                VerifyEmailCodeActivity.start((BaseActivity) this.context);
            }
        });
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
