/*
 * FAQ screen: onInitView wires the back and feedback buttons, colors the feedback button with the
 * current theme's accent, and fills a vertical RecyclerView from FaqData. An OptionListAdapter
 * drives the list and reports option taps back here. The two option callbacks open the remove-ads
 * screen and the trash screen, the latter gated by a device access check on newer Android.
 * handleTag is the theme hook: it matches a view's tag string to a style recipe and applies
 * drawables and text colors built from the current ThemeStyle, returning false for tags it does
 * not know.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ActivityLauncher;
import util.ColorTintUtils;
import util.DensityUtils;
import util.DrawableUtils;

import theme.ThemeManager;
import theme.ThemeStyle;
import theme.ThemeTagHandler;

import com.prisario.gallery.base.BaseActivity;

import skin.AppTheme;

import app.resources.ResourceIds;
import res.ResourceLayouts;

import gallery.adapter.OptionListAdapter;

import app.device.DeviceCheck;

import faq.FaqData;

public class ActivityFaq extends BaseActivity implements OptionListAdapter.OptionListener, ThemeTagHandler {
    private OptionListAdapter adapter;

    public static void launch(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, ActivityFaq.class);
        ActivityLauncher.start(baseActivity, intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.activityFaq;
    }

    @Override
    protected void onInitView(View parent, Bundle savedInstanceState) {
        parent.findViewById(ResourceIds.backButton).setOnClickListener(view -> onBackPressed());
        View getBtn = parent.findViewById(ResourceIds.feedbackButton);
        // The theme style must be an AppTheme, or this cast throws.
        int accent = ((AppTheme) ThemeManager.getInstance().getStyle()).getAccentColor();
        getBtn.setBackground(DrawableUtils.createTwoColorRounded(accent, 0xB3FFFFFF, DensityUtils.dpToPx(this, 100)));
        getBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityFeedback.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing feedback screen in the task and removes
            // activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.start(this, intent);
        });
        RecyclerView recyclerView = parent.findViewById(ResourceIds.faqRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built once and filled with FaqData; a later onInitView reattaches the
        // same instance.
        if (adapter == null) {
            adapter = new OptionListAdapter(this, this, this);
            adapter.setOptions(FaqData.getItems());
        }

        recyclerView.setAdapter(adapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds every row when the screen returns to the foreground.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOptionOneSelected() {
        RemoveAdsActivity.launch(this);
    }

    @Override
    public void onOptionTwoSelected() {
        // On Android 11 and above the trash opens only when DeviceCheck.isAllowed; otherwise
        // access is requested with request code 2001 and the method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!DeviceCheck.isAllowed()) {
                DeviceCheck.requestAccess(this, 2001);
                return;
            }
        }

        TrashActivity.start(this);
    }

    /**
     * Returns true when the tag is one of the recipes below and the view was styled; any other
     * tag, or itemTextColor on a non-TextView, falls through to false.
     */
    @Override
    public boolean handleTag(ThemeStyle style, Object tag, View view) {
        if ("faqCardBackground".equals(tag)) {
            int r = DensityUtils.dpToPx(view.getContext(), 10);
            // Dark themes get black at alpha 0x08 and light themes get white at alpha 0x1A.
            Drawable gd = DrawableUtils.createRounded(r, style.isDark() ? 0x08000000 : 0x1AFFFFFF);
            view.setBackground(gd);
            return true;
        }

        if ("faqAnswerText".equals(tag)) {
            TextView title = (TextView) view;
            // Alpha 153 of 255 shows the secondary color at 60% opacity.
            int c = ColorUtils.setAlphaComponent(style.getSecondaryColor(), 153);
            title.setTextColor(c);
            return true;
        }

        if ("faqIcon".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorStateList.valueOf(style.getSecondaryColor()));
            return true;
        }

        if ("faqHelpfulBtn".equals(tag)) {
            int r = DensityUtils.dpToPx(view.getContext(), 48);
            view.setBackground(DrawableUtils.createTwoColorRounded(
                    style.isDark() ? 0x0D000000 : 0x1AFFFFFF,
                    style.isDark() ? 0x1A000000 : 0x33FFFFFF,
                    r));
            return true;
        }
        if ("faqOutlineBtn".equals(tag)) {
            // Stroke width is 1.5 dp converted to pixels, and the text uses the same accent as the
            // stroke.
            int strokeW = DensityUtils.dpToPx(view.getContext(), 1.5f);
            Drawable stroke = DrawableUtils.createStroked(
                    1000, strokeW,
                    style.getAccentColor(),
                    style.getPrimaryTint()
            );
            view.setBackground(stroke);
            TextView tv = (TextView) view;
            tv.setTextColor(style.getAccentColor());
            return true;
        }

        if ("buttonConfirm".equals(tag)) {
            Drawable normal = DrawableUtils.createTwoColorRounded(
                    style.getAccentColor(),
                    0x33FFFFFF,
                    1000);
            Drawable pressed = DrawableUtils.createRounded(1000,
                    ColorUtils.setAlphaComponent(style.getAccentColor(), 0x4D));
            // The pressed state shows the accent at alpha 0x4D (77 of 255, about 30%); the text
            // gets opaque white, or white at alpha 0x80 (half) as the second color given.
            Drawable selector = ColorTintUtils.createSelector(normal, pressed);
            view.setBackground(selector);

            TextView tv = (TextView) view;
            tv.setTextColor(ColorTintUtils.createColorStateList(
                    0xFFFFFFFF,
                    0x80FFFFFF
            ));
            return true;
        }
        if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(style.getSecondaryColor());
                return true;
            }
        }
        return false;
    }
}
