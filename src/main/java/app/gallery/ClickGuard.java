package app.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.Strings;

import com.prisario.gallery.entity.GroupEntity;

import theme.ThemeManager;

/**
 * Small view helpers shared by the screens: the fast-click guard, the empty-view text for an
 * album, and a few theme-colored bits.
 */
public final class ClickGuard {
    /** Two clicks closer than this are one click. */
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private ClickGuard() {
    }

    /**
     * True when the previous click came less than 500 ms ago: the caller drops this one. Otherwise
     * the click is recorded and false is returned.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isBlocked() {
        return isFastClick();
    }

    public static boolean isAllowed() {
        return isFastClick();
    }

    public static boolean canClick() {
        return isFastClick();
    }

    /** Counts now as a click, so a click right after it is dropped. */
    public static void recordClick(Object source) {
        lastClickTime = SystemClock.elapsedRealtime();
    }

    /** Forgets the last click, so the next one always passes. */
    public static void reset(Object source) {
        lastClickTime = 0;
    }

    /**
     * Shows the empty text that fits the album: the view itself when it is a TextView, else its
     * child ResourceIds.empty_message.
     */
    public static void setupEmptyView(View emptyView, GroupEntity group) {
        if (emptyView == null) {
            return;
        }
        TextView textView = emptyView instanceof TextView ? (TextView) emptyView : (TextView) emptyView.findViewById(ResourceIds.empty_message);
        if (textView != null) {
            textView.setText(getEmptyText(group));
        }
    }

    public static void bindEmptyView(View emptyView, GroupEntity group) {
        setupEmptyView(emptyView, group);
    }

    public static void bind(View emptyView, GroupEntity group) {
        setupEmptyView(emptyView, group);
    }

    public static void setupGroupHeader(View emptyView, GroupEntity group) {
        setupEmptyView(emptyView, group);
    }

    private static int getEmptyText(GroupEntity group) {
        switch (group == null ? 0 : group.getAlbumId()) {
            case 6:
                return Strings.empty_places;
            case 9:
                return Strings.empty_search;
            case 12:
                return Strings.empty_private;
            case 13:
                return Strings.empty_trash;
            default:
                return Strings.empty_photos;
        }
    }

    /** The theme's accent color. */
    public static int getThemeColor(Context context) {
        return ThemeManager.getInstance().getStyle().getAccentColor();
    }

    /** A rounded progress track with the accent-colored part clipped to the progress level. */
    public static Drawable createProgressDrawable(Object owner) {
        int accent = ThemeManager.getInstance().getStyle().getAccentColor();
        GradientDrawable track = new GradientDrawable();
        track.setCornerRadius(100);
        track.setColor(Color.argb(0x33, Color.red(accent), Color.green(accent), Color.blue(accent)));
        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(100);
        bar.setColor(accent);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    /** Tints the text cursor (API 29+; older systems keep their cursor). */
    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            int width = (int) (2 * editText.getResources().getDisplayMetrics().density);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setSize(width, (int) editText.getTextSize());
            editText.setTextCursorDrawable(shape);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }
}
