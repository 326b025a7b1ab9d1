/*
 * Builds a permission prompt dialog in one of two layouts, chosen by the experimentalMode flag
 * passed to create. Both layouts use the shared settings from createDialogBuilder. Both wire their
 * positive and negative buttons to the caller's listeners, passing the dialog along with -1 or -2.
 * Only the full template layout changes its message and tip rows, based on the dialogType fixed at
 * construction.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.popup.AlertDialogs;
import app.popup.CustomDialog;
import app.support.DialogFactory;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;
import app.resources.Drawables;

import util.VersionUtils;

public class ConfirmDialogFactory implements DialogFactory {

    /**
     * Read only by the template layout, where 144 and 145 are the only values handled. Any other
     * value leaves the message and tip rows exactly as inflated.
     */
    private final int dialogType;

    public ConfirmDialogFactory(int dialogType) {
        this.dialogType = dialogType;
    }

    private Dialog createTemplateDialog(Activity activity,
                                        DialogInterface.OnClickListener rewardCallback,
                                        DialogInterface.OnClickListener skipCallback) {
        AlertDialogs.Builder builder = createDialogBuilder(activity);
        builder.contentView = activity.getLayoutInflater().inflate(Layouts.dialog_permission, null);
        // The dialog is created before the click listeners are attached so the lambdas below can
        // capture it and hand it to the callbacks.
        CustomDialog dialog = AlertDialogs.create(activity, builder);

        View permButton = builder.contentView.findViewById(ResourceIds.btn_positive);
        // -2 and -1 equal DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so callers can
        // switch on the which argument as with a standard alert. These listeners never dismiss the
        // dialog themselves; that is left to the callbacks.
        builder.contentView.findViewById(ResourceIds.btn_negative)
                .setOnClickListener(v -> skipCallback.onClick(dialog, -2));
        permButton.setOnClickListener(v -> rewardCallback.onClick(dialog, -1));

        TextView titleText = builder.contentView.findViewById(ResourceIds.tv_message);
        View permText1 = builder.contentView.findViewById(ResourceIds.tv_permission_tip_1);
        View permText2 = builder.contentView.findViewById(ResourceIds.tv_permission_tip_2);
        View permText3 = builder.contentView.findViewById(ResourceIds.tv_permission_tip_3);
        // Type 144 sets the primary rationale on every Android version. On Android 13 (TIRAMISU)
        // and later it also makes the three tip rows visible; on older versions those rows keep
        // their inflated visibility.
        if (dialogType == 144) {
            if (VersionUtils.isAtLeast(VERSION_CODES.TIRAMISU)) {
                titleText.setText(Strings.permission_rationale);
                permText1.setVisibility(View.VISIBLE);
                permText2.setVisibility(View.VISIBLE);
                permText3.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(Strings.permission_rationale);
            }
        } else if (dialogType == 145) {
            titleText.setText(Strings.permission_rationale_secondary);
        }
        return dialog;
    }

    /**
     * Same button wiring as the template dialog, but on the simple layout. It makes no text or
     * visibility changes and ignores dialogType.
     */
    private Dialog createSimpleDialog(Activity activity,
                                      DialogInterface.OnClickListener rewardCallback,
                                      DialogInterface.OnClickListener skipCallback) {
        AlertDialogs.Builder builder = createDialogBuilder(activity);
        builder.contentView = activity.getLayoutInflater().inflate(Layouts.dialog_permission_simple, null);
        CustomDialog dialog = AlertDialogs.create(activity, builder);

        View permButton = builder.contentView.findViewById(ResourceIds.btn_positive);
        builder.contentView.findViewById(ResourceIds.btn_negative)
                .setOnClickListener(v -> skipCallback.onClick(dialog, -2));
        permButton.setOnClickListener(v -> rewardCallback.onClick(dialog, -1));

        return dialog;
    }

    /**
     * Shared by both layouts: the dialog background drawable, cancelable including by an outside
     * touch, and full width.
     */
    private AlertDialogs.Builder createDialogBuilder(Activity activity) {
        AlertDialogs.Builder builder = AlertDialogs.Builder.forActivity(activity, true);
        builder.background = AppCompatResources.getDrawable(activity, Drawables.dialog_background);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.fullWidth = true;
        return builder;
    }

    @Override
    public Dialog create(Activity activity,
                         boolean experimentalMode,
                         DialogInterface.OnClickListener rewardCallback,
                         DialogInterface.OnClickListener skipCallback) {
        // A true flag picks the simple layout. Otherwise the dialogType-driven template layout is
        // built.
        if (experimentalMode) {
            return createSimpleDialog(activity, rewardCallback, skipCallback);
        } else {
            return createTemplateDialog(activity, rewardCallback, skipCallback);
        }
    }
}
