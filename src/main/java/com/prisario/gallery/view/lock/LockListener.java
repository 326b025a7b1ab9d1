package com.prisario.gallery.view.lock;

/**
 * What a {@link LockView} reports to the screen that sets or checks the password: the current
 * password was entered right, or a new one was entered twice and saved.
 */
public interface LockListener {

    void onLockSuccess();

    void onLockFinished();
}
