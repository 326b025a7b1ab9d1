/*
 * Lets the user pick a sort type, which is read from and saved to AppPreferences, and announces a
 * change on the main-thread event bus. The pick is held in mode and shown by one check icon;
 * confirm stores and posts it, and cancel discards it.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.BaseDialog;

import app.gallery.AppPreferences;

import app.events.MainThreadBus;
import events.SortChangedEvent;

import resources.Layouts;
import app.resources.ResourceIds;

import theme.ThemeManager;

public class SortModeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Pending sort type: the rows set 1, 2 or 7, and it starts at the stored value.
     */
    private int mode;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;

    public SortModeDialog(Context context) {
        super(context);
        // Read once at construction, so each new dialog shows the stored value again.
        this.mode = AppPreferences.getInstance().getAddressSortType();
    }

    /**
     * Clears all three icons, then selects one: 2 checks the second, 7 the third, and any other
     * value, such as 0 or 1, the first.
     */
    private void updateIcons() {
        firstIcon.setSelected(false);
        secondIcon.setSelected(false);
        thirdIcon.setSelected(false);
        int i = mode;
        if (i != 2) {
            if (i != 7) {
                firstIcon.setSelected(true);
                return;
            }
            thirdIcon.setSelected(true);
            return;
        }
        secondIcon.setSelected(true);
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogUtils.getStateDrawable(ThemeManager.getInstance().getStyle().getDialogColor());
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(Layouts.dialogSortMode, null);
        inflate.findViewById(ResourceIds.sortTypeOne).setOnClickListener(this);
        inflate.findViewById(ResourceIds.sortTypeTwo).setOnClickListener(this);
        inflate.findViewById(ResourceIds.sortTypeSeven).setOnClickListener(this);
        inflate.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        inflate.findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        firstIcon = inflate.findViewById(ResourceIds.sortTypeOneCheck);
        secondIcon = inflate.findViewById(ResourceIds.sortTypeTwoCheck);
        thirdIcon = inflate.findViewById(ResourceIds.sortTypeSevenCheck);
        // Shows the stored type before any tap.
        updateIcons();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.sortTypeZero) {
            mode = 0;
            updateIcons();
        } else if (id == ResourceIds.sortTypeOne) {
            mode = 1;
            updateIcons();
        } else if (id == ResourceIds.sortTypeTwo) {
            mode = 2;
            updateIcons();
        } else if (id == ResourceIds.sortTypeSeven) {
            mode = 7;
            updateIcons();
        } else if (id == ResourceIds.confirmButton) {
            // Saved before the event is posted, so listeners that read the preference see the new
            // value.
            AppPreferences.getInstance().setAddressSortType(mode);
            MainThreadBus.getInstance().post(SortChangedEvent.create());
            dismiss();
        } else if (id == ResourceIds.cancelButton) {
            // Cancel keeps the stored type unchanged.
            dismiss();
        }
    }
}
