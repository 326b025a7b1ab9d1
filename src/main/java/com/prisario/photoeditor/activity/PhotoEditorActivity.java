/*
 * Edits photos handed over through VipManager's pending parameters: it decodes them off the main
 * thread into one picture whose layout depends on the mode and shows it. Tools replace the picture
 * through applyEditedBitmap, which also marks it edited; picking a template rebuilds the picture
 * from the original paths with the template's image over the grid. Clicks are ignored until the
 * first picture is ready. Save writes the current picture on a worker thread, then reports to the
 * save listener and finishes with RESULT_OK; every other way out keeps the RESULT_CANCELED set at
 * start, with a discard prompt when there are edits.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.util.BitmapUtils;
import com.welmerix.crop.CropView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bus.EventCenter;
import app.dialog.ChoiceDialog;
import app.dialog.ChoiceListener;
import app.dialog.CropDialog;
import app.dialog.RatioDialog;
import app.dialog.TemplateListDialog;
import app.event.TemplateSelectEvent;
import app.editor.fragment.MosaicFragment;
import app.frame.FrameManager;
import app.gallery.album.TabProResourceConfig;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;
import executor.ThreadPool;
import lj.h_2;
import util.ToastUtils;
import vip.VipManager;

/**
 * The editor screen, opened by VipManager in one of its modes with the photos handed over: one
 * photo (edit), a grid of the photos (collage, freestyle) or the photos one below the other
 * (stitch). A collage may take a downloaded template, whose picture lies over the grid. The mosaic
 * tool paints over the picture; the crop tool's frame (an exact size or a custom ratio from its
 * dialogs) cuts it; Save writes it as a JPEG into the output
 * folder, tells the save listener and returns RESULT_OK. Leaving without saving returns
 * RESULT_CANCELED.
 */
public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener {
    /**
     * Intent extra for the mode; without it the screen opens as MODE_EDIT.
     */
    public static final String EXTRA_MODE = "editor_mode";
    /**
     * Longest side, in pixels, for decoding: a single photo gets 2048, each photo of several gets
     * 1024, and the grid is built at 2048.
     */
    private static final int MAX_SIDE = 2048;

    private BaseParams<?> params;
    private int mode;
    private ImageView imageView;
    private CropView cropView;
    private Bitmap currentBitmap;
    /**
     * Set only by applyEditedBitmap; the first loaded picture leaves it false, so backing out
     * unchanged needs no prompt.
     */
    private boolean edited;
    /**
     * File paths of the handed-over photos, kept so a template choice can rebuild the picture from
     * the originals.
     */
    private List<String> paths;
    /**
     * Null until a template is picked; read by createPicture when it builds a grid.
     */
    private TemplateBean.Template template;

    @Override
    protected int getLayoutId() {
        return Layouts.activity_photo_editor;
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
        mode = getIntent().getIntExtra(EXTRA_MODE, VipManager.MODE_EDIT);
        // The default result, so closing, backing out or failing to load all report
        // RESULT_CANCELED unless save succeeds.
        setResult(RESULT_CANCELED);
        return false;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        imageView = findViewById(ResourceIds.editor_image);
        findViewById(ResourceIds.editor_close).setOnClickListener(this);
        findViewById(ResourceIds.editor_save).setOnClickListener(this);
        findViewById(ResourceIds.editor_mosaic).setOnClickListener(this);
        cropView = findViewById(ResourceIds.editor_crop_view);
        for (int id : new int[]{ResourceIds.editor_crop, ResourceIds.editor_crop_size, ResourceIds.editor_crop_ratio, ResourceIds.editor_crop_done}) {
            findViewById(id).setOnClickListener(this);
        }
        View templateButton = findViewById(ResourceIds.editor_template);
        templateButton.setVisibility(mode == VipManager.MODE_COLLAGE ? View.VISIBLE : View.GONE);
        templateButton.setOnClickListener(this);
        // Registered so TemplateSelectEvent reaches onTemplateSelected; onDestroy unregisters.
        EventCenter.getInstance().register(this);
        paths = new ArrayList<>();
        // Each photo is expected to be an ImageEntity; any other type fails the cast here.
        for (Object photo : params.getPhotos()) {
            paths.add(((ImageEntity) photo).getFilePath());
        }
        showLoading(true);
        ThreadPool.getExecutor().execute(() -> {
            Bitmap bitmap = createPicture(paths);
            runOnUiThread(() -> {
                // The screen may have been closed while decoding, so the result is dropped then.
                if (isDestroyed()) {
                    return;
                }
                showLoading(false);
                // No picture means nothing to edit: a toast, then the screen closes with the
                // cancelled result.
                if (bitmap == null) {
                    ToastUtils.show(this, Strings.editor_load_failed);
                    finish();
                    return;
                }
                currentBitmap = bitmap;
                imageView.setImageBitmap(bitmap);
            });
        });
    }

    private Bitmap createPicture(List<String> paths) {
        // Edit mode, or a single photo in any mode, gives one photo at 2048. Three photos in
        // stitch mode are each decoded at 1024 and stacked; in the other modes they are placed in
        // a grid at 2048.
        if (mode == VipManager.MODE_EDIT || paths.size() == 1) {
            return BitmapUtils.decode(paths.get(0), MAX_SIDE);
        }
        List<Bitmap> pictures = BitmapUtils.decodeAll(paths, MAX_SIDE / 2);
        // Only when no photo decodes at all does this give null, which shows as a load failure.
        if (pictures.isEmpty()) {
            return null;
        }
        if (mode == VipManager.MODE_STITCH) {
            return BitmapUtils.stitch(pictures, MAX_SIDE / 2);
        }
        Bitmap grid = BitmapUtils.grid(pictures, MAX_SIDE);
        Bitmap overlay = template == null ? null : FrameManager.findFrameImage(template.getUnzipPath());
        if (overlay != null) {
            // The template image is stretched over the whole grid with bitmap filtering, drawing
            // onto the grid itself.
            new Canvas(grid).drawBitmap(overlay, null, new Rect(0, 0, grid.getWidth(), grid.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return grid;
    }

    /**
     * The templates on offer (the bundled list), in the template list.
     */
    private void showTemplates() {
        // Reads the bundled template list from assets as JSON with Gson on a worker thread; only
        // the first type's templates are offered, and no dialog opens if the list cannot be read
        // or is empty.
        ThreadPool.getExecutor().execute(() -> {
            TemplateBean bean = null;
            try (Reader reader = new InputStreamReader(getAssets().open(new TabProResourceConfig().getTemplateConfig(false).getAssetPath()))) {
                bean = new Gson().fromJson(reader, TemplateBean.class);
            } catch (IOException | RuntimeException e) {
                // No list: nothing to offer.
            }
            TemplateBean.Type type = bean == null || bean.getTypes().isEmpty() ? null : bean.getTypes().get(0);
            runOnUiThread(() -> {
                if (type != null && !isDestroyed()) {
                    new TemplateListDialog(this).showTemplates(type, type.getTemplates());
                }
            });
        });
    }

    /**
     * Runs when a TemplateSelectEvent reaches this registered screen: the picture is rebuilt from
     * the original photos with the template, so earlier mosaic or crop edits are replaced, and the
     * result counts as an edit.
     */
    @h_2
    public void onTemplateSelected(TemplateSelectEvent event) {
        template = event.getTemplate();
        showLoading(true);
        ThreadPool.getExecutor().execute(() -> {
            Bitmap bitmap = createPicture(paths);
            runOnUiThread(() -> {
                showLoading(false);
                applyEditedBitmap(bitmap);
            });
        });
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * The picture as edited so far.
     */
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * A tool's result becomes the picture.
     */
    public void applyEditedBitmap(Bitmap bitmap) {
        // A null result is ignored and the current picture stays, for example if the template
        // rebuild could not decode any photo.
        if (bitmap == null) {
            return;
        }
        currentBitmap = bitmap;
        edited = true;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button, close included, is ignored until the first picture is ready.
        if (currentBitmap == null) {
            // Still loading.
            return;
        }
        if (id == ResourceIds.editor_close) {
            onBackPressed();
        } else if (id == ResourceIds.editor_mosaic) {
            showFragment(new MosaicFragment());
        } else if (id == ResourceIds.editor_template) {
            showTemplates();
        } else if (id == ResourceIds.editor_crop) {
            // The crop frame works on the picture as edited so far.
            cropView.setImageBitmap(currentBitmap);
            showCrop(true);
        } else if (id == ResourceIds.editor_crop_size) {
            CropDialog dialog = new CropDialog(cropView, true);
            dialog.setListener(cropView::setCropSize);
            dialog.show(getSupportFragmentManager(), "crop");
        } else if (id == ResourceIds.editor_crop_ratio) {
            RatioDialog dialog = RatioDialog.newInstance(new RatioEntity(1, 1));
            // The chosen width and height become the crop frame's aspect ratio, width divided by
            // height.
            dialog.setListener((width, height) -> cropView.setAspectRatio(width / height));
            dialog.show(getSupportFragmentManager(), "ratio");
        } else if (id == ResourceIds.editor_crop_done) {
            Rect rect = cropView.getCropRect();
            // The crop rect is used as pixel coordinates of currentBitmap; the cut copy becomes
            // the picture and counts as an edit.
            applyEditedBitmap(Bitmap.createBitmap(currentBitmap, rect.left, rect.top, rect.width(), rect.height()));
            showCrop(false);
        } else if (id == ResourceIds.editor_save) {
            save();
        }
    }

    /**
     * The crop frame over the picture and its bar take the place of the tools, or give it back.
     */
    private void showCrop(boolean show) {
        cropView.setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds.editor_crop_bar).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds.editor_tools).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void save() {
        // Captured on the main thread so edits made while saving do not change what is written.
        Bitmap bitmap = currentBitmap;
        showLoading(true);
        ThreadPool.getExecutor().execute(() -> {
            // BitmapUtils.save gives the written file's path, or null on failure; on failure the
            // screen stays open.
            String path = BitmapUtils.save(this, bitmap, params.getOutputDir());
            runOnUiThread(() -> {
                showLoading(false);
                if (path == null) {
                    ToastUtils.show(this, Strings.editor_save_failed);
                    return;
                }
                IPhotoSaveListener listener = params.getPhotoSaveListener();
                if (listener != null) {
                    listener.onPhotosSaved(Collections.singletonList(path));
                }
                // Success overrides the cancelled result set at start.
                setResult(RESULT_OK);
                finish();
            });
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the crop frame, then leaves a tool fragment or the unedited screen the
        // usual way, and only otherwise asks whether to discard the edits.
        if (cropView.getVisibility() == View.VISIBLE) {
            showCrop(false);
            return;
        }
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) != null || !edited) {
            super.onBackPressed();
            return;
        }
        ChoiceDialog dialog = ChoiceDialog.newInstance();
        dialog.setListener(new ChoiceListener() {
            @Override
            public void onChoiceA() {
                // Discarding finishes with the cancelled result still set.
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "discard");
    }
}
