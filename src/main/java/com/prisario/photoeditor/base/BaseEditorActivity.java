package com.prisario.photoeditor.base;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import app.listener.BackInterceptor;
import dialog.DialogUtils;
import fragment.BaseFragment;

/**
 * Base of the editing screens: tool panels (fragments) open over the picture in the container
 * getFragmentContainerId(); back goes to the top panel first, then closes it, then the screen.
 */
public abstract class BaseEditorActivity extends BaseActivity {
    private Dialog loadingDialog;

    protected abstract int getFragmentContainerId();

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(getFragmentContainerId(), fragment).commitAllowingStateLoss();
    }

    private Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }

    /**
     * Shows or hides the busy indicator while the editor renders.
     */
    public void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = DialogUtils.showLoadingDialog(this);
            }
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        if (top instanceof BackInterceptor && ((BackInterceptor) top).handleBack()) {
            return;
        }
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).closeFragment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        showLoading(false);
        super.onDestroy();
    }
}
