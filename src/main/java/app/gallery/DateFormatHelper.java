package app.gallery;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts used as section titles and memory dates, in the user's locale. One instance keeps its
 * formats, so it is meant for one list build on one thread.
 */
public class DateFormatHelper {
    private final DateFormat dayFormat;
    private final DateFormat monthFormat;
    private final DateFormat shortDayFormat;
    private final Calendar calendar = Calendar.getInstance();

    public DateFormatHelper(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        dayFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        monthFormat = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "yyyyMMMM"), locale);
        shortDayFormat = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMd"), locale);
    }

    /**
     * The day of time, e.g. "March 3, 2024"; equal for all times of one calendar day.
     */
    public String formatDayKey(long time) {
        return dayFormat.format(new Date(time));
    }

    /**
     * The week of time, as the day its week starts on (the locale's first weekday).
     */
    public String formatWeekKey(long time) {
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        if (calendar.getTimeInMillis() > time) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return dayFormat.format(calendar.getTime());
    }

    /**
     * The month of time, e.g. "March 2024".
     */
    public String formatYearMonth(long time) {
        return monthFormat.format(new Date(time));
    }

    /**
     * The first day of a range: the full date.
     */
    public String formatStartDate(long time) {
        return dayFormat.format(new Date(time));
    }

    /**
     * The last day of a range: month and day when it is in the current year, else the full date.
     */
    public String formatEndDate(long time) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        if (calendar.get(Calendar.YEAR) == thisYear) {
            return shortDayFormat.format(new Date(time));
        }
        return dayFormat.format(new Date(time));
    }
}
