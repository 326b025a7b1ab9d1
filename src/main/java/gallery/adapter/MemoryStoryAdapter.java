/*
 * Shows up to four memory stories as cards through HeaderAdapter. Each bind loads the story
 * thumbnail and text, then recomputes the card width from the screen size, the tablet check and
 * compact mode. Tapping a card asks MemoryPreviewActivity to switch to that story.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.MemoryPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.story.entity.Story;

import java.util.ArrayList;
import java.util.List;

import resources.Ids;
import resources.Layouts;

import ui.ViewUtil;

import util.DensityUtils;
import util.ScreenUtil;

import image.ImageLoader;

public class MemoryStoryAdapter extends HeaderAdapter {

    private final BaseActivity activity;
    private final List<Story> stories = new ArrayList<>();
    private boolean compactMode = false;

    public MemoryStoryAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected int getDataCount() {
        // Caps the list at four: with six stories only indexes 0 to 3 are ever bound.
        return Math.min(stories.size(), 4);
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads) {
        if (holder instanceof StoryHolder) {
            StoryHolder storyHolder = (StoryHolder) holder;
            storyHolder.bind(stories.get(position));
            int hPadding = DensityUtils.dpToPx(activity, 54.0f);
            // Card width depends on the layout mode and the screen type
            int width;
            if (compactMode) {
                int screenWidth;
                int padding;
                if (ScreenUtil.isTablet(activity)) {
                    screenWidth = ScreenUtil.getScreenWidth(activity);
                    padding = DensityUtils.dpToPx(activity, 100.0f);
                } else {
                    screenWidth = ScreenUtil.getScreenWidth(activity);
                    padding = DensityUtils.dpToPx(activity, 32.0f);
                }
                // Compact width example: on a 1080 px screen, if dpToPx yields 96 px for 32 dp and
                // 162 px for 54 dp, then (1080 - 96) * 0.8 = 787.2, minus 162 is 625.2, halved is
                // 312.6, and divided by 1.2 is 260.5, which truncates to 260.
                width = (int) ((((screenWidth - padding) * 0.8) - hPadding) / 2.0 / 1.2);
            } else {
                // Regular mode gives each card a third of the content width with integer division,
                // so 1000 px gives 333.
                width = (ScreenUtil.getContentWidth(activity) / 3);
            }
            ((RecyclerView.LayoutParams) storyHolder.coverView.getLayoutParams()).width = width;
        }
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        StoryHolder holder = new StoryHolder(activity.getLayoutInflater().inflate(Layouts.item_story, parent, false));
        return holder;
    }

    /**
     * addAll copies the element references into the adapter's own list, so later changes to the
     * caller's list are not seen until the next call.
     */
    public void setStories(List<Story> stories) {
        this.stories.clear();
        this.stories.addAll(stories);
        notifyDataSetChanged();
    }

    public void setCompactMode(boolean compactMode) {
        // Issues no notify, so the new mode applies only to cards bound after this call.
        this.compactMode = compactMode;
    }

    private class StoryHolder extends BaseHolder implements View.OnClickListener {
        Story story;
        ImageView thumb;
        TextView titleText;
        TextView timeText;
        View coverView;
        View labelView;
        int thumbSize;

        StoryHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(Ids.story_card);
            labelView = itemView.findViewById(Ids.label_view);
            thumb = itemView.findViewById(Ids.story_thumb);
            titleText = itemView.findViewById(Ids.title_text);
            timeText = itemView.findViewById(Ids.time_text);
            itemView.setOnClickListener(this);
            // The same 16 dp value is used as the thumbnail's corner radius and as the size passed
            // to loadStoryCover.
            thumbSize = DensityUtils.dpToPx(activity, 16.0f);
            ViewUtil.setCornerRadius(thumb, thumbSize);
        }

        public void bind(Story story) {
            this.story = story;
            ImageLoader.loadStoryCover(activity, this.story, thumbSize, thumb);
            // setTextSize with a plain float uses sp units. The sizes are reapplied on each bind.
            titleText.setTextSize(14);
            timeText.setTextSize(12);
            titleText.setText(this.story.getBucketName());
            timeText.setText(this.story.getStoryTime());
        }

        /**
         * The constructor's activity must be a MemoryPreviewActivity, or the cast here throws
         * ClassCastException. The story used is the one stored by the last bind.
         */
        @Override
        public void onClick(View v) {
            ((MemoryPreviewActivity) activity).switchStory(story);
        }
    }

}
