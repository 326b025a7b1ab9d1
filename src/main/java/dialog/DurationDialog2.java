/*
 * Lets the user pick a duration from six fixed values, starting from the value stored in
 * SettingsManager. The three id arrays and the durations array are parallel, so index i ties one
 * option row, its label and its check mark to durations[i]. createView wires the rows and buttons
 * to onClick and draws the initial checks. Tapping an option changes only the local duration and
 * redraws the checks. Positive goes through commit, which persists the choice, notifies the
 * listener and closes; negative closes and drops the change.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import com.prisario.gallery.view.skinview.ColorImageView;

import res.Layouts;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import player.SettingsManager;

public class DurationDialog2 extends BaseDialog implements View.OnClickListener {

    private final DurationListener listener;
    private int duration;

    /**
     * Each of these arrays must keep the same length and order as durations, because refreshChecks
     * and the label loop index them with the same i.
     */
    private static final int[] optionIds = {ResourceIds.duration_option_5, ResourceIds.duration_option_10, ResourceIds.duration_option_15, ResourceIds.duration_option_20, ResourceIds.duration_option_30, ResourceIds.duration_option_60};
    private static final int[] labelIds = {ResourceIds.duration_label_5, ResourceIds.duration_label_10, ResourceIds.duration_label_15, ResourceIds.duration_label_20, ResourceIds.duration_label_30, ResourceIds.duration_label_60};
    private static final int[] checkIds = {ResourceIds.duration_check_5, ResourceIds.duration_check_10, ResourceIds.duration_check_15, ResourceIds.duration_check_20, ResourceIds.duration_check_30, ResourceIds.duration_check_60};
    private static final int[] durations = {5, 10, 15, 20, 30, 60};

    public DurationDialog2(Context context, DurationListener listener) {
        super(context);
        this.listener = listener;
        // If the stored value is not one of the six durations, no check mark is selected until the
        // user taps an option.
        duration = SettingsManager.getInstance().getDuration();
    }

    /**
     * Selects exactly the check whose duration equals the current value. For example, duration 20
     * selects checkIds[3] and clears the other five.
     */
    private void refreshChecks(View view) {
        for (int i = 0; i < durations.length; i++) {
            ColorImageView img = view.findViewById(checkIds[i]);
            img.setSelected(duration == durations[i]);
        }
    }

    /**
     * The value is saved before the listener is called, so a listener that reads SettingsManager
     * already sees the new duration.
     */
    private void commit() {
        SettingsManager.getInstance().setDuration(duration);
        if (listener != null) {
            listener.onDurationChanged(duration);
        }
        dismiss();
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_duration, null);
        for (int optionId : optionIds) {
            view.findViewById(optionId).setOnClickListener(this);
        }
        for (int i = 0; i < labelIds.length; i++) {
            TextView textView = (TextView) view.findViewById(labelIds[i]);
            // Each label is the duration_format string filled with its number, so the shown text
            // always matches the value the row stores.
            textView.setText(context.getString(ResourceIds2.duration_format, durations[i]));
        }
        view.findViewById(ResourceIds.dialog_positive).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_negative).setOnClickListener(this);
        refreshChecks(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.duration_option_5) {
            duration = 5;
            // rootView comes from BaseDialog. Only the checks are redrawn here, and nothing is
            // saved until positive is pressed.
            refreshChecks(rootView);
        } else if (id == ResourceIds.duration_option_10) {
            duration = 10;
            refreshChecks(rootView);
        } else if (id == ResourceIds.duration_option_15) {
            duration = 15;
            refreshChecks(rootView);
        } else if (id == ResourceIds.duration_option_20) {
            duration = 20;
            refreshChecks(rootView);
        } else if (id == ResourceIds.duration_option_30) {
            duration = 30;
            refreshChecks(rootView);
        } else if (id == ResourceIds.duration_option_60) {
            duration = 60;
            refreshChecks(rootView);
        } else if (id == ResourceIds.dialog_positive) {
            commit();
        } else if (id == ResourceIds.dialog_negative) {
            dismiss();
        }
    }

    public interface DurationListener {
        void onDurationChanged(int duration);
    }
}
