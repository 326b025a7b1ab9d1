/*
 * Makes its child follow the sibling with id memory_header_menu: the coordinator calls
 * onDependentViewChanged when that view changes, and the child copies its translationY. Vertical
 * nested scrolls are accepted, though no scroll callback acts on them.
 */
package com.prisario.gallery.module.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.resources.R;

public class MemoryViewBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * No-arg form for attaching in code; the two-argument one serves inflation from layout XML.
     */
    public MemoryViewBehavior() {
    }

    public MemoryViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == R.id.memory_header_menu;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        child.setTranslationY(dependency.getTranslationY());
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // 2: vertical scroll axis
        return (nestedScrollAxes & 2) != 0;
    }
}
