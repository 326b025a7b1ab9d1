/*
 * Shows the current choice as its own text and, when tapped, opens a modal list of all choices
 * anchored below it. setItemLayout inflates a layout, gathers the text of each TextView it reaches
 * (depth first, in child order) into items, and resets the choice to the first. A pick in the list
 * stores its position, shows its text, closes the list, then hands the same arguments to the
 * listener given to setOnItemClickListener. Until some texts are gathered, tapping does nothing.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down choice shown as its chosen text. The choices are the texts of a layout's views;
 * tapping opens them in a list, and a pick is shown and reported.
 */
public class CustomSpinner extends AppCompatTextView {
    /**
     * Texts in the order they were found; the popup's adapter reads this list directly.
     */
    private final List<CharSequence> items = new ArrayList<>();
    private AdapterView.OnItemClickListener listener;
    /**
     * Index into items; set to 0 by setItemLayout even when items is empty.
     */
    private int selectedPosition;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showChoices());
    }

    /** Takes the choices from the text views in the layout layoutRes. */
    public void setItemLayout(int layoutRes) {
        items.clear();
        // Inflated without a parent only to read its texts; the view tree is not kept.
        View root = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        collectTexts(root);
        selectedPosition = 0;
        // A layout with no TextView shows empty text.
        setText(items.isEmpty() ? "" : items.get(0));
    }

    private void collectTexts(View view) {
        // A TextView's own children are not searched; for a group holding TextViews "A" and "B",
        // items becomes A, B.
        if (view instanceof TextView) {
            items.add(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i));
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void showChoices() {
        if (items.isEmpty()) {
            return;
        }
        // A new popup is built on each tap over the current items.
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            selectedPosition = position;
            setText(items.get(position));
            popup.dismiss();
            // The listener is optional and runs after the text is updated and the list closed, so
            // getSelectedPosition already returns the picked position.
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }
}
