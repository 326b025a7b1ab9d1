package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * The top bar of a screen: a Toolbar with the screen's title and a back arrow that closes the
 * screen. Screens may add their own views to the bar. It is itself the Toolbar, so screens that
 * take the toolbar view as a Toolbar and those that take it as this class share one layout.
 */
public class CustomToolbarLayout extends Toolbar {
    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title takes the theme's text colour.
        setTag("text");
    }

    public Toolbar getToolbar() {
        return this;
    }

    /** Shows title, and a back arrow that finishes activity. */
    public void setup(Activity activity, String title) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable back = a.getDrawable(0);
        a.recycle();
        if (back != null) {
            setNavigationIcon(back);
        }
        setNavigationOnClickListener(v -> activity.onBackPressed());
        setTitle(title);
    }

    public void setup(Activity activity, int titleRes) {
        setup(activity, activity.getString(titleRes));
    }

    public void setupToolbar(Activity activity, int titleRes) {
        setup(activity, titleRes);
    }

    public void setupWithTitleRes(Activity activity, int titleRes) {
        setup(activity, titleRes);
    }

    public void setupWithTitle(Activity activity, String title) {
        setup(activity, title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitle(Activity activity, String title) {
        setup(activity, title);
    }

    public void setTitleRes(Activity activity, int titleRes) {
        setup(activity, titleRes);
    }

    /** Puts view into the bar, e.g. a select-mode header over the title. */
    public void addCustomView(View view, ViewGroup.LayoutParams params) {
        addView(view, params);
    }

    public void setCustomView(View view, ViewGroup.LayoutParams params) {
        addCustomView(view, params);
    }
}
