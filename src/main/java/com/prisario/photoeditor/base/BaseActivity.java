package com.prisario.photoeditor.base;

import android.view.WindowManager;

import com.prisario.base.activity.BActivity;

/**
 * Base of the editor's screens.
 */
public abstract class BaseActivity extends BActivity {
    private boolean resumed;

    /**
     * The screen is in front and not closing, so dialogs may show on it.
     */
    public boolean isReady() {
        return resumed && !isFinishing();
    }

    /**
     * The screen's window hides the status bar.
     */
    public boolean isFullScreenMode() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }
}
