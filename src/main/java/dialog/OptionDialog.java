/*
 * Bottom dialog with a title, an action button and a close button. Its action listener travels
 * through an OptionViewModel held in the activity's ViewModelStore rather than through a
 * constructor argument. newInstance stores the listener in that ViewModel and returns a dialog
 * built with the no-arg constructor; createContentView fetches the same ViewModel from the
 * activity and reads the listener back. Because the ViewModel lives in the activity's store, a
 * dialog rebuilt with the no-arg constructor still finds the listener stored there last.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import base.BottomDialog;

import com.prisario.base.activity.BActivity;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;

public class OptionDialog extends BottomDialog {
    private View.OnClickListener listener;

    public OptionDialog() {
    }

    /**
     * For show(): the action button only closes unless newInstance stored a listener.
     */
    public OptionDialog(BActivity activity) {
        super(activity);
    }

    public static OptionDialog newInstance(final BActivity activity, View.OnClickListener clickListener) {
        ViewModelProvider.AndroidViewModelFactory optionsProvider = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ViewModelProvider lifecycleProvider = new ViewModelProvider(activity.getViewModelStore(), optionsProvider);
        OptionViewModel optionViewModel = lifecycleProvider.get(OptionViewModel.class);
        optionViewModel.setListener(clickListener);
        return new OptionDialog();
    }

    @Override
    public int getBackgroundColor() {
        return 0xFF1D1F24;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the ViewModel exactly as newInstance does, so both resolve to the one
        // OptionViewModel instance kept in that activity's store.
        ViewModelProvider.AndroidViewModelFactory optionsProvider = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ViewModelProvider lifecycleProvider = new ViewModelProvider(activity.getViewModelStore(), optionsProvider);
        OptionViewModel optionViewModel = lifecycleProvider.get(OptionViewModel.class);
        listener = optionViewModel.getListener();

        View dialogView = layoutInflater.inflate(Layouts.dialog_option, null);
        ((TextView) dialogView.findViewById(ResourceIds.option_title)).setText(activity.getString(Strings.option_dialog_title));

        // Calls the listener before dismissing; close only dismisses.
        dialogView.findViewById(ResourceIds.option_action).setOnClickListener((view) -> {
            if (listener != null) {
                listener.onClick(view);
            }
            dismiss();
        });

        dialogView.findViewById(ResourceIds.option_close).setOnClickListener((view) -> dismiss());
        return dialogView;
    }

    /**
     * Holds the listener, one per activity ViewModelStore, so a later newInstance on the same
     * activity replaces the earlier listener.
     */
    public static class OptionViewModel extends ViewModel {
        View.OnClickListener listener;

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener clickListener) {
            listener = clickListener;
        }
    }
}
