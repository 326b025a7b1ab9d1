/*
 * Walks the screens a user meets first on a 360 by 740 dp phone and checks that every visible
 * control has a size and lies inside its window. The single test opens the home screen, the More
 * popup, the viewer, search, each tab and four album entries, and calls check on each one. check
 * saves a screenshot, and walk descends the view tree, adding one message per fault to a shared
 * list. The list is asserted empty only at the end, so one run reports every fault on every
 * screen.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.photos.Screen;
import com.prisario.gallery.view.navigationbar.NavigationLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The screens a user reaches from the start, on a phone of 360 by 740 dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SmallPhoneTest {

    @Test
    public void theScreensNearTheStartShowEveryControlWhole() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
        Activity main = AppStart.launch();
        // Faults from all screens gather here, and the final assertion prints them together.
        List<String> faults = new ArrayList<>();
        check(main, "Photos", faults);
        AppStart.tap(AppStart.find(main, "More"));
        assertNotNull("More opened no menu", Screen.popup());
        check(Screen.popup(), "More", faults);
        // Back closes the More popup before the grid beneath it is tapped.
        main.onBackPressed();
        AppStart.tap(((RecyclerView) main.findViewById(R.id.image_gallery_recycler_view)).getChildAt(1));
        assertTrue("a photo's tap opened no viewer", main.findViewById(R.id.preview_back).isShown());
        check(main, "Viewer", faults);
        main.onBackPressed();
        AppStart.settle();
        visit(main, "Search", faults);
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        // Starts at 1 because tab 0 is the Photos tab, already checked as "Photos".
        for (int tab = 1; tab < tabs.getChildCount(); tab++) {
            AppStart.tap(tabs.getChildAt(tab));
            check(main, "tab " + tab, faults);
        }
        // Returns to the second tab, where the album entries below are found by their words.
        AppStart.tap(tabs.getChildAt(1));
        for (String entry : new String[] {"Camera", "Recent", "Clean up", "Private album"}) {
            visit(main, entry, faults);
        }
        assertEquals(faults.toString(), 0, faults.size());
    }

    /** Taps the word on the main screen, checks the screen it opens, and closes that again. */
    private static void visit(Activity main, String word, List<String> faults) throws Exception {
        // waitFor is used rather than find, so the tap does not run before the word is on screen.
        AppStart.tap(AppStart.waitFor(main, word));
        Activity opened = AppStart.follow(main);
        assertNotNull(word + " opened nothing", opened);
        check(opened, word, faults);
        opened.finish();
        AppStart.settle();
    }

    /** Adds each shown control or word that is 0 px, or off the window outside a scrolling list. */
    static void check(Activity activity, String screen, List<String> faults) throws Exception {
        check(activity.getWindow().getDecorView(), screen, faults);
    }

    static void check(View root, String screen, List<String> faults) throws Exception {
        // Spaces in the screen name become underscores in the screenshot name, so "tab 1" is saved
        // as "Smalltab_1".
        AppStart.capture(root, "Small" + screen.replace(' ', '_'));
        // The window rectangle is the root's own size in px with its origin at 0,0, matching the
        // window coordinates that getLocationInWindow gives.
        walk(root, new Rect(0, 0, root.getWidth(), root.getHeight()), false, screen, faults);
    }

    private static void walk(View view, Rect window, boolean scrolled, String screen, List<String> faults) {
        // A hidden view is skipped together with its whole subtree, since nothing in it is on
        // screen.
        if (!view.isShown()) {
            return;
        }
        // A control is anything clickable, a TextView with text or an ImageView with a drawable.
        // Empty text views and image views without a drawable are not checked, though their
        // children still are.
        boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        if (control) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                    : view.getResources().getResourceEntryName(view.getId());
            // A zero width or height is always a fault. The window test applies only to views with
            // no scrolling ancestor: in a 720 px wide window, a 48 px button at x 700 ends at 748
            // and is reported, while the same button inside a list may sit off screen.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(screen + ": " + name + " is " + place.toShortString());
            } else if (!scrolled && !window.contains(place)) {
                faults.add(screen + ": " + name + " is off the screen at " + place.toShortString());
            }
        }
        if (view instanceof ViewGroup) {
            // Once any ancestor scrolls, the flag stays true for every descendant. The scrolling
            // container itself was checked with its parent's flag.
            boolean scrolls = scrolled || view instanceof RecyclerView || view instanceof ScrollView
                    || view instanceof NestedScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), window, scrolls, screen, faults);
            }
        }
    }
}
