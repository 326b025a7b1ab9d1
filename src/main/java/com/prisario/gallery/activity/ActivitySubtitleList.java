/*
 * Lists subtitle files for one video passed in the launch intent, filters them by a typed search
 * term and applies the tapped file to that video. loadSubtitles reads the files on the thread
 * pool, using the sort choice from sortSpinner. It hands them to SubtitleAdapter on the UI thread
 * only if no newer load has started since. Each typed change re-filters the adapter's full list in
 * place. Tapping a row writes the subtitle path onto the video entity, saves it off the main
 * thread, then updates the player and posts bus events before closing.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cache.AlbumCache;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.RefreshEvent;
import app.gallery.GalleryPaths;
import player.PlayerManager;
import app.resources.Layouts;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import cache.SubtitleCache;
import subtitle.SubtitleLoader;
import executor.ThreadPool;
import gallery.db.MediaDatabase;
import theme.ThemeManager;
import theme.ThemeStyle;
import util.ActivityUtil;
import util.KeyboardUtil;
import util.StatusBarUtil;
import util.StringUtils;
import util.WindowUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.prisario.gallery.view.CustomSpinner;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivitySubtitleList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    private ImageView clearView;
    private ImageEntity videoEntity;
    private EditText searchEdit;
    private SubtitleAdapter adapter;
    private CustomSpinner sortSpinner;
    /**
     * Counter bumped by each loadSubtitles call; a finished load applies its list only while its
     * captured value still equals this, so results of earlier, slower loads are dropped.
     */
    private int loadGeneration;

    private void clearSubtitleCache() {
        SubtitleCache.clear();
    }

    /** Colors the first occurrence of the lower-case filter inside the content. */
    public static CharSequence highlightMatch(String content, String filter, int color) {
        // The filter must arrive already lower-cased, because only the content is lower-cased
        // here; an empty filter returns the content unchanged.
        if (StringUtils.isEmpty(filter)) {
            return content;
        }
        String lowerContent = content.toLowerCase();

        int start = lowerContent.indexOf(filter);
        int end = start + filter.length();
        int size = content.length();
        // Example: content "Movie.EN.srt" with filter "en" gives start 6, end 8 and size 12, so
        // characters 6 and 7 are colored. With no match, start is -1 and the plain text is
        // returned; the end check guards against the lower-cased string being longer than the
        // original.
        if (start < 0 || start >= end || end > size) {
            return content;
        }
        SpannableStringBuilder spanned = new SpannableStringBuilder(content);
        spanned.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    /**
     * The entity travels under the "KEY_VIDEO" extra, which onPreCreate reads back.
     */
    public static void start(Context context, ImageEntity entity) {
        Intent intent = new Intent(context, ActivitySubtitleList.class);
        intent.putExtra("KEY_VIDEO", entity);
        ActivityUtil.launch(context, intent);
    }

    /**
     * Registers this activity with SubtitleCache; loadSubtitles calls it before each background
     * load.
     */
    private void registerEvents() {
        SubtitleCache.register(this);
    }

    /**
     * Keeps the full list from the latest load and a filtered list that the RecyclerView shows;
     * keyword is the last filter applied and also drives highlighting in each name.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private List allFiles;
        private final List filteredFiles;
        private String keyword = "";
        private final ThemeStyle theme;

        public SubtitleAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
            filteredFiles = new ArrayList();
            theme = ThemeManager.getInstance().getStyle();
        }

        @Override
        public int getItemCount() {
            return filteredFiles != null ? filteredFiles.size() : 0;
        }

        @Override
        public long getItemId(int index) {
            // The row position doubles as the id, so ids shift whenever filtering removes rows.
            return index;
        }

        public void bindItem(SubtitleViewHolder holder, int position) {
            // Positions index filteredFiles, not allFiles; the file is kept on the holder for its
            // click handler.
            FolderFile file = (FolderFile) filteredFiles.get(position);
            holder.nameView.setText(highlightMatch(file.getName(), keyword, theme.getAccentColor()));
            holder.pathView.setText(file.getDetail());
            holder.subtitleFile = file;
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = inflater.inflate(ResourceIdBlockG.itemSubtitle, viewGroup, false);
            return new SubtitleViewHolder(v);
        }

        /**
         * Reapplies the current keyword, so a search typed before a reload still applies to the
         * new results.
         */
        public void setFiles(List list) {
            allFiles = list;
            filter(keyword);
        }

        /**
         * Rebuilds filteredFiles by a substring test on each lower-cased name, so the caller must
         * pass a lower-case term. An empty term matches every file whose name is non-null, and
         * files with a null name are never shown. Before the first load allFiles is null and the
         * list stays empty.
         */
        public void filter(String s) {
            keyword = s;
            filteredFiles.clear();
            if (allFiles != null) {
                Iterator it = allFiles.iterator();
                while (it.hasNext()) {
                    FolderFile file = (FolderFile) it.next();
                    if (file.getName() != null && file.getName().toLowerCase().contains(s))
                        filteredFiles.add(file);
                }
            }
            // Redraws everything, since filtering can change any row.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((SubtitleViewHolder) viewHolder, i);
        }
    }

    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FolderFile subtitleFile;
        TextView nameView;
        TextView pathView;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.subtitleName);
            pathView = itemView.findViewById(ResourceIds.subtitlePath);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            // Hides the keyboard if it is showing before acting on the tap.
            if (KeyboardUtil.isSoftInputActive(getSearchEdit(ActivitySubtitleList.this), ActivitySubtitleList.this))
                KeyboardUtil.hideSoftInput(getSearchEdit(ActivitySubtitleList.this), ActivitySubtitleList.this);

            // Points the video at the chosen file and resets delay and track to 0, so settings
            // from an earlier subtitle do not carry over.
            getVideoEntity(ActivitySubtitleList.this).setSubtitlePath(subtitleFile.getPath());
            getVideoEntity(ActivitySubtitleList.this).setSubtitleDelay(0);
            getVideoEntity(ActivitySubtitleList.this).setSubtitleTrack(0);

            // Saving runs on the thread pool: an entity reporting isCached goes to AlbumCache, any
            // other to MediaDatabase.insertPrivate. Only after that does the UI thread hand the
            // entity to PlayerManager, post RefreshEvent and IndexedImage.of(0) and finish, so
            // these steps follow the save.
            ThreadPool.getExecutor().execute(() -> {
                if (getVideoEntity(ActivitySubtitleList.this).isCached()) {
                    AlbumCache.getInstance().add(getVideoEntity(ActivitySubtitleList.this));
                } else {
                    MediaDatabase.getInstance().insertPrivate(getVideoEntity(ActivitySubtitleList.this));
                }
                runOnUiThread(() -> {
                    PlayerManager.getInstance().setCurrentEntity(getVideoEntity(ActivitySubtitleList.this));
                    MainThreadBus.getInstance().post(new RefreshEvent());
                    MainThreadBus.getInstance().post(IndexedImage.of(0));
                    finish();
                });
            });

        }
    }

    @Override
    protected void onInitView(View rootView, Bundle savedState) {
        // Hides the keyboard before leaving through the normal back handling.
        findViewById(ResourceIds.subtitleBack).setOnClickListener(view -> {
            if (KeyboardUtil.isSoftInputActive(searchEdit, ActivitySubtitleList.this))
                KeyboardUtil.hideSoftInput(searchEdit, ActivitySubtitleList.this);
            onBackPressed();
        });
        // Request code 2023 is the value onActivityResult checks to decide whether to close this
        // screen.
        findViewById(ResourceIds.subtitleBrowse).setOnClickListener(view -> ActivitySubtitleBrowser.start(ActivitySubtitleList.this, videoEntity, 2023));
        GalleryRecyclerView recyclerView = rootView.findViewById(ResourceIds.subtitleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        adapter = new SubtitleAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(ResourceIds.subtitleEmpty));
        searchEdit = rootView.findViewById(ResourceIds.subtitleSearch);
        searchEdit.setHint(ResourceIds2.subtitleSearchHint);
        // This activity is the text watcher; only afterTextChanged does any work.
        searchEdit.addTextChangedListener(this);
        clearView = rootView.findViewById(ResourceIds.subtitleSearchClear);
        clearView.setOnClickListener(this);
        sortSpinner = rootView.findViewById(ResourceIds.subtitleSort);
        sortSpinner.setItemLayout(Layouts.subtitleSortTypes);
        sortSpinner.setOnItemClickListener(this);
        // The first load must come after sortSpinner and adapter exist, because loadSubtitles
        // reads the one and fills the other.
        loadSubtitles();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activitySubtitleList;
    }

    /**
     * Lower-cases the text before filtering, which SubtitleAdapter.filter and highlightMatch both
     * rely on; the clear icon is hidden for an empty term and shown otherwise.
     */
    public void afterTextChanged(Editable editable) {
        String filter = "";
        if (!StringUtils.isTextEmpty(editable)) filter = editable.toString().toLowerCase();
        clearView.setVisibility(TextUtils.isEmpty(filter) ? 8 : 0);
        adapter.filter(filter);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Reads the entity stored by start(); without one, the method returns true and skips
        // window setup and the base call.
        if (getIntent() != null) {
            videoEntity = getIntent().getParcelableExtra("KEY_VIDEO");
        }
        if (videoEntity == null) {
            return true;
        }
        WindowUtil.fullScreen(this);
        StatusBarUtil.setLightStatusBar(this, false);
        setNavigationBarStyle(Color.BLACK, false);
        return super.onPreCreate(savedInstanceState);
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    public void loadSubtitles() {
        int sortStrategy = sortSpinner.getSelectedPosition();
        // The sort choice and a new generation are captured on the UI thread, so the background
        // task works on fixed values.
        int generation = ++loadGeneration;
        registerEvents();
        Context context = getApplicationContext();
        ThreadPool.getExecutor().execute(() -> {
            List fileList;
            // Strategy 0 loads through loadForVideo for this entity. Any other position loads all
            // files and moves those from GalleryPaths.getSubtitleDirectory to the end: all [a, b,
            // c] with directory [b] gives [a, c, b], with duplicates removed by equals before
            // appending.
            if (sortStrategy == 0) {
                fileList = SubtitleLoader.loadForVideo(videoEntity);
            } else {
                fileList = SubtitleLoader.loadAll(context);
                List subtitleRootFiles = SubtitleLoader.loadFromDirectory(GalleryPaths.getSubtitleDirectory());
                fileList.removeAll(subtitleRootFiles);
                fileList.addAll(subtitleRootFiles);
            }
            List finalList = fileList;
            runOnUiThread(() -> {
                // Drops the result if the activity is destroyed or a newer load has started. For
                // example, two quick spinner picks get generations 1 and 2, and only the second
                // list reaches the adapter, even if the first finishes last.
                if (!isDestroyed() && generation == loadGeneration) {
                    clearSubtitleCache();
                    adapter.setFiles(finalList);
                }
            });
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the browser started with code 2023 returns RESULT_OK.
        if (requestCode == 2023 && resultCode == RESULT_OK)
            finish();
    }

    public void onClick(View view) {
        if (view.getId() == ResourceIds.subtitleSearchClear) {
            // Clearing the text fires afterTextChanged, which resets the filter and hides the
            // clear icon.
            searchEdit.setText("");
        }
    }

    protected void onDestroy() {
        // Clears SubtitleCache and hides any open keyboard before the base teardown.
        clearSubtitleCache();
        if (KeyboardUtil.isSoftInputActive(searchEdit, this)) KeyboardUtil.hideSoftInput(searchEdit, this);
        super.onDestroy();
    }

    /**
     * Any spinner pick reloads with the newly selected strategy; setFiles reapplies the current
     * search term.
     */
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        loadSubtitles();
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Static accessors through which SubtitleViewHolder reaches the activity's fields.
     */
    static ImageEntity getVideoEntity(ActivitySubtitleList activity) {
        return activity.videoEntity;
    }

    static EditText getSearchEdit(ActivitySubtitleList activity) {
        return activity.searchEdit;
    }
}
