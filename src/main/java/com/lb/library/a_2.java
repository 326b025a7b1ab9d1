package com.lb.library;

import android.content.Context;

/**
 * The library's application holder under its short name: a_2.f().i() is the application
 * context (AppHelper.getInstance().getContext()).
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 f() {
        return INSTANCE;
    }

    public Context i() {
        return AppHelper.getInstance().getContext();
    }
}
