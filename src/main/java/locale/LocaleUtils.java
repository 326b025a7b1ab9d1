package locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps screens on the device's language: contexts are wrapped with it, and a screen created
 * under another language is recreated when it comes back to the front.
 */
public class LocaleUtils {
    private static final Map<Activity, Locale> screenLocales = new WeakHashMap<>();

    public static Locale getLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (!configuration.getLocales().isEmpty()) {
            return configuration.getLocales().get(0);
        }
        return Locale.getDefault();
    }

    private static Locale localeOf(Configuration configuration) {
        return configuration.getLocales().isEmpty() ? Locale.getDefault() : configuration.getLocales().get(0);
    }

    /**
     * The context itself when it already uses the device language.
     */
    public static Context wrapContext(Context base) {
        Locale locale = getLocale();
        Configuration current = base.getResources().getConfiguration();
        if (locale.equals(localeOf(current))) {
            return base;
        }
        Configuration configuration = new Configuration(current);
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /**
     * Records the device language the screen was built under.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        screenLocales.put(activity, getLocale());
    }

    public static void onResume(Activity activity) {
        Locale created = screenLocales.get(activity);
        if (created != null && !created.equals(getLocale())) {
            screenLocales.put(activity, getLocale());
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        screenLocales.remove(activity);
    }

    /**
     * A configuration change the screen handles itself: the new language becomes the default and
     * the screen counts as built under it.
     */
    public static void applyConfiguration(Activity activity, Configuration configuration) {
        Locale.setDefault(localeOf(configuration));
        screenLocales.put(activity, getLocale());
    }

    public static void applyLocale(Context context, Configuration configuration) {
        Locale.setDefault(localeOf(configuration));
    }

    /**
     * Puts the device language back as the default, e.g. after a date-format change.
     */
    public static void applyLocale(Context context) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
