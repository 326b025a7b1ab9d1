/*
 * Builds the view of an allow/deny dialog for ActivityScopeAccredit and styles its window.
 * createView inflates a layout with a message and two buttons, keeps the container and message
 * views in fields, and hands each button's tap to the matching runnable. applyTheme must follow
 * createView: it sets the background drawable and the message colour from whether the current
 * theme is light, then applies translucent system bars.
 */
package app.gallery.album;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.Drawables;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import skin.Theme;

import filedialog.ScopeAccreditProvider;

import theme.ThemeManager;

import util.StatusBarUtil;
import util.WindowUtil;

public class ActivityScopeAccreditView implements ScopeAccreditProvider {
    /**
     * Holds the message view, not a title; applyTheme recolours it.
     */
    private TextView titleText;
    private View backgroundView;

    @Override
    public View createView(ActivityScopeAccredit activity, Runnable allowAction, Runnable denyAction) {
        View view = LayoutInflater.from(activity).inflate(ResourceIdBlockG.dialogScopeAccredit, null);
        backgroundView = view.findViewById(ResourceIds.scopeAccreditContainer);
        titleText = view.findViewById(ResourceIds.scopeAccreditMessage);
        // The button named skip is the deny button and the one named action is the allow button;
        // they call denyAction and allowAction respectively.
        View skipButton = view.findViewById(ResourceIds.scopeAccreditDeny);
        View actionButton = view.findViewById(ResourceIds.scopeAccreditAllow);

        skipButton.setOnClickListener(v -> {
            denyAction.run();
        });
        actionButton.setOnClickListener(v -> {
            allowAction.run();
        });
        return view;
    }

    @Override
    public void applyTheme(ActivityScopeAccredit activity, OperationParam param) {
        WindowUtil.applyDialogStyle(activity);
        // The cast assumes the current style is a Theme, as in the other dialogs.
        Theme newTheme = (Theme) ThemeManager.getInstance().getStyle();
        backgroundView.setBackgroundResource(newTheme.isLight() ? Drawables.dialogBackgroundLight : Drawables.dialogBackgroundDark);
        // Only the text colour depends on the theme; the text itself comes from the layout.
        titleText.setTextColor(newTheme.isLight() ? 0x80000000 : 0x99FFFFFF);
        StatusBarUtil.applyTranslucentBars(activity);
        StatusBarUtil.setSystemBarColors(activity, false, 0, true, 0);
    }

    @Override
    public void onStateChanged(ActivityScopeAccredit activity, boolean lock) {
    }
}
