/*
 * Shows a story's images in a reorderable grid that ends with an add cell, and lets the user pick
 * images by tapping or sliding. The adapter creates and owns its SlidingSelectionManager. Holders
 * read it when they are bound and write it when toggled, and rows are rebound with the "check"
 * payload to refresh only the selection display. Reordering arrives through onItemMove, and image
 * cells start drags on the ItemTouchHelper. Sliding selection runs onPressStart, then
 * onRangeSelect. Both use the recycler view set by attachSlidingSelect, since the constructor does
 * not set it. The add cell opens the screen for adding images to the story.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import util.FileUtils;
import util.ToastUtils;

import com.prisario.gallery.activity.MemoryAddActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.item.ImageItemView;
import com.prisario.gallery.view.recyclerview.ItemMoveCallback;
import com.prisario.gallery.view.recyclerview.SectionTextProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.TouchScaleListener;

import app.gallery.DateFormatter;
import app.gallery.PromptUtil;
import app.gallery.StorageUtils;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import image.ImageLoader;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoryImageAdapter extends HeaderAdapter implements ItemMoveCallback, SlidingSelectLayout.SelectCallback, SectionTextProvider {

    private final BaseActivity activity;
    /**
     * Backs image positions 0 to size-1; the add cell sits at position size.
     */
    private final List<ImageEntity> imageList = new ArrayList<>();
    private final SlidingSelectionManager selectionHolder;
    /**
     * Used by image cells to start drags for reordering; onCheckClick skips it when null.
     */
    private final ItemTouchHelper itemTouchHelper;
    private SlidingSelectLayout selectLayout;
    private RecyclerView recyclerView;
    private final Story story;
    /**
     * Position where the current press started; onRangeSelect gives cells beyond it on the far
     * side the opposite state.
     */
    private int touchPosition;
    /**
     * Inverse of the pressed cell's selection at press time; this is the state a slide applies.
     */
    private boolean selectedState = false;

    public StoryImageAdapter(BaseActivity activity, Story story, ItemTouchHelper itemTouchHelper) {
        this.activity = activity;
        this.story = story;
        this.itemTouchHelper = itemTouchHelper;
        selectionHolder = new SlidingSelectionManager();
    }

    /**
     * 校验pos值
     */
    private boolean isValidPosition(int pos) {
        // Accepts 0 through getItemCount()-1; for example, a count of 5 accepts 0 to 4 and rejects
        // -1 and 5.
        return pos < getItemCount() && pos > -1;
    }

    /**
     * Linear scan using equals that returns the index of the first match, or -1 when the entity is
     * absent or the list is empty.
     */
    public int indexOfImage(ImageEntity entity) {
        int index = -1;
        for (ImageEntity e : imageList) {
            index++;
            if (e.equals(entity)) {
                return index;
            }
        }
        return -1;
    }

    public List getImageList() {
        return imageList;
    }

    public SlidingSelectionManager getSelectionHolder() {
        return selectionHolder;
    }

    public void refreshItems() {
        // The "check" payload makes bindItem skip the full bind and only call refreshSelected on
        // image cells.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void recycleHolder(HeaderAdapter.BaseHolder holder) {
        if (holder instanceof StoryImageViewHolder) {
            StoryImageViewHolder viewHolder = (StoryImageViewHolder) holder;
            ImageLoader.clear(activity, viewHolder.checkView);
        }
    }

    /**
     * In select mode the selection is trimmed to the new list before the refresh; outside select
     * mode it is left untouched.
     */
    public void setImages(List images) {
        this.imageList.clear();
        imageList.addAll(images);
        if (selectionHolder.isSelectMode()) {
            selectionHolder.retainSelected(images);
        }
        notifyDataSetChanged();
    }

    public void animateScale(boolean down, View view) {
        // Enlarges the cell to 1.05 while pressed and returns it to 1 on release, both over 100
        // ms.
        float scale = down ? 1.05F : 1F;
        view.animate().scaleX(scale).scaleY(scale).setDuration(100L).start();
    }

    public void enterSelectMode() {
        // The refresh makes every image cell show its checkbox and become checkable through
        // refreshSelected.
        selectionHolder.setSelectMode(true);
        refreshItems();
    }

    /**
     * Adjacent swaps move one image and shift the ones between by one place. For example, moving 1
     * to 3 in [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B]. The cell moves with its image, and
     * every row is then refreshed with the "check" payload.
     */
    @Override
    public void onItemMove(int from, int to) {
        // Nothing happens unless both ends pass isValidPosition; when from equals to, no swap is
        // made but the rows are still notified.
        if (isValidPosition(from) && isValidPosition(to)) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(imageList, i, i + 1);
                }
            } else if (from > to) {
                for (int i = from; i > to; i--) {
                    Collections.swap(imageList, i, i - 1);
                }
            }
            notifyItemMoved(from, to);
            refreshItems();
        }
    }

    @Override
    public void onSelectStart() {

    }

    @Override
    public void onRangeSelect(int start, int end) {
        if (!selectionHolder.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        // Example: a press at 4 with selectedState true, then a slide from start 6 to end 2, sets
        // positions 5 and 6 to false and positions 2 to 4 to true. Cells without a laid-out view
        // are skipped.
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        boolean check = false;
        for (int i = min; i <= max; i++) {
            // Items on the far side of the pressed item take the opposite state
            if (i < touchPosition && start < end) {
                check = !selectedState;
            } else if (i > touchPosition && start > end) {
                check = !selectedState;
            } else {
                check = selectedState;
            }
            View view = manager.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof StoryImageViewHolder) {
                    StoryImageViewHolder viewHolder = (StoryImageViewHolder) holder;
                    viewHolder.setChecked(check);
                }
            }
        }
        // end receives the state computed last in the loop, the one for max, only when end is max.
        View view = start > end ? null : manager.findViewByPosition(end);
        if (view != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof StoryImageViewHolder) {
                StoryImageViewHolder viewHolder = (StoryImageViewHolder) holder;
                viewHolder.setChecked(check);
            }
        }
    }

    @Override
    public void onItemClear(int position) {

    }

    @Override
    public void onPressStart(int position) {
        // selectedState is left unchanged when the pressed cell is off screen or is not an image
        // cell, such as the add cell.
        touchPosition = position;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        View view;
        if (manager != null && (view = manager.findViewByPosition(position)) != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof StoryImageViewHolder) {
                StoryImageViewHolder viewHolder = (StoryImageViewHolder) holder;
                selectedState = !viewHolder.checkView.isSelected();
            }
        }
    }

    @Override
    protected int getDataCount() {
        // One extra item for the add button at the end
        return imageList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 images, positions 0 to 2 are type 1 image cells and position 3 is the type 4 add
        // cell.
        if (position == imageList.size()) {
            return 4;
        }
        return 1;
    }

    @Override
    public String getItemText(int position) {
        // Returns the image's name, or "" for a null or empty name. Any exception, such as an
        // index out of range at the add cell's position, is swallowed and also gives "".
        try {
            if (!imageList.isEmpty()) {
                String str = imageList.get(position).getName();
                return TextUtils.isEmpty(str) ? "" : str;
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        if (holder instanceof StoryImageViewHolder) {
            StoryImageViewHolder viewHolder = (StoryImageViewHolder) holder;
            // A full bind happens only without a payload; refreshSelected runs in both cases. The
            // add cell is not bound here.
            if (payloads == null || payloads.isEmpty()) {
                viewHolder.bind(imageList.get(position));
            }
            viewHolder.refreshSelected();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder here is cast to BaseHolder; only image cells then get their image loading
        // cleared.
        recycleHolder((BaseHolder) holder);
    }

    @Override
    public HeaderAdapter.BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        // Type 4 inflates the add cell; any other type creates an image cell.
        if (viewType == 4) {
            return new AddViewHolder(activity.getLayoutInflater().inflate(Layouts.item_memory_add, parent, false));
        } else {
            return new StoryImageViewHolder(new ImageItemView(parent.getContext()));
        }
    }

    /**
     * A null layout keeps the stored one. When recyclerView is null, it is looked up by id inside
     * the select layout, so a layout must have been given now or earlier.
     */
    public void attachSlidingSelect(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        if (selectLayout != null) {
            this.selectLayout = selectLayout;
            this.selectLayout.setCallback(this);
            this.selectionHolder.setSlidingLayout(this.selectLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.selectLayout.findViewById(ResourceIds.image_recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Image cell that toggles selection, opens previews, and starts a drag for reordering on a
     * check click or a touch down.
     */
    private class StoryImageViewHolder extends BaseHolder implements ImageItemView.CheckListener, View.OnTouchListener, TouchScaleListener {

        ImageItemView checkView;
        ImageEntity entity;

        StoryImageViewHolder(View itemView) {
            super(itemView);
            checkView = (ImageItemView) itemView;
            checkView.setCheckListener(this);
        }

        @Override
        public void onCheckClick(boolean enterPreview) {
            // A drag starts only when a helper exists and no item animation is running, so a drag
            // never begins while moves are still animating.
            if (itemTouchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
        }

        @Override
        public void onImageClick(boolean selectMode) {
            // In select mode, a click with the selectMode flag toggles the image and any other
            // click opens a preview tied to the selection. Outside select mode, a plain preview
            // opens.
            if (selectionHolder.isSelectMode()) {
                if (selectMode) {
                    checkView.animateCheck();
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    setChecked(!checkView.isSelected());
                } else {
                    ((BasePreviewActivity) activity).showPreviewWithCallbackAndAlbum(imageList, getAdapterPosition(), selectionHolder, story);
                }
            } else {
                // The preview opens only when the path is non-empty and the file exists; otherwise
                // a prompt says the image is missing.
                if (!TextUtils.isEmpty(entity.getPath()) && FileUtils.exists(entity.getPath())) {
                    ((BasePreviewActivity) activity).showPreviewAt(imageList, getAdapterPosition(), story);
                } else {
                    PromptUtil.show(activity, Strings.resource_empty_image);
                }
            }
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.load(activity, entity, checkView);
            if (!entity.isDateEmpty()) {
                checkView.setDateText(DateFormatter.format(entity.getDate()));
                checkView.setTitleVisible(ColumnSettings.getInstance().getEffectiveColumnCount() < 5);
            } else {
                checkView.setDateText("");
            }
            checkView.setGifVisible(StorageUtils.isGifEntity(entity));
            refreshSelected();
        }

        void setChecked(boolean check) {
            // The story cover cannot be deselected
            if (!check && entity.getPath().equals(story.getCoverPath())) {
                ToastUtils.show(activity, Strings.string_cannot_select_cover);
                return;
            }
            // Selection is capped at 30. With 30 already selected, selecting another shows a toast
            // and changes nothing; deselecting is still allowed.
            if (check && selectionHolder.getSelected().size() >= 30) {
                ToastUtils.show(activity, Strings.memory_selected_photo_max);
                return;
            }
            // Once accepted, the manager and the view are updated, and the row is rebound with
            // "check" so refreshSelected confirms the state.
            selectionHolder.setSelected(entity, check);
            checkView.setSelected(check);
            notifyItemChanged(getAdapterPosition(), "check");
        }

        void refreshSelected() {
            // In select mode the cell is checkable and mirrors the manager. Otherwise it is made
            // uncheckable and shown unselected, whatever the manager holds.
            checkView.setCheckVisible(selectionHolder.isSelectMode());
            if (selectionHolder.isSelectMode()) {
                checkView.setCheckable(true);
                boolean check = selectionHolder.isSelected(entity);
                checkView.setSelected(check);
            } else {
                checkView.setCheckable(false);
                checkView.setSelected(false);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN starts a drag unless an animation is running, and returns true to
            // consume the press; every other action returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onTouchUp() {
            // Shrinks the cell back to normal size when the touch ends.
            animateScale(false, itemView);
        }

        @Override
        public void onTouchDown() {
            // Enlarges the cell while it is pressed.
            animateScale(true, itemView);
        }

    }

    /**
     * Last cell of the grid, which opens the add screen for this story.
     */
    private class AddViewHolder extends BaseHolder implements View.OnClickListener {

        ClickAnimImageView addImageView;

        public AddViewHolder(View itemView) {
            super(itemView);
            addImageView = itemView.findViewById(ResourceIds.add_image_view);
            addImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Plays the click animation before opening the add screen for the story.
            addImageView.playClickAnimation();
            MemoryAddActivity.start(activity, story);
        }
    }
}
