/*
 * Shows a non-draggable, wrap-height bottom sheet with a confirm and a cancel button, and runs a
 * caller's listener when confirm is tapped. newInstance stores the listener in a ViewModel held by
 * the activity's ViewModelStore, and onCreateContentView fetches that same ViewModel from the same
 * store. The listener therefore reaches the fragment without arguments and outlives a
 * configuration change. The sheet background switches between a dark and a light drawable to
 * follow the current theme.
 */
package dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.base.activity.BActivity;

import base.BaseBottomSheetFragment;

import compat.ResourceLoader;

import gallery.R;

import skin.Theme;

import theme.ThemeManager;

import util.DensityUtils;
import util.DrawableUtils;

public class ActionDialog extends BaseBottomSheetFragment {
    /**
     * Every ActionDialog opened from the same activity reads this one shared ViewModel, so calling
     * newInstance again replaces the listener for any sheet that is still showing.
     */
    public static ActionDialog newInstance(BActivity activity, ActionListener action) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ActionViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), factory).get(ActionViewModel.class);
        viewModel.setAction(action);
        return new ActionDialog();
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Override
    protected boolean isFullHeight() {
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ActionViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), factory).get(ActionViewModel.class);
        // This is null when newInstance never ran for this activity's store, for instance after
        // the process was recreated; the confirm button then only closes the sheet.
        ActionListener action = viewModel.getAction();

        View root = inflater.inflate(R.layout.dialog_action, null);
        TextView yes = root.findViewById(R.id.action_yes);
        // The selector is rebuilt from the current theme color each time the view is created, so
        // the button follows theme changes.
        yes.setBackground(DrawableUtils.createSelector(ThemeManager.getInstance().getStyle().getThemeColor(), 0xb3ffffff, DensityUtils.dp2px(activity, 100.0F)));
        yes.setOnClickListener(v -> {
            if (action != null) {
                action.onAction();
            }
            dismiss();
        });
        root.findViewById(R.id.action_no).setOnClickListener(v -> dismiss());
        return root;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        int resId = ((Theme) ThemeManager.getInstance().getStyle()).isDarkStyle() ? R.drawable.dialog_action_bg_dark : R.drawable.dialog_action_bg_light;
        return ResourceLoader.getDrawable(activity, resId);
    }

    public interface ActionListener {
        void onAction();
    }

    public static class ActionViewModel extends ViewModel {
        private ActionListener action;

        public void setAction(ActionListener action) {
            this.action = action;
        }

        public ActionListener getAction() {
            return action;
        }
    }
}
