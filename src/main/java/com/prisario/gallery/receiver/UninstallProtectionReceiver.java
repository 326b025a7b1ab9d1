package com.prisario.gallery.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator. While it is active the app cannot be uninstalled until the
 * user turns it off again in the security settings, which protects the private space.
 */
public class UninstallProtectionReceiver extends DeviceAdminReceiver {
}
