/*
 * Confirm launches the system folder picker; if it cannot launch, the screen closes at once.
 * Whatever the picker returns, the screen finishes in onActivityResult, and a picked folder is
 * first granted read and write access.
 */
package com.prisario.file.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import filedialog.AccreditProvider;
import filedialog.ScopeAccreditProvider;

/**
 * Asks the user to pick a storage volume's root folder in the system picker, so the app can write
 * to that removable volume. The granted folder is kept across restarts.
 */
public class ActivityScopeAccredit extends AccreditActivity<ActivityScopeAccredit> {
    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_TREE = 1;
    private static ScopeAccreditProvider provider;

    public static void setProvider(ScopeAccreditProvider scopeProvider) {
        provider = scopeProvider;
    }

    public static void start(Context context) {
        start(context, ActivityScopeAccredit.class);
    }

    @Override
    protected AccreditProvider<ActivityScopeAccredit> getProvider() {
        return provider;
    }

    @Override
    protected void onConfirm() {
        openPicker();
    }

    private void openPicker() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TREE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri tree = data.getData();
            try {
                // If the URI comes without a persistable grant, this throws; the exception is only
                // logged, and the screen still closes.
                getContentResolver().takePersistableUriPermission(tree,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finishing on every result, cancel included, keeps the prompt from staying behind the
        // picker.
        finish();
    }
}
