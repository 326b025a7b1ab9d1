/*
 * Exposes two styleable attribute arrays, each with the indexes of its attributes, for reading
 * custom XML attributes through obtainStyledAttributes. Each index is a position in its own array,
 * not an attribute id.
 */
package app.resources;

import com.prisario.gallery.R;

/** Styleable arrays and attribute indexes of AnimationSizeView and the video SeekBar, from the aapt-made R. */
public abstract class StyleableIds {
    /**
     * Pass this array to obtainStyledAttributes, then read the TypedArray with the
     * AnimationSizeView_ indexes below; they are valid only against this array.
     */
    public static int[] AnimationSizeView = R.styleable.AnimationSizeView;
    public static int AnimationSizeView_itemSpacing = R.styleable.AnimationSizeView_itemSpacing;
    public static int AnimationSizeView_verticalGap = R.styleable.AnimationSizeView_verticalGap;
    public static int AnimationSizeView_labelText = R.styleable.AnimationSizeView_labelText;
    public static int AnimationSizeView_size = R.styleable.AnimationSizeView_size;
    public static int AnimationSizeView_vertical = R.styleable.AnimationSizeView_vertical;
    public static int AnimationSizeView_centered = R.styleable.AnimationSizeView_centered;
    public static int AnimationSizeView_unitType = R.styleable.AnimationSizeView_unitType;
    public static int AnimationSizeView_valueTextSize = R.styleable.AnimationSizeView_valueTextSize;
    public static int AnimationSizeView_unitTextSize = R.styleable.AnimationSizeView_unitTextSize;
    public static int AnimationSizeView_labelTextSize = R.styleable.AnimationSizeView_labelTextSize;
    public static int AnimationSizeView_valueTextColor = R.styleable.AnimationSizeView_valueTextColor;
    public static int AnimationSizeView_unitTextColor = R.styleable.AnimationSizeView_unitTextColor;
    public static int AnimationSizeView_labelTextColor = R.styleable.AnimationSizeView_labelTextColor;

    /**
     * The seek bar fields drop the VideoSeekBar_videoSeekBar prefix; THUMB, MAX and the rest index
     * only into SEEK_BAR_ATTRS.
     */
    public static int[] SEEK_BAR_ATTRS = R.styleable.VideoSeekBar;
    public static int THUMB = R.styleable.VideoSeekBar_videoSeekBarThumb;
    public static int THUMB_OVERLAY = R.styleable.VideoSeekBar_videoSeekBarThumbOverlay;
    public static int THUMB_INSET = R.styleable.VideoSeekBar_videoSeekBarThumbInset;
    public static int TRACK = R.styleable.VideoSeekBar_videoSeekBarTrack;
    public static int PROGRESS = R.styleable.VideoSeekBar_videoSeekBarProgress;
    public static int TRACK_HEIGHT = R.styleable.VideoSeekBar_videoSeekBarTrackHeight;
    /**
     * An index into the attribute array, not the seek bar's maximum; the value comes from a
     * TypedArray getter.
     */
    public static int MAX = R.styleable.VideoSeekBar_videoSeekBarMax;
    public static int VERTICAL = R.styleable.VideoSeekBar_videoSeekBarVertical;
    public static int TAP_TO_SEEK = R.styleable.VideoSeekBar_videoSeekBarTapToSeek;
    public static int SHOW_TICKS = R.styleable.VideoSeekBar_videoSeekBarShowTicks;
    public static int TEXT_SIZE = R.styleable.VideoSeekBar_videoSeekBarTextSize;
    public static int TOUCH_MODE = R.styleable.VideoSeekBar_videoSeekBarTouchMode;
}
