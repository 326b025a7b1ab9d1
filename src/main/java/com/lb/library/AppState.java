package com.lb.library;

/**
 * Whether the preview flow is active in this process.
 */
public class AppState {
    private static final AppState INSTANCE = new AppState();
    private volatile boolean active;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
