/*
 * Lets the user switch the date view between the grid and list modes held in Defaults. The pending
 * choice lives in layoutMode, loaded from Defaults.dateViewType when the content is built. Clicks
 * update it and the check marks, and only confirm applies it, and only when it differs.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.BaseDialog;

import app.gallery.album.ColumnSettings;

import app.gallery.AppPreferences;
import app.gallery.Defaults;

import app.events.MainThreadBus;
import app.events.DateViewChangeEvent;

import theme.ThemeManager;

import res.R;

public class LayoutModeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Pending mode; not applied until confirm, so cancel discards it.
     */
    private int layoutMode;
    private ImageView gridView;
    private ImageView listView;

    public LayoutModeDialog(Context context) {
        super(context);
    }

    private void updateSelection() {
        // A mode equal to neither constant leaves both marks clear.
        gridView.setSelected(layoutMode == Defaults.dateViewTypeGrid);
        listView.setSelected(layoutMode == Defaults.dateViewTypeList);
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
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_layout_mode, null);
        root.findViewById(R.id.item_grid).setOnClickListener(this);
        root.findViewById(R.id.item_list).setOnClickListener(this);
        root.findViewById(R.id.sure_btn).setOnClickListener(this);
        root.findViewById(R.id.cancel_btn).setOnClickListener(this);
        gridView = root.findViewById(R.id.item_grid_select);
        listView = root.findViewById(R.id.item_list_select);
        layoutMode = Defaults.dateViewType;
        updateSelection();
        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.item_grid) {
            layoutMode = Defaults.dateViewTypeGrid;
            updateSelection();
        } else if (id == R.id.item_list) {
            layoutMode = Defaults.dateViewTypeList;
            updateSelection();
        } else if (id == R.id.sure_btn) {
            // The static field is set before saving, reloading columns and posting, so code
            // reading Defaults.dateViewType from those steps sees the new mode; an unchanged
            // choice just dismisses without saving or posting.
            if (layoutMode != Defaults.dateViewType) {
                Defaults.dateViewType = layoutMode;
                AppPreferences.getInstance().setDateViewType(Defaults.dateViewType);
                ColumnSettings.getInstance().reloadColumns();
                MainThreadBus.getInstance().post(new DateViewChangeEvent());
            }
            dismiss();
        } else if (id == R.id.cancel_btn) {
            dismiss();
        }
    }
}
