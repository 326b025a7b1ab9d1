/*
 * A tappable card for one clean category. setCleanType picks its icon and title, showLoading shows
 * a spinner, and setItems stores the chosen entries, sums their sizes and switches to the result
 * view. A tap passes the stored list and category to the OnCleanListener, but only while the
 * result view is shown; if the list is empty a toast appears instead. The background follows
 * ThemeManager's dark or light style, and the view listens for changes only while attached to a
 * window.
 */
package com.prisario.gallery.module.clean.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.ToastUtils;

import theme.ThemeStyle;
import theme.ThemeManager;
import theme.ThemeChangeListener;

import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resources.Drawables;
import app.resources.ResourceIds;
import resources.Layouts;
import resources.Strings;

public class CleanItemView extends FrameLayout implements ThemeChangeListener {
    /**
     * Public and final: callers see the same list that setItems refills and that a tap hands to
     * the listener.
     */
    public final List selectedItems;
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private View resultView;
    private LoadingView loadingView;
    private OnCleanListener listener;
    /**
     * Sum of the non-header entry sizes from the last setItems call; 0 before then.
     */
    private long totalSize;
    private int cleanType;

    public CleanItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CleanItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        selectedItems = new ArrayList<>();
        initViews();
        onThemeChanged(ThemeManager.getInstance().getStyle());
    }

    private void initViews() {
        inflate(getContext(), Layouts.clean_item_view, this);
        iconView = findViewById(ResourceIds.clean_item_icon);
        loadingView = findViewById(ResourceIds.clean_item_loading);
        resultView = findViewById(ResourceIds.clean_item_result);
        setOnClickListener(v -> {
            // Taps are ignored when there is no listener, or while the result view is not visible,
            // such as during loading.
            if (listener != null && resultView.getVisibility() == View.VISIBLE) {
                if (selectedItems.isEmpty()) {
                    ToastUtils.show(getContext(), Strings.clean_empty_tip);
                } else {
                    listener.onClean(selectedItems, cleanType);
                }
            }
        });
        titleView = findViewById(ResourceIds.clean_item_title);
        sizeView = findViewById(ResourceIds.clean_item_size);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
        }
    }

    public void setItems(List selectedItems) {
        // The list is cleared before copying, so passing selectedItems itself would leave it
        // empty.
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
        this.totalSize = 0L;
        BaseImageEntity imageEntity;
        for (Iterator iterator = this.selectedItems.iterator(); iterator.hasNext(); ) {
            imageEntity = (BaseImageEntity) iterator.next();
            // Header entries stay in the list but are not counted, and every other entry must be
            // an ImageEntity; a header plus images of 1024 and 2048 bytes totals 3072.
            if (!imageEntity.isHeader())
                totalSize += ((ImageEntity) imageEntity).getSize();
        }
        resultView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // Formatter.formatFileSize renders the total with a unit chosen for its size.
        sizeView.setText(Formatter.formatFileSize(getContext(), totalSize));
        sizeView.setVisibility(View.VISIBLE);
    }

    public void setListener(OnCleanListener listener) {
        this.listener = listener;
    }

    public void setCleanType(int type) {
        this.cleanType = type;
        // Types 0 to 3 set the icon and title; any other value is stored but leaves the view
        // unchanged.
        switch (type) {
            default:
                return;
            case 0:
                iconView.setImageResource(Drawables.clean_type0_icon);
                titleView.setText(Strings.clean_type0_title);
                return;
            case 1:
                iconView.setImageResource(Drawables.clean_type1_icon);
                titleView.setText(Strings.clean_type1_title);
                return;
            case 2:
                iconView.setImageResource(Drawables.clean_type2_icon);
                titleView.setText(Strings.clean_type2_title);
                return;
            case 3:
                iconView.setImageResource(Drawables.clean_type3_icon);
                titleView.setText(Strings.clean_type3_title);
        }
    }

    /**
     * Replaces the formatted total that setItems shows.
     */
    public void setSizeText(String text) {
        sizeView.setText(text);
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        setBackgroundResource(style.isDark() ? Drawables.clean_item_bg_dark : Drawables.clean_item_bg_light);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the style on attach, because changes made while the view was detached were not
        // heard.
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getStyle());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so theme changes stop reaching this view once it is detached.
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    public interface OnCleanListener {
        void onClean(List list, int i);
    }

}
