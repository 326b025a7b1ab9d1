/*
 * Drives the rename dialog for the memory shown in MemoryPreviewActivity. It fills the field with
 * the current name and rejects blank input. It then renames the Story on the thread pool and
 * reports back on the UI thread, refreshing the activity's info views.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import util.KeyboardUtil;
import util.ToastUtils;

import callback.EditTextCallback;

import gallery.db.MediaDatabase;

import app.events.MainThreadBus;
import app.events.ReservedS;

import app.resources.ResourceIds2;

import app.resource2.StringRes;

import executor.ThreadPool;

class RenameCallback implements EditTextCallback {
    final MemoryPreviewActivity activity;

    RenameCallback(MemoryPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initEditText(EditText editTextView) {
        // The field starts with the current name, fully selected on focus, so typing replaces it.
        editTextView.setText(MemoryPreviewActivity.getStory(activity).getBucketName());
        editTextView.setHint(ResourceIds2.nameHint);
        editTextView.setSelectAllOnFocus(true);
        KeyboardUtil.showKeyboard(editTextView, activity);
    }

    @Override
    public void onConfirm(Dialog dialog, String input) {
        // Blank or whitespace-only input shows a toast and leaves the dialog open.
        if (TextUtils.isEmpty(input.trim())) {
            ToastUtils.showShortToast(activity, activity.getString(ResourceIds2.nameEmpty));
            return;
        }
        ThreadPool.getExecutor().execute(() -> {
            // The Story is renamed in memory before the database call and set back if renameStory
            // fails.
            String oldName = MemoryPreviewActivity.getStory(activity).getBucketName();
            MemoryPreviewActivity.getStory(activity).setBucketName(input);
            boolean renamed = MediaDatabase.getInstance().renameStory(MemoryPreviewActivity.getStory(activity));
            if (!renamed) {
                MemoryPreviewActivity.getStory(activity).setBucketName(oldName);
            }
            // Views and the dialog are touched on the UI thread only.
            activity.runOnUiThread(() -> {
                activity.updateStoryInfo();
                // The dialog closes only on success; on failure it stays open for another try.
                if (renamed) {
                    MainThreadBus.getInstance().post(ReservedS.create());
                    ToastUtils.showToast(activity, ResourceIds2.renameSuccess);
                    dialog.dismiss();
                } else {
                    ToastUtils.showToast(activity, StringRes.stringPrimary);
                }
            });
        });
    }
}
