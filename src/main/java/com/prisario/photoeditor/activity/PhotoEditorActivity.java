package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.ChoiceDialog;
import app.dialog.ChoiceListener;
import app.editor.fragment.MosaicFragment;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;
import executor.ThreadPool;
import util.ToastUtils;
import vip.VipManager;

/**
 * The editor screen, opened by VipManager in one of its modes with the photos handed over: one
 * photo (edit), a grid of the photos (collage, freestyle) or the photos one below the other
 * (stitch). The mosaic tool paints over the picture; Save writes it as a JPEG into the output
 * folder, tells the save listener and returns RESULT_OK. Leaving without saving returns
 * RESULT_CANCELED.
 */
public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener {
    public static final String EXTRA_MODE = "editor_mode";
    private static final int MAX_SIDE = 2048;

    private BaseParams<?> params;
    private int mode;
    private ImageView imageView;
    private Bitmap currentBitmap;
    private boolean edited;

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
        setResult(RESULT_CANCELED);
        return false;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        imageView = findViewById(ResourceIds.editor_image);
        findViewById(ResourceIds.editor_close).setOnClickListener(this);
        findViewById(ResourceIds.editor_save).setOnClickListener(this);
        findViewById(ResourceIds.editor_mosaic).setOnClickListener(this);
        List<String> paths = new ArrayList<>();
        for (Object photo : params.getPhotos()) {
            paths.add(((ImageEntity) photo).getFilePath());
        }
        showLoading(true);
        ThreadPool.getExecutor().execute(() -> {
            Bitmap bitmap = createPicture(paths);
            runOnUiThread(() -> {
                if (isDestroyed()) {
                    return;
                }
                showLoading(false);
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
        if (mode == VipManager.MODE_EDIT || paths.size() == 1) {
            return BitmapUtils.decode(paths.get(0), MAX_SIDE);
        }
        List<Bitmap> pictures = BitmapUtils.decodeAll(paths, MAX_SIDE / 2);
        if (pictures.isEmpty()) {
            return null;
        }
        if (mode == VipManager.MODE_STITCH) {
            return BitmapUtils.stitch(pictures, MAX_SIDE / 2);
        }
        return BitmapUtils.grid(pictures, MAX_SIDE);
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
        if (currentBitmap == null) {
            // Still loading.
            return;
        }
        if (id == ResourceIds.editor_close) {
            onBackPressed();
        } else if (id == ResourceIds.editor_mosaic) {
            showFragment(new MosaicFragment());
        } else if (id == ResourceIds.editor_save) {
            save();
        }
    }

    private void save() {
        Bitmap bitmap = currentBitmap;
        showLoading(true);
        ThreadPool.getExecutor().execute(() -> {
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
                setResult(RESULT_OK);
                finish();
            });
        });
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) != null || !edited) {
            super.onBackPressed();
            return;
        }
        ChoiceDialog dialog = ChoiceDialog.newInstance();
        dialog.setListener(new ChoiceListener() {
            @Override
            public void onChoiceA() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "discard");
    }
}
