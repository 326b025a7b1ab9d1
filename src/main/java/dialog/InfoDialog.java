/*
 * Builds the about dialog's layout in code: a vertical column with the app label, a version line
 * from a string resource formatted with versionName, a description, and an OK row that dismisses.
 * Text is near-opaque white or black depending on whether the current theme style is dark. OK uses
 * the style's accent colour. dp converts every size with the display density.
 */
package dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseDialog;

import app.resources.ResourceIds2;
import theme.ThemeManager;

/**
 * About the app: its name, version and a short description.
 */
public class InfoDialog extends BaseDialog {

    public InfoDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        boolean dark = ThemeManager.getInstance().getStyle().isDark();
        // The alpha byte 0xDE is about 87% opacity, over white for dark themes and black for light
        // ones.
        int textColor = dark ? 0xDEFFFFFF : 0xDE000000;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(20), dp(24), dp(12));

        TextView title = new TextView(context);
        // The title comes from the application info through the package manager, so it is the
        // app's label rather than a fixed string.
        title.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        TextView version = new TextView(context);
        version.setText(context.getString(ResourceIds2.about_version, getVersionName()));
        version.setTextColor(textColor);
        version.setPadding(0, dp(8), 0, 0);
        root.addView(version);

        TextView message = new TextView(context);
        message.setText(ResourceIds2.about_message);
        message.setTextColor(textColor);
        message.setPadding(0, dp(12), 0, 0);
        root.addView(message);

        TextView ok = new TextView(context);
        ok.setText(android.R.string.ok);
        ok.setTextColor(ThemeManager.getInstance().getStyle().getAccentColor());
        // OK fills the row's width, with its text aligned to the end edge.
        ok.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // A 48dp minimum height gives the single OK row a full-size touch target.
        ok.setMinHeight(dp(48));
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private String getVersionName() {
        try {
            // Flags 0 ask only for the basic package info, which includes versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version line is formatted with an empty string instead.
            return "";
        }
    }

    private int dp(float value) {
        // For example, 24dp at density 2.75 rounds to 66 pixels.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
