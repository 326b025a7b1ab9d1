/*
 * Meets the interstitial launcher contract by showing an ActionDialog, tagged with its class name,
 * that runs onClosed as its callback. The activity passed in must be a BActivity.
 */
package app.gallery.album;

import android.app.Activity;

import dialog.ActionDialog;

import com.prisario.base.activity.BActivity;

import ads.AdHelper;

public class RunnableDialogLauncher implements AdHelper.InterstitialLauncher {
    @Override
    public void showInterstitial(Activity activity, Runnable onClosed) {
        BActivity base = (BActivity) activity;
        ActionDialog.newInstance(base, onClosed::run)
                .show(base.getDialogFragmentManager(), ActionDialog.class.getName());
    }
}
