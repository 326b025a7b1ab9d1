/*
 * Lets the user choose a light, dark or follow-system theme and applies it on OK. The mode is read
 * from AppPreferences at construction and held in both originalMode and selectedMode. Clicks
 * change only selectedMode and the three icons. When the mode has changed, OK saves it, notifies
 * the listener and switches ThemeManager to the matching theme. Cancel, or OK with an unchanged
 * mode, just dismisses.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import com.prisario.gallery.view.skinview.ColorImageView;

import app.gallery.AppPreferences;

import language.LanguageNames;
import skin.Theme;
import skin.ThemeProvider;

import theme.ThemeManager;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

public class ThemeDialog extends BaseDialog implements View.OnClickListener {
    private ColorImageView lightIcon;
    private ColorImageView darkIcon;
    private ColorImageView systemIcon;
    private final ThemeListener listener;
    private int originalMode;
    /**
     * 0 follows the system, 1 is light, 2 is dark.
     */
    private int selectedMode;

    public interface ThemeListener {
        void onThemeChosen(String str);
    }

    private void clearSelection() {
        this.lightIcon.setSelected(false);
        this.darkIcon.setSelected(false);
        this.systemIcon.setSelected(false);
    }

    /**
     * A mode other than 0, 1 or 2, such as an unexpected stored value, leaves every icon
     * unselected.
     */
    private void refreshSelection() {
        clearSelection();
        int i = this.selectedMode;
        if (i == 0) {
            this.systemIcon.setSelected(true);
        } else if (i == 1) {
            this.lightIcon.setSelected(true);
        } else if (i == 2) {
            this.darkIcon.setSelected(true);
        }
    }

    public ThemeDialog(Context context, ThemeListener listener) {
        super(context);
        this.listener = listener;
        this.originalMode = AppPreferences.getInstance().getThemeMode();
        this.selectedMode = this.originalMode;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialog_theme_mode, null);
        view.findViewById(ResourceIds.theme_light_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.theme_dark_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.theme_system_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        this.lightIcon = view.findViewById(ResourceIds.theme_light_icon);
        this.darkIcon = view.findViewById(ResourceIds.theme_dark_icon);
        this.systemIcon = view.findViewById(ResourceIds.theme_system_icon);
        // Called after the icons are looked up, so the stored mode is shown when the dialog opens.
        refreshSelection();
        return view;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds.theme_light_layout) {
            this.selectedMode = 1;
            refreshSelection();
            return;
        }
        if (viewId == ResourceIds.theme_dark_layout) {
            this.selectedMode = 2;
            refreshSelection();
            return;
        }
        if (viewId == ResourceIds.theme_system_layout) {
            this.selectedMode = 0;
            refreshSelection();
            return;
        }
        if (viewId == ResourceIds.dialog_ok) {
            // Nothing is saved or refreshed when the choice equals the mode at construction, for
            // example opening on 2 and pressing OK with dark still selected.
            if (this.originalMode != this.selectedMode) {
                // The preference is written before the listener is told and the theme refreshed,
                // and the listener receives the localized label for the new mode.
                AppPreferences.getInstance().setThemeMode(this.selectedMode);
                if (this.listener != null) {
                    // The label is LanguageNames.LANGUAGES indexed by mode, so its entries must stay
                    // in mode order 0, 1, 2.
                    this.listener.onThemeChosen(this.context.getString(LanguageNames.LANGUAGES[this.selectedMode]));
                }
                // The cast requires the manager's provider to be a ThemeProvider.
                ThemeProvider themeProvider = (ThemeProvider) ThemeManager.getInstance().getProvider();
                // For mode 0, the night bits of uiMode choose dark or light. Mode 2 gets dark, and
                // mode 1 or any other value gets light.
                int i = this.selectedMode;
                // mode 0 follows the system night mode
                Theme newTheme = i == 0 ?
                        ((this.context.getResources().getConfiguration().uiMode & 48) == 32 ? themeProvider.darkTheme() : themeProvider.lightTheme()) :
                        i == 2 ? themeProvider.darkTheme() : themeProvider.lightTheme();
                ThemeManager.getInstance().refreshOnMainThread(newTheme);
            }
            dismiss();
            return;
        }
        if (viewId == ResourceIds.dialog_cancel) {
            dismiss();
        }
    }
}
