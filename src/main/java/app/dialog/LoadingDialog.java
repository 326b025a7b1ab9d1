/*
 * Shows a loading spinner that the user cannot cancel and that stays until LoadingManager reports
 * the load finished. onCreateView tints the spinner, turns off cancellation and registers the
 * dialog as a LoadingListener. Its finish callback closes the dialog, and progress updates are
 * ignored.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseFragmentDialog;
import com.prisario.gallery.view.loadingview.LoadingView;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.Strings;

import loading.LoadingListener;
import loading.LoadingManager;

import common.ShapeUtils;

public class LoadingDialog extends BaseFragmentDialog<BActivity> implements LoadingListener {
    @Override
    protected int getCornerRadius() {
        return 16;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdBlockG.loadingDialog, null);
        ((LoadingView) view.findViewById(ResourceIds.loadingView)).setColor(getResources().getColor(Strings.loadingColor));
        // With cancellation off, back presses and outside taps cannot close the dialog; only
        // onLoadingFinished does.
        setCancelable(false);
        LoadingManager.getInstance().addListener(this);
        return view;
    }

    @Override
    protected Drawable createBackground() {
        return ShapeUtils.create(Color.WHITE, 8);
    }

    /**
     * Progress values are received but not shown.
     */
    @Override
    public void onProgress(int progress) {
    }

    /**
     * The load may end after the host has saved its state, so the dialog closes allowing state loss.
     */
    @Override
    public void onLoadingFinished() {
        dismissAllowingStateLoss();
    }
}
