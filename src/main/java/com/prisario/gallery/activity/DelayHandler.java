/*
 * Runs the welcome screen's delayed start step: when the message scheduled by WelcomeActivity
 * arrives, it shows the main interstitial and, through its callback, opens the main screen.
 */
package com.prisario.gallery.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.gallery.album.AdController;

class DelayHandler extends Handler {
    final WelcomeActivity activity;

    DelayHandler(WelcomeActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 12580) {
            DelayHandler handler = this;
            AdController.showMainInterstitial(handler.activity, () -> WelcomeActivity.proceedToMain(handler.activity));
        }
    }
}
