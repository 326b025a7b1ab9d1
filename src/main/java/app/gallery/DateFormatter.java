package app.gallery;

import android.text.format.DateFormat;

import com.lb.library.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates, times and video durations for the lists and detail screens. The date and time
 * formats are built once and cached; reset drops them so a change of locale or of the date format
 * setting takes effect.
 */
public final class DateFormatter {
    /**
     * Values below this are durations, not points in time: 1e9 ms is more than 277 hours.
     */
    private static final long MAX_DURATION = 1000000000L;
    /**
     * Epoch values below this are taken as seconds (1e11 ms is early 1973, 1e11 s is year 5138).
     */
    private static final long MIN_EPOCH_MILLIS = 100000000000L;

    private static java.text.DateFormat dateFormat;
    private static java.text.DateFormat timeFormat;
    private static SimpleDateFormat dayFormat;

    private DateFormatter() {
    }

    public static synchronized void reset() {
        dateFormat = null;
        timeFormat = null;
        dayFormat = null;
    }

    private static long toMillis(long time) {
        return time < MIN_EPOCH_MILLIS ? time * 1000L : time;
    }

    /**
     * The label on a grid cell: a duration for short values (videos), otherwise the date.
     */
    public static String format(long value) {
        if (value >= 0 && value < MAX_DURATION) {
            return formatDuration(value);
        }
        return formatDate(value);
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /**
     * Date only, in the system's date format when the user chose it, otherwise in the locale's
     * medium format.
     */
    public static synchronized String formatDate(long time) {
        if (dateFormat == null) {
            if (AppPreferences.getInstance().isSystemDateFormat()) {
                dateFormat = DateFormat.getDateFormat(AppHelper.getInstance().getContext());
            } else {
                dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault());
            }
        }
        return dateFormat.format(new Date(toMillis(time)));
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public static synchronized String formatTime(long time) {
        if (timeFormat == null) {
            timeFormat = DateFormat.getTimeFormat(AppHelper.getInstance().getContext());
        }
        return timeFormat.format(new Date(toMillis(time)));
    }

    /**
     * Month and day, e.g. "Mar 5" in English.
     */
    public static synchronized String formatDay(long time) {
        if (dayFormat == null) {
            dayFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd"), Locale.getDefault());
        }
        return dayFormat.format(new Date(toMillis(time)));
    }

    public static String formatWithSuffix(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(long duration) {
        long seconds = Math.max(0L, duration) / 1000L;
        long hours = seconds / 3600L;
        long minutes = seconds % 3600L / 60L;
        long secs = seconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
