/*
 * Lets the user pick a frame or a collage template and hands the pick back to the calling fragment
 * as the activity result. onInitView reads the type extra and builds one list: frames in a
 * vertical list, or templates in a 3-column grid. Each list's data loads on the shared thread pool
 * and reaches its adapter back on the UI thread, unless the screen was destroyed in the meantime.
 * A pick sets RESULT_OK with the chosen item as an extra and finishes; closing with the back
 * button finishes without setting a result.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.adapter.FrameListAdapter;
import app.adapter.TemplateAdapter;
import app.helper.AdsHelper;
import app.resources.Layouts;
import app.resources.ResourceIds;
import executor.ThreadPool;

/**
 * The editor's resource shop: the frames on offer (type TYPE_FRAME; picking one returns it under
 * "key_use_frame") or the bundled collage templates, by photo count (picking one returns it under
 * "key_use_template").
 */
public class ShopActivity extends BaseActivity {
    /**
     * The type value that selects the frame list; any other value shows templates, and a missing
     * extra counts as frames.
     */
    public static final int TYPE_FRAME = 4;
    /**
     * Intent extra that carries the type from open to onInitView.
     */
    private static final String KEY_TYPE = "key_type";

    private RecyclerView recyclerView;

    /**
     * Opens the shop on type for a result to fragment. subType and fromShop pick the tab and the
     * entry point of a shop with several tabs; this shop has one list per type.
     */
    public static void open(Fragment fragment, int type, int subType, boolean fromShop, int requestCode) {
        // The fragment starts the activity, so the result returns to that fragment's
        // onActivityResult under requestCode.
        Intent intent = new Intent(fragment.requireContext(), ShopActivity.class);
        intent.putExtra(KEY_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_shop;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        findViewById(ResourceIds.shop_back).setOnClickListener(v -> finish());
        recyclerView = findViewById(ResourceIds.shop_list);
        // The default of TYPE_FRAME means only an explicit non-frame type opens the template grid.
        if (getIntent().getIntExtra(KEY_TYPE, TYPE_FRAME) == TYPE_FRAME) {
            showFrames();
        } else {
            showTemplates();
        }
    }

    private void showFrames() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Returning null from getSelectedFrame means no row is marked as the current frame.
        FrameListAdapter adapter = new FrameListAdapter(this, new FrameListAdapter.FrameCallback() {
            @Override
            public FrameBean.Frame getSelectedFrame() {
                return null;
            }

            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // The frame goes back as a Parcelable extra under "key_use_frame".
                setResult(RESULT_OK, new Intent().putExtra("key_use_frame", frame));
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        // The frame list loads off the main thread and is posted back to the adapter.
        ThreadPool.getExecutor().execute(() -> {
            FrameBean frameBean = AdsHelper.loadFrameBean();
            runOnUiThread(() -> {
                // A null bean leaves the list empty, and the isDestroyed check keeps a late load
                // from touching a closed screen.
                if (frameBean != null && !isDestroyed()) {
                    adapter.setFrameBean(frameBean);
                }
            });
        });
    }

    private void showTemplates() {
        TemplateAdapter adapter = new TemplateAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Page headers take a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span all 3 columns and templates take one each, so a header followed by
                // 4 templates fills one full row, one row of 3 and one row with a single cell.
                return adapter.isPageHeader(position) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ThreadPool.getExecutor().execute(() -> {
            List<Template> templates = loadTemplates();
            runOnUiThread(() -> {
                // No null check is needed here because loadTemplates returns an empty list rather
                // than null.
                if (!isDestroyed()) {
                    adapter.setTemplates(templates);
                }
            });
        });
    }

    /**
     * The bundled templates (assets template/templates.json), by photo count; none when no
     * templates are bundled.
     */
    private List<Template> loadTemplates() {
        List<Template> templates = new ArrayList<>();
        // try-with-resources closes the asset reader whether parsing succeeds or throws.
        try (Reader reader = new InputStreamReader(getAssets().open("template/templates.json"))) {
            List<Template> loaded = new Gson().fromJson(reader, new TypeToken<List<Template>>() {
            }.getType());
            // Gson's fromJson gives null for an empty file, which this check keeps out of addAll.
            if (loaded != null) {
                templates.addAll(loaded);
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or malformed JSON, returns the empty list
            // unsorted.
            return templates;
        }
        // The sort is stable and ascending by photo count, so amounts 2, 4, 2 come out as 2, 2, 4,
        // and equal counts keep their file order.
        Collections.sort(templates, Comparator.comparingInt(Template::getAmount));
        return templates;
    }

    public void onTemplateSelected(Template template) {
        setResult(RESULT_OK, new Intent().putExtra("key_use_template", template));
        finish();
    }
}
