package story;

/**
 * Story (memory) types. A memory's type is its id: the built-in kinds below take fixed numbers or
 * number ranges (a range holds one memory per day, place...), and memories the user makes get
 * numbers from FIRST_CUSTOM_ID up. Titles and dates of each kind are chosen in
 * AlbumStoryHelper.getStoriesWithInfo.
 */
public final class StoryTypes {
    public static final int DATE_TITLED = 1;
    public static final int DAY_TITLED = 2;
    public static final int PHOTOS_FIRST = 3;
    public static final int PHOTOS_1 = 4;
    public static final int PHOTOS_2 = 5;
    public static final int PHOTOS_3 = 6;
    public static final int PHOTOS_4 = 7;
    public static final int PHOTOS_5 = 8;
    public static final int MEDIA = 9;
    public static final int SPAN_1 = 10;
    public static final int SPAN_2 = 11;
    public static final int PLAIN_1 = 12;
    public static final int PLAIN_2 = 13;
    public static final int PLAIN_3 = 14;
    public static final int PLAIN_4 = 15;
    public static final int PLAIN_5 = 16;
    public static final int MONTHLY_1 = 17;
    public static final int MONTHLY_2 = 18;
    public static final int THEMED_1 = 20;
    public static final int THEMED_2 = 21;
    public static final int THEMED_3 = 22;
    public static final int THEMED_4 = 23;
    public static final int THEMED_5 = 24;
    public static final int ADDRESS_TIME_FIRST = 100;
    public static final int ADDRESS_TIME_LAST = 999;
    public static final int DATED_FIRST = 1000;
    public static final int DATED_LAST = 1999;
    public static final int SUGGESTION_FIRST = 2000;
    public static final int SUGGESTION_LAST = 2999;
    public static final int SECOND_SUGGESTION_FIRST = 3000;
    public static final int SECOND_SUGGESTION_LAST = 3999;
    public static final int ADDRESS_TITLE_FIRST = 4000;
    public static final int ADDRESS_TITLE_LAST = 4999;
    public static final int ADDRESS_RANGE_FIRST = 5000;
    public static final int ADDRESS_RANGE_LAST = 5999;
    public static final int ADDRESS_DATE_FIRST = 6000;
    public static final int ADDRESS_DATE_LAST = 6999;
    public static final int ADDRESS_RANGE_TITLE_FIRST = 7000;
    public static final int ADDRESS_RANGE_TITLE_LAST = 7999;
    /**
     * One memory per calendar day: DAY_FIRST plus the day's number since 1970-01-01.
     */
    public static final int DAY_FIRST = 100000;
    public static final int DAY_LAST = 199999;
    /**
     * Memories the user makes are numbered above this.
     */
    public static final int FIRST_CUSTOM_ID = 1000000;
    public static final int customTypeStart = FIRST_CUSTOM_ID;

    private StoryTypes() {
    }

    /**
     * The day memory of a time (local calendar day).
     */
    public static int dayType(long time) {
        long local = time + java.util.TimeZone.getDefault().getOffset(time);
        return DAY_FIRST + (int) Math.floorMod(local / 86400000L, (long) (DAY_LAST - DAY_FIRST + 1));
    }
}
