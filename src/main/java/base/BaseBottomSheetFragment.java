/*
 * Sets up a Material bottom sheet each time it starts. onCreateView hands building the content to
 * the subclass's onCreateContentView. onStart then finds the sheet view, applies the background
 * and height hooks, sets dragging from isDraggable, and forces the sheet open fully expanded with
 * the collapsed state skipped.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet that opens fully expanded. Subclasses supply the content, its background and
 * whether the sheet can be dragged down or fills the screen height.
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from attach onward; requireActivity cannot fail here because the fragment has just
        // been attached.
        activity = requireActivity();
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected boolean isDraggable() {
        return true;
    }

    protected boolean isFullHeight() {
        return false;
    }

    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Only a BottomSheetDialog has the sheet view and the behavior used below, so any other
        // dialog keeps its defaults.
        if (!(dialog instanceof BottomSheetDialog)) {
            return;
        }
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            Drawable background = getBackgroundDrawable();
            if (background != null) {
                sheet.setBackground(background);
            } else {
                // With no drawable the sheet is made transparent, so the content view's own
                // background is what shows.
                sheet.setBackgroundColor(Color.TRANSPARENT);
            }
            if (isFullHeight()) {
                ViewGroup.LayoutParams params = sheet.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                sheet.setLayoutParams(params);
            }
        }
        BottomSheetBehavior<?> behavior = ((BottomSheetDialog) dialog).getBehavior();
        behavior.setDraggable(isDraggable());
        // With collapsed skipped, dragging the sheet down from expanded hides it instead of
        // stopping at the peek height.
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
