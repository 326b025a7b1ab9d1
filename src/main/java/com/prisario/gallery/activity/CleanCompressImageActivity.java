/*
 * Narrows a list of compressible images down to images of at least 1 MiB that still exist on disk,
 * reusing the small-image cleaning screen it extends. start hands the list over through CacheStore
 * under "group_entity". run filters the inherited groups on a pool thread and passes the result to
 * showPruned, and it runs again after a clean finishes or indexed data changes. Delete requests
 * open the compress progress screen.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import util.CacheStore;

import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import cleaning.CleanFinishEvent;
import app.events.IndexedImage;

import lj.h_2;

import app.resources.ResourceIds2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import executor.ThreadPool;

public class CleanCompressImageActivity extends CleanSmallImageActivity {

    public static void start(Context context, List list) {
        Intent intent = new Intent(context, CleanCompressImageActivity.class);
        CacheStore.put("group_entity", list);
        context.startActivity(intent);
    }

    @h_2
    public void cleanResult(CleanFinishEvent event) {
        // The list is filtered again only when the finished clean actually processed some
        // entities.
        if (!event.getEntities().isEmpty()) {
            ThreadPool.getInstance().execute(this);
        }
    }

    @Override
    protected String getSizeHint() {
        return getString(ResourceIds2.compress_size_hint);
    }

    @Override
    @h_2
    public void onDataChange(IndexedImage event) {
        ThreadPool.getInstance().execute(this);
    }

    @Override
    public void showDeleteDialog(List list) {
        CleanCompressImageProgressActivity.start(this, list);
    }

    @Override
    public synchronized void run() {
        List entities = new ArrayList();
        List keptGroups = new ArrayList();
        List keptImages = new ArrayList();
        try {
            List imageEntities = new ArrayList<ImageEntity>();
            ImageGroupEntity currentGroup = null;
            // Iterates a snapshot of groups, a flat list in which each group header is followed by
            // its images; each new header closes the previous group.
            for (BaseImageEntity entity : (List<BaseImageEntity>) new ArrayList(groups)) {
                if (entity.isGroup()) {
                    // A group with no kept images is pruned whole. Otherwise the group and a copy
                    // of its images go into keptGroups and keptImages at the same index; the copy
                    // is needed because imageEntities is cleared for the next group.
                    if (currentGroup != null) {
                        if (imageEntities.isEmpty()) {
                            entities.add(currentGroup);
                        } else {
                            keptGroups.add(currentGroup);
                            keptImages.add(new ArrayList(imageEntities));
                        }
                    }
                    currentGroup = (ImageGroupEntity) entity;
                    imageEntities.clear();
                } else {
                    ImageEntity imageEntity = (ImageEntity) entity;
                    File file = new File(imageEntity.getPath());

                    // 1024 * 1024 is 1,048,576 bytes. For example, A, 2 MB, 500 KB, B, 300 KB
                    // gives keptGroups [A], keptImages [[2 MB]] and pruned [500 KB, 300 KB, B].
                    if (file.exists() && file.length() >= 1024 * 1024) {
                        imageEntities.add(imageEntity);
                    } else {
                        entities.add(imageEntity);
                    }
                }
            }
            // Closes the last group, since no header follows it.
            if (currentGroup != null) {
                if (imageEntities.isEmpty()) {
                    entities.add(currentGroup);
                } else {
                    keptGroups.add(currentGroup);
                    keptImages.add(new ArrayList(imageEntities));
                }
            }
        } catch (Exception e) {
            // On failure, showPruned is not called and the screen keeps its previous result.
            Log.e("CleanCompressImage", "Filtering compress images failed", e);
            return;
        }
        showPruned(keptGroups, keptImages, entities);
    }
}
