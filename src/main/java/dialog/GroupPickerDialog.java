/*
 * Shows a list of groups with a leading "create new" header row and lets the user select at most
 * one group. Position 0 of the adapter is the header, so each group row at position p maps to
 * items.get(p - 1). Tapping a group toggles selectedGroup and refreshes every row with a "check"
 * payload, which redraws only the check marks. Confirm closes the dialog and passes selectedGroup
 * to the callback, while the header reports onCreateNewGroup instead. The list height is set once,
 * after the adapter is attached, from the row count and the orientation.
 */
package dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import base.BaseDialog;

import util.DensityUtils;
import util.ScreenUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import callback.GroupPickListener;

import java.util.ArrayList;
import java.util.List;

import app.gallery.Defaults;

import res.Layouts;
import app.resources.ResourceIds;

import gallery.adapter.HeaderAdapter;

import image.ImageLoader;

public class GroupPickerDialog extends BaseDialog {
    private GalleryRecyclerView recyclerView;
    /**
     * A copy of the caller's list, so later changes to that list do not shift adapter positions.
     */
    private final List items;
    private final GroupPickListener callback;
    /**
     * Matched by reference, not by equals. It stays null until a row is tapped and becomes null
     * again when the selected row is tapped twice.
     */
    private GroupEntity selectedGroup;

    public GroupPickerDialog(BaseActivity activity, List list, GroupPickListener callback) {
        super(activity);
        this.items = new ArrayList(list);
        this.callback = callback;
    }

    // Sizes the list to at most 2.5 rows in landscape or 4.5 rows in portrait, capped by the screen height.
    private void updateHeight(boolean isLandscape) {
        float limit = isLandscape ? 2.5F : 4.5F;
        if (this.items != null) {
            // The +1 counts the header row. For example, 2 groups in portrait gives 3 < 4.5, so
            // limit is 3 and the height is 240dp. 10 groups in landscape keeps 2.5, which gives
            // 200dp. Either result is then capped at the screen height for that orientation.
            limit = this.items.size() + 1 < limit ? (this.items.size() + 1) : limit;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.recyclerView.getLayoutParams();
            layoutParams.height = Math.min(DensityUtils.dpToPx(this.context, 80.0F * limit), isLandscape ? ScreenUtil.getLandscapeHeight(this.context) : ScreenUtil.getPortraitHeight(this.context));
            this.recyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected View createView() {
        View rootView = LayoutInflater.from(this.context).inflate(Layouts.dialog_group_picker, null);
        TextView btnCancel = rootView.findViewById(ResourceIds.dialog_cancel);
        TextView btnOk = rootView.findViewById(ResourceIds.dialog_confirm);
        btnCancel.setOnClickListener(v -> dismiss());
        btnOk.setOnClickListener(v -> {
            dismiss();
            // selectedGroup may be null here if no group was chosen or the choice was toggled off.
            this.callback.onGroupPicked(this.selectedGroup);
        });
        this.recyclerView = rootView.findViewById(ResourceIds.recycler_view);
        GroupAdapter adapter = new GroupAdapter();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        this.recyclerView.setFastScrollEnabled(false);
        this.recyclerView.setAdapter(adapter);
        // Runs after recyclerView is assigned, because updateHeight reads and replaces its layout
        // params.
        updateHeight(ScreenUtil.isLandscape(this.context));
        return rootView;
    }

    public class GroupAdapter extends HeaderAdapter {

        @Override
        public int getDataCount() {
            // Reports one row more than the group count to make room for the header at position 0.
            return GroupPickerDialog.this.items != null ? GroupPickerDialog.this.items.size() + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and type 1 is a group row. createItemHolder relies on the same
            // two values.
            return position == 0 ? 0 : 1;
        }

        @Override
        public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? new HeaderHolder(LayoutInflater.from(GroupPickerDialog.this.context).inflate(Layouts.item_group_picker_header, parent, false))
                    : new GroupHolder(LayoutInflater.from(GroupPickerDialog.this.context).inflate(Layouts.item_group_picker, parent, false));
        }

        @Override
        public void bindItem(BaseHolder holder, int position, List payloads) {
            if (holder instanceof GroupHolder) {
                // Subtracts 1 to skip the header, so position 1 shows items[0].
                GroupEntity gallery = (GroupEntity) GroupPickerDialog.this.items.get(position - 1);
                GroupHolder groupHolder = (GroupHolder) holder;
                // A payload only refreshes the selection state.
                if (payloads != null && !payloads.isEmpty()) {
                    groupHolder.checkView.setSelected(GroupPickerDialog.this.selectedGroup == gallery ? true : false);
                } else {
                    groupHolder.nameView.setText(gallery.getBucketName());
                    if (Defaults.loadThumbnails) {
                        ImageLoader.loadGroupThumbnail(GroupPickerDialog.this.context, gallery, groupHolder.thumbView);
                    }
                    // A full bind sets the name, an optional thumbnail and the check state. The
                    // thumbnail is loaded only when Defaults.loadThumbnails is set.
                    groupHolder.checkView.setSelected(GroupPickerDialog.this.selectedGroup == gallery ? true : false);
                }
            }
        }

        class HeaderHolder extends BaseHolder implements View.OnClickListener {
            public HeaderHolder(View parent) {
                super(parent);
                parent.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A header tap closes the dialog and reports onCreateNewGroup without any selected
                // group.
                GroupPickerDialog.this.dismiss();
                GroupPickerDialog.this.callback.onCreateNewGroup();
            }
        }

        class GroupHolder extends BaseHolder implements View.OnClickListener {
            ImageView thumbView, checkView;
            TextView nameView;

            public GroupHolder(View view) {
                super(view);
                this.thumbView = view.findViewById(ResourceIds.group_thumb);
                this.nameView = view.findViewById(ResourceIds.group_name);
                this.checkView = view.findViewById(ResourceIds.group_check);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Uses the same position - 1 offset as bindItem to find the tapped group.
                GroupEntity gallery = (GroupEntity) GroupPickerDialog.this.items.get(getAdapterPosition() - 1);
                if (gallery == GroupPickerDialog.this.selectedGroup) {
                    GroupPickerDialog.this.selectedGroup = null;
                } else {
                    GroupPickerDialog.this.selectedGroup = gallery;
                }
                // Every row is notified, because selecting one group must also clear the check on
                // the previously selected row. The "check" payload sends bindItem down its
                // check-only branch.
                GroupAdapter.this.notifyItemRangeChanged(0, GroupAdapter.this.getItemCount(), "check");
            }
        }
    }
}
