/*
 * Builds the view of a two-button confirmation dialog for ActivityAccredit and styles its window.
 * createView inflates the layout, keeps its container in a field and routes the confirm and reject
 * buttons to the caller's runnables. applyTheme then picks a light or dark background from the
 * current theme and makes the system bars translucent. applyTheme reads the field that createView
 * sets, so createView has to run first.
 */
package app.gallery.album;

import android.view.LayoutInflater;
import android.view.View;

import app.resources.Drawables;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

import skin.Theme;

import filedialog.ActivityAccreditProvider;

import theme.ThemeManager;

import util.StatusBarUtil;
import util.WindowUtil;

public class ActivityAccreditView implements ActivityAccreditProvider {
    /**
     * Set by createView and null until then, so applyTheme fails if it is called earlier.
     */
    private View backgroundView;

    @Override
    public View createView(ActivityAccredit activity, Runnable confirmAction, Runnable rejectAction) {
        View view = LayoutInflater.from(activity).inflate(ResourceIdBlockG.dialogAccredit, null);
        backgroundView = view.findViewById(ResourceIds.accreditContainer);
        View confirmButton = view.findViewById(ResourceIds.accreditConfirm);
        View rejectButton = view.findViewById(ResourceIds.accreditReject);
        // Each tap runs the callback again, because the listener keeps the button enabled.
        confirmButton.setOnClickListener(v -> {
            confirmAction.run();
        });
        rejectButton.setOnClickListener(v -> {
            rejectAction.run();
        });
        return view;
    }


    @Override
    public void applyTheme(ActivityAccredit activity, OperationParam param) {
        WindowUtil.applyDialogStyle(activity);
        // The cast assumes ThemeManager's current style is a Theme; any other style type throws
        // ClassCastException.
        Theme theme = (Theme) ThemeManager.getInstance().getStyle();
        backgroundView.setBackgroundResource(theme.isLight() ? Drawables.dialogBackgroundLight : Drawables.dialogBackgroundDark);
        StatusBarUtil.applyTranslucentBars(activity);
        StatusBarUtil.setSystemBarColors(activity, false, 0, true, 0);
    }

    @Override
    public void onStateChanged(ActivityAccredit activity, boolean lock) {
    }
}
