/*
 * Application entry that runs the app initializer on create and, on every configuration change,
 * resets date formatting, applies the locale again and, in theme mode 0, follows the system light
 * or dark mode.
 */
package com.prisario.gallery.base;

import android.app.Application;
import android.content.res.Configuration;

import app.gallery.AppPreferences;
import app.gallery.DateFormatter;

import startup.AppInitializer;

import com.prisario.base.activity.BApplication;

import locale.LocaleUtils;

import theme.ThemeManager;

import skin.ThemeProvider;

public class MyApplication extends BApplication {

    @Override
    public void onAppCreate(Application app) {
        super.onAppCreate(app);
        new AppInitializer().init(app);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DateFormatter.reset();
        if (AppPreferences.getInstance().getThemeMode() == 0) {
            // Masks the night-mode bits of uiMode; 0x20 means the system night mode is on.
            boolean isDarkMode = (newConfig.uiMode & 0x30) == 0x20;
            ThemeProvider provider = (ThemeProvider) ThemeManager.getInstance().getProvider();
            ThemeManager.getInstance().refreshOnMainThread(isDarkMode ? provider.getDarkTheme() : provider.getLightTheme());
        }
        LocaleUtils.applyLocale(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

}
