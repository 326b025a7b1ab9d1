/*
 * Forwards short toasts to ToastUtils under several names; each text or resource-id method makes
 * the same call as show, so a caller may use whichever name and get the same toast.
 */
package com.lb.library;

import android.content.Context;

import util.ToastUtils;

/**
 * Short toasts (see util.ToastUtils).
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        ToastUtils.show(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        ToastUtils.show(context, text);
    }

    /**
     * Only this method reaches ToastUtils.showCenter; every other one here goes to
     * ToastUtils.show.
     */
    public static void showCenter(Context context, int resId) {
        ToastUtils.showCenter(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        ToastUtils.show(context, text);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils.show(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        ToastUtils.show(context, resId);
    }
}
