/*
 * Builds a delete confirmation whose message gives the number of affected items and says whether
 * they are removed for good. The count is the list size at construction. The permanent wording is
 * either passed in or worked out by isEligible from the SDK level, storage access, the duration
 * setting and the first item's state. The positive button dismisses and then calls the listener,
 * and the negative only dismisses.
 */
package dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.gallery.Defaults;

import app.device.DeviceCheck;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

public class ConfirmDialog3 extends BaseDialog {
    private final View.OnClickListener clickListener;
    private final int count;
    private final boolean showDeleteText;

    /**
     * The list must be non-null here, because its size is read before the null check inside
     * isEligible.
     */
    public ConfirmDialog3(Context context, List list, View.OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
        this.count = list.size();
        this.showDeleteText = isEligible(list);
    }

    public ConfirmDialog3(Context context, List list, boolean z, View.OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
        this.count = list.size();
        this.showDeleteText = z;
    }

    /**
     * True when any of these holds: API 30 or later without storage access, a duration setting of
     * 0, or a first element that is trashed or hidden. Only the first element is inspected, and it
     * must be an ImageEntity or the cast throws.
     */
    public boolean isEligible(List list) {
        return Build.VERSION.SDK_INT >= 30 && !DeviceCheck.hasStorageAccess() ||
                Defaults.durationSetting == 0 ||
                list != null && !list.isEmpty() &&
                        (((ImageEntity) list.get(0)).isTrashed() || ((ImageEntity) list.get(0)).isHidden());
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(this.context).inflate(ResourceIdBlockG.dialog_delete, null);
        TextView countText = view.findViewById(ResourceIds.dialog_message);
        // Counts of 0 and 1 both take the singular string, and the count is passed as the format
        // argument in either case.
        boolean isPlural = this.count > 1;
        if (this.showDeleteText) {
            countText.setText(this.context.getString(isPlural ? ResourceIds2.delete_forever_many : ResourceIds2.delete_forever_one, this.count));
        } else {
            countText.setText(this.context.getString(isPlural ? ResourceIds2.delete_many : ResourceIds2.delete_one, this.count));
        }
        view.findViewById(ResourceIds.dialog_positive).setOnClickListener(view2 -> {
            dismiss();
            if (this.clickListener != null) {
                this.clickListener.onClick(view2);
            }
        });
        view.findViewById(ResourceIds.dialog_negative).setOnClickListener(view3 -> dismiss());
        return view;
    }
}
