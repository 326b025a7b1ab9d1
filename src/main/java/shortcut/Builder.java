package shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Pins a home-screen shortcut that opens the app. The type says what the shortcut is for
 * (1 a picture) and becomes part of its id.
 */
public class Builder {
    private final Context context;
    private int type;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Asks the launcher to pin the shortcut; false when the launcher does not support pinning.
     */
    public boolean create(String name, Bitmap icon) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return false;
        }
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, "shortcut_" + type + "_" + name)
                .setShortLabel(name)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        }
        return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
    }
}
