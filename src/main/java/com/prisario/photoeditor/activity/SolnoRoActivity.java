/*
 * Edits a set of photos with one shared SolnoRoConfigure (frame and adjustments) and shows each
 * rendered photo stacked in a vertical container. The photo list comes from the pending params
 * taken in onPreCreate. The picker panel adds and removes photos, while the frame fragment and
 * adjust panel change the shared configure; each change leads to refreshImages. Rendering runs on
 * the thread pool from a cache of decoded previews keyed by file path, and a generation counter
 * lets only the newest render reach the screen. Saving decodes each photo again at SAVE_SIDE,
 * renders it, writes it and reports the written paths.
 */
package com.prisario.photoeditor.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.util.BitmapUtils;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.fragment.FrameFragment;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;
import executor.ThreadPool;
import solnoro.ui.FilterAdjustPanel;
import solnoro.ui.ImagePickerPanel;
import util.DensityUtils;
import util.ToastUtils;
import vip.VipManager;

/**
 * The solnoro editor: up to 9 photos edited alike, shown one below the other. Tools: the frame
 * panel (FrameFragment), the adjust panel and the photo picker. Save writes each photo, adjusted
 * and framed, as a JPEG into the output folder, tells the save listener and returns RESULT_OK.
 */
public class SolnoRoActivity extends BaseEditorActivity implements View.OnClickListener {
    /**
     * Size passed to BitmapUtils.decode for the cached on-screen previews; save decodes at
     * SAVE_SIDE instead.
     */
    private static final int PREVIEW_SIDE = 1080;
    private static final int SAVE_SIDE = 2048;

    /**
     * Set once in onPreCreate; it also supplies the output folder and the save listener used by
     * save.
     */
    private BaseParams<?> params;
    private final List<ImageEntity> selectedImages = new ArrayList<>();
    /**
     * Read and written by the UI thread (removeImage) and by worker threads (refreshImages), so
     * every access locks the map. A photo picked twice shares one entry because the key is its
     * path.
     */
    private final Map<String, Bitmap> previews = new HashMap<>();
    private final SolnoRoConfigure configure = new SolnoRoConfigure();
    private LinearLayout previewContainer;
    private FrameLayout panelContainer;
    private ImagePickerPanel imagePickerPanel;
    private FilterAdjustPanel filterAdjustPanel;
    /**
     * The one panel now inside panelContainer, or null; showPanel and hidePanel keep it in step.
     */
    private View shownPanel;
    /**
     * Incremented on the UI thread at each refresh; a finished render is shown only if its number
     * is still the latest.
     */
    private int renderGeneration;

    @Override
    protected int getLayoutId() {
        return Layouts.activity_solnoro;
    }

    @Override
    protected int getFragmentContainerId() {
        return ResourceIds.editor_fragment_container;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        params = VipManager.takePendingParams();
        // Without its parameters (e.g. the screen was re-created) there is nothing to edit.
        if (params == null || params.getPhotos().isEmpty()) {
            return true;
        }
        // Each photo must be an ImageEntity, or this cast throws.
        for (Object photo : params.getPhotos()) {
            selectedImages.add((ImageEntity) photo);
        }
        // Cancelled is set up front, so any exit before a successful save reports it; save
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        return false;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        previewContainer = findViewById(ResourceIds.solnoro_preview);
        panelContainer = findViewById(ResourceIds.solnoro_panel_container);
        findViewById(ResourceIds.solnoro_close).setOnClickListener(this);
        findViewById(ResourceIds.solnoro_save).setOnClickListener(this);
        findViewById(ResourceIds.solnoro_frame).setOnClickListener(this);
        findViewById(ResourceIds.solnoro_adjust).setOnClickListener(this);
        findViewById(ResourceIds.solnoro_pick).setOnClickListener(this);
        // First render of the photos taken from params.
        refreshImages();
    }

    public List<ImageEntity> getSelectedImages() {
        return selectedImages;
    }

    public void addImage(ImageEntity image) {
        selectedImages.add(image);
        onSelectionChanged();
    }

    public void removeImage(ImageEntity image) {
        // Removing the cached entry by path also drops it for a duplicate of the same file, which
        // is then decoded again on the next render.
        selectedImages.remove(image);
        synchronized (previews) {
            previews.remove(image.getFilePath());
        }
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        if (imagePickerPanel != null) {
            // Keeps the picker's marks in step with the list before re-rendering.
            imagePickerPanel.refreshSelection();
        }
        refreshImages();
    }

    /**
     * Shows one photo on its own, over the editor; a tap closes it.
     */
    public void previewImage(ImageEntity image) {
        // Uses a full-screen black dialog, and Glide loads the original file into it
        // asynchronously.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        Glide.with(this).load(image.getFilePath()).into(imageView);
        dialog.show();
    }

    public void onPickerDone() {
        hidePanel();
    }

    public FrameBean.Frame getFrame() {
        return configure.getFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        configure.setFrame(frame);
        refreshImages();
    }

    /**
     * Renders the photos again with the current adjustments and frame.
     */
    public void refreshImages() {
        // The worker iterates this snapshot, so picker changes during a render cannot disturb it.
        List<ImageEntity> images = new ArrayList<>(selectedImages);
        int generation = ++renderGeneration;
        ThreadPool.getExecutor().execute(() -> {
            List<Bitmap> rendered = new ArrayList<>();
            for (ImageEntity image : images) {
                Bitmap preview;
                synchronized (previews) {
                    preview = previews.get(image.getFilePath());
                }
                // On a cache miss the photo is decoded once and stored for later renders.
                if (preview == null) {
                    preview = BitmapUtils.decode(image.getFilePath(), PREVIEW_SIDE);
                    if (preview == null) {
                        // A photo that fails to decode is skipped, so fewer previews than selected
                        // photos can appear.
                        continue;
                    }
                    synchronized (previews) {
                        previews.put(image.getFilePath(), preview);
                    }
                }
                // Each render starts from the cached preview, so a new frame or adjustment needs
                // no new decode.
                rendered.add(configure.render(preview));
            }
            runOnUiThread(() -> {
                // A newer render replaces this one.
                if (isDestroyed() || generation != renderGeneration) {
                    return;
                }
                // The container is rebuilt from scratch with one ImageView per rendered photo.
                previewContainer.removeAllViews();
                // The 8 dp gap goes on the left, top and right of each photo but not below it.
                int gap = DensityUtils.dpToPx(this, 8);
                for (Bitmap bitmap : rendered) {
                    ImageView imageView = new ImageView(this);
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(gap, gap, gap, 0);
                    previewContainer.addView(imageView, lp);
                }
            });
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.solnoro_close) {
            onBackPressed();
        } else if (id == ResourceIds.solnoro_save) {
            save();
        } else if (id == ResourceIds.solnoro_frame) {
            // Any open panel is closed before the frame fragment opens over the editor.
            hidePanel();
            showFragment(new FrameFragment());
        } else if (id == ResourceIds.solnoro_adjust) {
            if (filterAdjustPanel == null) {
                // The adjust panel is built once and reused on later taps.
                filterAdjustPanel = new FilterAdjustPanel(this, configure);
            }
            showPanel(filterAdjustPanel.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT);
            filterAdjustPanel.setVisible(true);
        } else if (id == ResourceIds.solnoro_pick) {
            if (imagePickerPanel == null) {
                imagePickerPanel = new ImagePickerPanel(this);
            }
            showPanel(imagePickerPanel.getView(), imagePickerPanel.getPanelHeight());
            // The picker reloads its data each time it is shown.
            imagePickerPanel.reloadData();
        }
    }

    private void showPanel(View panel, int height) {
        // Only one panel shows at a time, so the previous one is removed first.
        hidePanel();
        panelContainer.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        panelContainer.setVisibility(View.VISIBLE);
        shownPanel = panel;
    }

    private void hidePanel() {
        if (shownPanel == null) {
            return;
        }
        panelContainer.removeView(shownPanel);
        panelContainer.setVisibility(View.GONE);
        // The hidden panel is identified by comparing views, so only the panel that was showing is
        // told it is hidden.
        if (imagePickerPanel != null && shownPanel == imagePickerPanel.getView()) {
            imagePickerPanel.onHide();
        }
        if (filterAdjustPanel != null && shownPanel == filterAdjustPanel.getContentView()) {
            filterAdjustPanel.setVisible(false);
        }
        shownPanel = null;
    }

    private void save() {
        // The photos are snapshotted on the UI thread before the worker starts.
        List<ImageEntity> images = new ArrayList<>(selectedImages);
        showLoading(true);
        ThreadPool.getExecutor().execute(() -> {
            List<String> paths = new ArrayList<>();
            for (ImageEntity image : images) {
                Bitmap picture = BitmapUtils.decode(image.getFilePath(), SAVE_SIDE);
                // A failed decode or a failed write gives a null path, and that photo is left out.
                String path = picture == null ? null : BitmapUtils.save(this, configure.render(picture), params.getOutputDir());
                if (path != null) {
                    paths.add(path);
                }
            }
            runOnUiThread(() -> {
                showLoading(false);
                // Failure is reported only when no photo was written; a partial save still counts
                // as success.
                if (paths.isEmpty()) {
                    ToastUtils.show(this, Strings.editor_save_failed);
                    return;
                }
                IPhotoSaveListener listener = params.getPhotoSaveListener();
                if (listener != null) {
                    listener.onPhotosSaved(paths);
                }
                // RESULT_OK replaces the cancelled result set in onPreCreate.
                setResult(RESULT_OK);
                finish();
            });
        });
    }

    @Override
    public void onBackPressed() {
        // Back hides the open panel only when no fragment sits in the container; otherwise the
        // base class gives back to the top fragment first.
        if (shownPanel != null && getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            hidePanel();
            return;
        }
        super.onBackPressed();
    }
}
