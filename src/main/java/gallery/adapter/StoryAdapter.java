/*
 * Drives a grid that mixes group headers with images, for choosing images to add to a story.
 * Images whose story id matches the story are marked and cannot be toggled. Selection lives in a
 * shared SlidingSelectionManager and is capped at 100, counting the images already in the story as
 * passed to setItems. A drag on the SlidingSelectLayout first calls onPressDown, which fixes an
 * anchor and the state to apply, then onSelectRange, which applies that state to visible items. A
 * header's check box adds or removes the group's images at once.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.CollectionUtil;

import app.gallery.DateFormatter;
import app.gallery.StorageUtils;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;
import image.ImageLoader;
import app.gallery.view.SelectImageItemView;
import app.resources.Dimens;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends BaseImageAdapter implements SlidingSelectLayout.SelectListener {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private final Story story;
    private final SlidingSelectionManager selection;
    private SlidingSelectLayout selectLayout;
    private RecyclerView recyclerView;

    /**
     * selectState is the state a drag applies and is fixed at press time from the anchor image.
     * anchorPosition is the pressed position. selectedCount is the number of images already in the
     * story, as given to setItems.
     */
    private boolean selectState = false;
    private int anchorPosition;
    private boolean anchorSelected;
    private int selectedCount;

    public StoryAdapter(BaseActivity baseActivity, SlidingSelectionManager selection, Story story) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
        this.story = story;
        this.selection = selection;
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, int position, List payloads) {
        // bindNormalItem acts only on group headers and bindOtherItem only on images. Each one
        // checks the holder type and ignores other holders.
        if (holder instanceof GroupHolder) {
            GroupHolder groupHolder = (GroupHolder) holder;
            // The "check" payload sent by updateSelection only recomputes the header's box and
            // keeps the title as bound.
            if (payloads.isEmpty()) {
                groupHolder.bindGroup((ImageGroupEntity) items.get(position), position);
            } else {
                groupHolder.updateState();
            }
        }
    }

    @Override
    public void bindOtherItem(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // A payload bind re-reads the selection state without reloading the picture.
            if (payloads.isEmpty()) {
                imageHolder.bind((ImageEntity) items.get(position));
            } else {
                imageHolder.refresh();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createOtherHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(inflater.inflate(Layouts.item_story_group, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(new SelectImageItemView(parent.getContext()));
    }

    /**
     * Registers this adapter for drag callbacks and gives the layout to the selection manager.
     * When no RecyclerView is passed, it is looked up by id inside the select layout. The press
     * and range callbacks use the RecyclerView, so this must run before any drag.
     */
    public void setup(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        if (selectLayout != null) {
            this.selectLayout = selectLayout;
            selectLayout.setSelectListener(this);
            selection.setSlidingLayout(this.selectLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.selectLayout.findViewById(ResourceIds.recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * selectedCount is the number of images already in the story. It feeds the 100 limit and the
     * preview's Story.
     */
    public void setItems(List items, int selectedCount) {
        this.selectedCount = selectedCount;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onSelectStart() {

    }

    @Override
    public void onPressDown(int pos) {
        // Records the pressed position as the anchor. If the anchor is a visible image, the drag
        // will apply the opposite of its current look, so pressing an unselected image makes the
        // drag select. On a header or an off-screen position, selectState keeps its previous
        // value.
        anchorSelected = false;
        anchorPosition = pos;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(pos);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof ImageHolder) {
                    selectState = !((ImageHolder) holder).item.isSelected();
                }
            }
        }
    }

    /**
     * Headers get the header dimension plus the top and bottom decoration of the first visible
     * child. Image rows get the RecyclerView width divided by the effective column count, for
     * example 1080 / 4 = 270 px.
     */
    @Override
    public int getItemHeight(RecyclerView recyclerView, int pos) {
        int size;
        if (isPlainViewType(pos)) {
            int heightOffset = 0;
            if (recyclerView.getChildCount() > 0) {
                View child = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (child != null && layoutManager != null) {
                    heightOffset += layoutManager.getTopDecorationHeight(child);
                    heightOffset += layoutManager.getBottomDecorationHeight(child);
                }
            }
            size = (int) (activity.getResources().getDimension(Dimens.group_header_height) + heightOffset);
        } else {
            size = recyclerView.getWidth() / ColumnSettings.getInstance().getEffectiveColumnCount();
        }
        return size;
    }

    @Override
    public void onSelectRange(int start, int end) {
        if (selection.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int min = Math.min(start, end);
                int max = Math.max(start, end);
                boolean lastSelected = false;
                // Ranges are ignored outside select mode, and positions without a laid-out view
                // are skipped. For example, with anchor 5 and selectState true, a range from start
                // 3 to end 8 deselects 3 and 4 and selects 5 to 8.
                for (int i = min; i <= max; i++) {
                    // Items behind the anchor in the drag direction get the opposite state
                    if (i < anchorPosition && start < end) {
                        lastSelected = !selectState;
                    } else if (i > anchorPosition && start > end) {
                        lastSelected = !selectState;
                    } else {
                        lastSelected = selectState;
                    }
                    // While anchorSelected is set, the anchor itself is left as it is.
                    if (!anchorSelected || i != anchorPosition) {
                        View view = layoutManager.findViewByPosition(i);
                        if (view != null) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                            if (holder instanceof ImageHolder) {
                                ((ImageHolder) holder).updateSelection(lastSelected);
                            }
                        }
                    }
                }
                // After the loop, when start is not past end, the end item is set once more to the
                // state the loop last computed, unless it is a skipped anchor.
                View view = (start > end || (anchorSelected && end == anchorPosition)) ? null : layoutManager.findViewByPosition(end);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof ImageHolder) {
                        ((ImageHolder) holder).updateSelection(lastSelected);
                    }
                }

            }
        }
    }

    @Override
    public void onPressUp(int pos) {

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the image load of a recycled image cell; headers hold no load.
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            ImageLoader.clear(activity, imageHolder.item);
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements SelectImageItemView.CheckListener {
        SelectImageItemView item;
        ImageEntity entity;

        ImageHolder(View itemView) {
            super(itemView);
            item = (SelectImageItemView) itemView;
            item.setListener(this);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.load(activity, entity, item);
            if (!entity.isImage()) {
                item.setDateText(DateFormatter.format(entity.getDuration()));
                item.setDateVisible(ColumnSettings.getInstance().getEffectiveColumnCount() < 5);
            } else {
                item.setDateText("");
            }
            item.setGifVisible(StorageUtils.isGifEntity(entity));
            // Marks images that already belong to this story; updateSelection leaves these
            // unchanged.
            item.setStoryMark(entity.getStoryId() == story.getId());
            // The check state comes from the selection manager, not from the view, so a reused
            // cell shows its own entity's state.
            refresh();
        }

        /**
         * Turns on drag selection, then has the view update its check state. It then flips this
         * image's selection based on the view's current selected flag.
         */
        @Override
        public void onLongPress(boolean checkable) {
            selectLayout.setSlidingEnabled(true);
            item.updateCheckState();
            updateSelection(!item.isSelected());
        }

        /**
         * Taps act only in select mode. A checkable cell toggles and is scrolled into view.
         * Otherwise the preview opens at this image in the list from getImageEntities, with a new
         * Story that carries only this story's id and the already-in-story count.
         */
        @Override
        public void onTap(boolean checkable) {
            if (selection.isSelectMode()) {
                if (checkable) {
                    item.updateCheckState();
                    int adapterPosition = getAdapterPosition();
                    if (recyclerView != null && adapterPosition >= 0) {
                        recyclerView.smoothScrollToPosition(adapterPosition);
                    }
                    updateSelection(!item.isSelected());
                } else {
                    List<ImageEntity> entityList = getImageEntities();
                    Story story = new Story();
                    story.setId(StoryAdapter.this.story.getId());
                    story.setCount(selectedCount);
                    ((BasePreviewActivity) activity).showPreviewWithCallbackAndAlbum(entityList, entityList.indexOf(entity), selection, story);
                }

            }
        }

        void updateSelection(boolean select) {
            if (entity.getStoryId() == story.getId()) {
                return;
            }
            // At most 100 images, counting those already in the story
            if (select && selectedCount + selection.getSelected().size() >= 100) {
                // For example, 60 images already in the story plus 40 selected reach 100, so a new
                // selection is refused. Deselecting is never blocked by the cap.
                ToastUtils.show(activity, Strings.play_max_tip);
                return;
            }
            // The header refresh below assumes the header sits just before its group's first
            // image. An image at adapter position 7 with index 2 in its group therefore refreshes
            // position 4.
            selection.setSelected(entity, select);
            item.setSelected(select);
            // Refresh the header of this item's group
            notifyItemChanged(getAdapterPosition() - entity.getIndexInGroup() - 1, "check");
            item.setSelected(select);
        }

        /**
         * Outside select mode, cells are not checkable and show as unselected, whatever the
         * manager holds.
         */
        void refresh() {
            if (selection.isSelectMode()) {
                item.setCheckable(true);
                boolean check = selection.isSelected(entity);
                item.setSelected(check);
            } else {
                item.setCheckable(false);
                item.setSelected(false);
            }
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView checkBox;
        View layout;
        ImageGroupEntity group;

        GroupHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ResourceIds.group_title);
            checkBox = itemView.findViewById(ResourceIds.group_check);
            layout = itemView.findViewById(ResourceIds.group_check_layout);
            checkBox.setOnClickListener(this);
        }

        void bindGroup(ImageGroupEntity group, int pos) {
            this.group = group;
            title.setText(group.getTitle());
            updateState();
        }

        /**
         * An empty group counts as all in the story, so its box and check layout are hidden.
         */
        boolean allInStory() {
            for (ImageEntity entity : group.getImages()) {
                if (entity.getStoryId() != story.getId()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Images already in the story count as selected. A group with only in-story and selected
         * images therefore shows a checked box.
         */
        boolean allSelected() {
            for (ImageEntity entity : group.getImages()) {
                if (entity.getStoryId() != story.getId() && !selection.isSelected(entity)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            // The new state is the opposite of the box. Selecting is refused once the story and
            // the selection together hold 100.
            boolean select = !checkBox.isSelected();
            List<ImageEntity> selectedList = selection.getSelected();
            int count = selectedCount + selectedList.size();
            if (select && count >= 100) {
                ToastUtils.show(activity, Strings.play_max_tip);
                return;
            }
            List<ImageEntity> excludeImages = new ArrayList<>(group.getImages());
            if (select) {
                // When selecting, only images that are neither in the story nor already selected
                // are passed on. When deselecting, the whole group is passed on.
                CollectionUtil.removeIf(excludeImages, i -> i.getStoryId() == story.getId() || selectedList.contains(i));
            }
            // With nothing to change, the box keeps its state.
            if (excludeImages.isEmpty()) {
                return;
            }
            // Trims the additions to the room left. With 95 counted and 8 new images, only the
            // first 5 are selected.
            if (select && excludeImages.size() + count > 100) {
                excludeImages = excludeImages.subList(0, 100 - count);
            }
            selection.excludeSelection(excludeImages, select);
            checkBox.setSelected(select);
            refreshSelection();
        }

        /**
         * The check layout is shown only while every image in the group is selected. The box is
         * hidden for a group that is all in the story, and shown again when the holder is reused.
         */
        void updateState() {
            if (allInStory()) {
                layout.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                boolean select = allSelected();
                checkBox.setSelected(select);
                layout.setVisibility(select ? View.VISIBLE : View.GONE);
            }
        }
    }
}
