/*
 * Picks one value from 2, 3, 4, 5, 6, 7 and 12, one per row, with each label built from
 * R.string.day and its number, and writes it to ColumnSettings on confirm. mode 0 edits the layout
 * type through getRawLayoutType and setLayoutType and offers only the first four rows, values 2 to
 * 5. Any other mode edits the column count: rows appear only for values in getColumnOptions. There
 * useLocaleWeek decides whether 12 stays offered and whether getColumnCount or
 * getEffectiveColumnCount is read and compared. The pending value lives in selectedDay and is
 * written only when it differs from the stored one.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialog;

import app.gallery.album.ColumnSettings;

import theme.ThemeManager;

import res.R;

public class WeekdayDialog extends BaseDialog implements View.OnClickListener {
    private final int mode;
    /**
     * When false, 12 is stripped from the options so its row is hidden, and
     * getEffectiveColumnCount replaces getColumnCount for loading and comparing.
     */
    private final boolean useLocaleWeek;
    /**
     * After a click it is one of 2 to 7 or 12; a loaded value outside that set shows no mark until
     * the user picks one.
     */
    private int selectedDay;
    private ImageView mondayView;
    private ImageView tuesdayView;
    private ImageView wednesdayView;
    private ImageView thursdayView;
    private ImageView fridayView;
    private ImageView saturdayView;
    private ImageView allDaysView;

    public WeekdayDialog(Context context, int mode, boolean useLocaleWeek) {
        super(context);
        this.mode = mode;
        this.useLocaleWeek = useLocaleWeek;
    }

    /**
     * Linear scan; an empty array yields false.
     */
    private boolean contains(int[] values, int target) {
        for (int value : values) {
            if (value == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two passes: count the entries other than 12, then copy them in order into an array of that
     * size. Example: {2, 3, 4, 12} gives count 3 and {2, 3, 4}; every 12 is removed and an empty
     * input gives an empty array.
     */
    private int[] removeAllDaysValue(int[] values) {
        int count = 0;
        for (int value : values) {
            if (value != 12) {
                count++;
            }
        }
        int[] result = new int[count];
        int index = 0;
        for (int value : values) {
            if (value != 12) {
                result[index++] = value;
            }
        }
        return result;
    }

    private void updateSelection() {
        mondayView.setSelected(false);
        tuesdayView.setSelected(false);
        wednesdayView.setSelected(false);
        thursdayView.setSelected(false);
        fridayView.setSelected(false);
        saturdayView.setSelected(false);
        allDaysView.setSelected(false);
        // 12 belongs to the seventh row and is checked before the switch; a value in neither place
        // leaves every mark clear.
        if (selectedDay == 12) {
            allDaysView.setSelected(true);
            return;
        }
        switch (selectedDay) {
            case 2:
                mondayView.setSelected(true);
                break;
            case 3:
                tuesdayView.setSelected(true);
                break;
            case 4:
                wednesdayView.setSelected(true);
                break;
            case 5:
                thursdayView.setSelected(true);
                break;
            case 6:
                fridayView.setSelected(true);
                break;
            case 7:
                saturdayView.setSelected(true);
                break;
        }
    }

    private void setDayVisibility(View root, int id, int[] options, int day) {
        // A row is shown only when its value is in options, e.g. options {3, 4, 5} show the second
        // to fourth rows and hide the rest.
        root.findViewById(id).setVisibility(contains(options, day) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean hasCustomBackground() {
        return true;
    }

    @Override
    protected Drawable createBackground() {
        return DialogUtils.getStateDrawable(ThemeManager.getInstance().getStyle().getDialogColor());
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_week, null);
        // Rows five to seven are hidden, leaving values 2 to 5; the column options are not
        // consulted in this mode.
        if (mode == 0) {
            selectedDay = ColumnSettings.getInstance().getRawLayoutType();
            root.findViewById(R.id.week_item5).setVisibility(View.GONE);
            root.findViewById(R.id.week_item6).setVisibility(View.GONE);
            root.findViewById(R.id.week_item7).setVisibility(View.GONE);
        } else {
            // All seven rows pass through setDayVisibility below, so in this mode the options
            // alone decide which rows appear.
            int[] dayOptions = ColumnSettings.getInstance().getColumnOptions();
            if (!useLocaleWeek) {
                dayOptions = removeAllDaysValue(dayOptions);
                selectedDay = ColumnSettings.getInstance().getEffectiveColumnCount();
            } else {
                selectedDay = ColumnSettings.getInstance().getColumnCount();
            }
            setDayVisibility(root, R.id.week_item1, dayOptions, 2);
            setDayVisibility(root, R.id.week_item2, dayOptions, 3);
            setDayVisibility(root, R.id.week_item3, dayOptions, 4);
            setDayVisibility(root, R.id.week_item4, dayOptions, 5);
            setDayVisibility(root, R.id.week_item5, dayOptions, 6);
            setDayVisibility(root, R.id.week_item6, dayOptions, 7);
            setDayVisibility(root, R.id.week_item7, dayOptions, 12);
        }
        // Listeners are set on hidden rows as well; a GONE row takes no clicks, so they cannot
        // fire.
        root.findViewById(R.id.week_item1).setOnClickListener(this);
        root.findViewById(R.id.week_item2).setOnClickListener(this);
        root.findViewById(R.id.week_item3).setOnClickListener(this);
        root.findViewById(R.id.week_item4).setOnClickListener(this);
        root.findViewById(R.id.week_item5).setOnClickListener(this);
        root.findViewById(R.id.week_item6).setOnClickListener(this);
        root.findViewById(R.id.week_item7).setOnClickListener(this);
        root.findViewById(R.id.sure_btn).setOnClickListener(this);
        root.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mondayView = (ImageView) root.findViewById(R.id.week_item1_select);
        tuesdayView = (ImageView) root.findViewById(R.id.week_item2_select);
        wednesdayView = (ImageView) root.findViewById(R.id.week_item3_select);
        thursdayView = (ImageView) root.findViewById(R.id.week_item4_select);
        fridayView = (ImageView) root.findViewById(R.id.week_item5_select);
        saturdayView = (ImageView) root.findViewById(R.id.week_item6_select);
        allDaysView = (ImageView) root.findViewById(R.id.week_item7_select);
        ((TextView) root.findViewById(R.id.week_item1_text)).setText(context.getString(R.string.day, String.valueOf(2)));
        ((TextView) root.findViewById(R.id.week_item2_text)).setText(context.getString(R.string.day, String.valueOf(3)));
        ((TextView) root.findViewById(R.id.week_item3_text)).setText(context.getString(R.string.day, String.valueOf(4)));
        ((TextView) root.findViewById(R.id.week_item4_text)).setText(context.getString(R.string.day, String.valueOf(5)));
        ((TextView) root.findViewById(R.id.week_item5_text)).setText(context.getString(R.string.day, String.valueOf(6)));
        ((TextView) root.findViewById(R.id.week_item6_text)).setText(context.getString(R.string.day, String.valueOf(7)));
        ((TextView) root.findViewById(R.id.week_item7_text)).setText(context.getString(R.string.day, String.valueOf(12)));
        // Runs only after every mark view is bound, since it touches all of them.
        updateSelection();
        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.week_item1) {
            selectedDay = 2;
            updateSelection();
        } else if (id == R.id.week_item2) {
            selectedDay = 3;
            updateSelection();
        } else if (id == R.id.week_item3) {
            selectedDay = 4;
            updateSelection();
        } else if (id == R.id.week_item4) {
            selectedDay = 5;
            updateSelection();
        } else if (id == R.id.week_item5) {
            selectedDay = 6;
            updateSelection();
        } else if (id == R.id.week_item6) {
            selectedDay = 7;
            updateSelection();
        } else if (id == R.id.week_item7) {
            selectedDay = 12;
            updateSelection();
        } else if (id == R.id.sure_btn) {
            // Each branch writes only on change and compares against the same getter used to load
            // selectedDay, so confirming an untouched dialog writes nothing; both non-zero
            // branches store through setColumnCount.
            if (mode == 0) {
                if (selectedDay != ColumnSettings.getInstance().getRawLayoutType()) {
                    ColumnSettings.getInstance().setLayoutType(selectedDay);
                }
            } else if (useLocaleWeek) {
                if (selectedDay != ColumnSettings.getInstance().getColumnCount()) {
                    ColumnSettings.getInstance().setColumnCount(selectedDay);
                }
            } else if (selectedDay != ColumnSettings.getInstance().getEffectiveColumnCount()) {
                ColumnSettings.getInstance().setColumnCount(selectedDay);
            }
            dismiss();
        } else if (id == R.id.cancel_btn) {
            dismiss();
        }
    }
}
