/*
 * Gathers the styleable data two seek-bar views need to read their XML attributes. Each int[] is
 * the attribute array given to obtainStyledAttributes, and each int after it is a position in the
 * TypedArray that call returns, so an index is meaningful only with the array of its own group.
 * All fields are non-final, so they are filled from R at class initialization and read at run time
 * rather than inlined.
 */
package res;

import com.prisario.gallery.R;

/** Styleable arrays and attribute indexes of CustomSeekBar and FilterSeekBar, from the aapt-made R. */
public abstract class SeekBarAttrs {
    /**
     * Assigning an array copies only the reference, so this field and R.styleable.CustomSeekBar
     * are one array, and changing its elements changes what R holds too.
     */
    public static int[] customSeekBar = R.styleable.CustomSeekBar;
    public static int customSeekBarBidirectional = R.styleable.CustomSeekBar_customSeekBarBidirectional;
    public static int customSeekBarMax = R.styleable.CustomSeekBar_customSeekBarMax;
    public static int customSeekBarProgress = R.styleable.CustomSeekBar_customSeekBarProgress;
    public static int customSeekBarTrackHeight = R.styleable.CustomSeekBar_customSeekBarTrackHeight;
    public static int customSeekBarTrackRadius = R.styleable.CustomSeekBar_customSeekBarTrackRadius;
    public static int customSeekBarThumbRadius = R.styleable.CustomSeekBar_customSeekBarThumbRadius;
    public static int customSeekBarBackgroundColor = R.styleable.CustomSeekBar_customSeekBarBackgroundColor;
    public static int customSeekBarProgressColor = R.styleable.CustomSeekBar_customSeekBarProgressColor;
    public static int customSeekBarThumbColor = R.styleable.CustomSeekBar_customSeekBarThumbColor;
    /**
     * Only the CustomSeekBar group has a show-ticks index, so the FilterSeekBar group below lists
     * fourteen indexes to this group's fifteen.
     */
    public static int customSeekBarShowTicks = R.styleable.CustomSeekBar_customSeekBarShowTicks;
    public static int customSeekBarShowText = R.styleable.CustomSeekBar_customSeekBarShowText;
    public static int customSeekBarTextCircle = R.styleable.CustomSeekBar_customSeekBarTextCircle;
    public static int customSeekBarTextBackgroundColor = R.styleable.CustomSeekBar_customSeekBarTextBackgroundColor;
    public static int customSeekBarTextColor = R.styleable.CustomSeekBar_customSeekBarTextColor;
    public static int customSeekBarTextOffset = R.styleable.CustomSeekBar_customSeekBarTextOffset;

    /**
     * Indexes from here down belong to FilterSeekBar and must be used with this array's
     * TypedArray, not with customSeekBar's, even where the names match after the prefix.
     */
    public static int[] filterSeekBar = R.styleable.FilterSeekBar;
    public static int filterSeekBarBidirectional = R.styleable.FilterSeekBar_filterSeekBarBidirectional;
    public static int filterSeekBarMax = R.styleable.FilterSeekBar_filterSeekBarMax;
    public static int filterSeekBarProgress = R.styleable.FilterSeekBar_filterSeekBarProgress;
    public static int filterSeekBarTrackHeight = R.styleable.FilterSeekBar_filterSeekBarTrackHeight;
    public static int filterSeekBarTrackRadius = R.styleable.FilterSeekBar_filterSeekBarTrackRadius;
    public static int filterSeekBarThumbRadius = R.styleable.FilterSeekBar_filterSeekBarThumbRadius;
    public static int filterSeekBarBackgroundColor = R.styleable.FilterSeekBar_filterSeekBarBackgroundColor;
    public static int filterSeekBarProgressColor = R.styleable.FilterSeekBar_filterSeekBarProgressColor;
    public static int filterSeekBarThumbColor = R.styleable.FilterSeekBar_filterSeekBarThumbColor;
    public static int filterSeekBarShowText = R.styleable.FilterSeekBar_filterSeekBarShowText;
    public static int filterSeekBarTextCircle = R.styleable.FilterSeekBar_filterSeekBarTextCircle;
    public static int filterSeekBarTextBackgroundColor = R.styleable.FilterSeekBar_filterSeekBarTextBackgroundColor;
    public static int filterSeekBarTextColor = R.styleable.FilterSeekBar_filterSeekBarTextColor;
    public static int filterSeekBarTextOffset = R.styleable.FilterSeekBar_filterSeekBarTextOffset;
}
