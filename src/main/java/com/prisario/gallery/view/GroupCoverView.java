/*
 * Shows up to four cover images for a group inside a square rounded frame, with a badge when the
 * group holds more than one entry. The constructor inflates the layout and collects the four image
 * slots in order. bindEntries then fills those slots from the list, and playFadeAnimation can be
 * called afterwards to fade the whole view in.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.square.SquareCornerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import app.resources.Drawables;
import resources.Layouts;
import app.resources.ResourceIds;

/**
 * 分类封面视图。
 * 最多显示四张封面图，封面数量大于一时显示角标。
 */
public class GroupCoverView extends SquareCornerFrameLayout {

    /**
     * Slots in display order; slot i shows entry i, so entries past the fourth are not shown.
     */
    private final List<ImageView> coverViews;
    private final View badgeView;
    private AlphaAnimation fadeAnimation;

    public GroupCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(Layouts.groupCover, this);
        coverViews = new ArrayList<>();
        coverViews.add((ImageView) findViewById(ResourceIds.coverImage1));
        coverViews.add((ImageView) findViewById(ResourceIds.coverImage2));
        coverViews.add((ImageView) findViewById(ResourceIds.coverImage3));
        coverViews.add((ImageView) findViewById(ResourceIds.coverImage4));
        badgeView = findViewById(ResourceIds.coverBadge);
        initFadeAnimation();
    }

    /** 初始化淡入动画 */
    private void initFadeAnimation() {
        // Fades from 40% to full opacity over 300 ms at a constant rate; this one instance is
        // reused for every play.
        fadeAnimation = new AlphaAnimation(0.4f, 1f);
        fadeAnimation.setDuration(300);
        fadeAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 根据传入的分组实体列表刷新封面显示。
     *
     * @param context 用于加载图片的上下文
     * @param files   分组封面实体集合
     */
    public void bindEntries(Context context, List<GroupEntity> files) {
        // files must not be null, because size() is called on it directly.
        int count = files.size();
        badgeView.setVisibility(count > 1 ? VISIBLE : GONE);
        for (int i = 0; i < coverViews.size(); i++) {
            ImageView imageView = coverViews.get(i);
            // An empty list still shows one placeholder in the first slot and hides the rest; two
            // entries show slots 0 and 1, hide slots 2 and 3, and turn the badge on.
            if (i == 0 && count == 0) {
                imageView.setImageResource(Drawables.coverPlaceholder);
                imageView.setVisibility(VISIBLE);
            } else if (i < count) {
                imageView.setVisibility(VISIBLE);
                // An entry with an empty or null path gets the placeholder instead of an image
                // load.
                if (TextUtils.isEmpty(files.get(i).getPath())) {
                    imageView.setImageResource(Drawables.coverPlaceholder);
                } else {
                    ImageLoader.loadImage(context, files.get(i), imageView);
                }
            } else {
                imageView.setVisibility(GONE);
            }
        }
    }

    /** 播放淡入动画 */
    public void playFadeAnimation() {
        // Clearing first makes a repeated call restart the fade from 40% instead of letting a
        // running fade continue.
        clearAnimation();
        startAnimation(fadeAnimation);
    }
}
