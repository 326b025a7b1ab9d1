package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Makes the dialog that asks for a permission: the positive callback gets BUTTON_POSITIVE (-1),
 * the negative one BUTTON_NEGATIVE (-2). experimentalMode picks the plain variant.
 */
public interface DialogFactory {
    Dialog create(Activity activity, boolean experimentalMode,
                  DialogInterface.OnClickListener rewardCallback,
                  DialogInterface.OnClickListener skipCallback);
}
