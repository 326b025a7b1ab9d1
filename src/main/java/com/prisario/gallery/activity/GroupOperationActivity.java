/*
 * Lets the user pick a destination in the group tree and move groups there, in one of two modes.
 * Type 1, from startForEntity, browses groups and moves the ones selected into the fixed target
 * group through the header's done button. Type 2, from startForSelection, carries a list of groups
 * and moves them into whichever directory is being browsed when confirm is pressed. groupItems is
 * a stack of opened directories whose top is groupDirectory; enterGroup pushes, popGroup and back
 * pop, and each change reopens the list or grid page built by initPresenter. Moves run on the
 * thread pool and finish the screen on success.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import util.CacheStore;
import util.ToastUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.AppPreferences;
import app.gallery.Defaults;

import app.events.GroupRefreshEvent;
import app.events.MainThreadBus;

import app.albums.ui.BaseGroupPage;
import app.albums.ui.GridGroupView;
import app.albums.ui.LinearGroupPlainView;

import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import app.resource2.StringRes;

import gallery.db.MediaDatabase;

import image.ImageLoader;

import executor.ThreadPool;

public class GroupOperationActivity extends BaseGroupActivity implements View.OnClickListener {
    /**
     * Destination of a type 1 move; it comes from the intent and also names the title.
     */
    private GroupEntity targetGroup;
    /**
     * Holds the header's done button, not a cover image; updateTitle shows it only while items are
     * selected.
     */
    private View coverView;
    private TextView titleView;
    private TextView addButton;
    private TextView confirmButton;
    /**
     * Groups to move in type 2, read from CacheStore under the key startForSelection writes.
     */
    private List groupList;
    /**
     * 1 or 2 as set by the start methods; a missing extra reads as 2.
     */
    private int operationType;
    private Toolbar toolbar;
    /** Holds the list or grid page of the directory shown. */
    private ViewGroup contentContainer;

    /**
     * Only type 2 has the bottom summary bar, which shows a cover and the count of groups being
     * moved; the screen closes at once when there is nothing to move.
     */
    private void updateCoverAndTitle() {
        ImageView coverImage;
        TextView countText;
        int groupCount;
        if (operationType == 2) {
            findViewById(ResourceIds.operationBottomLayout).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.operationClose).setOnClickListener(this);
            if (groupList == null || groupList.isEmpty()) {
                finish();
                return;
            }
            coverImage = findViewById(ResourceIds.operationCover);
            GroupEntity coverEntity = null;
            // The cover is the first album in the list or, for a non-album group, the first of its
            // cover albums that has a path. Example: [group A with covers (no path, /p), album B]
            // gives /p.
            loop:
            for (Object obj : groupList) {
                GroupEntity group = (GroupEntity) obj;
                if (group.isAlbum()) {
                    coverEntity = group;
                    // An album ends the search even if its own path is empty; the check below then
                    // falls back to the default cover.
                    break;
                }
                for (GroupEntity album : group.getCoverAlbumList()) {
                    if (!TextUtils.isEmpty(album.getPath())) {
                        coverEntity = album;
                        break loop;
                    }
                }
            }
            if (coverEntity == null || TextUtils.isEmpty(coverEntity.getPath())) {
                coverImage.setImageResource(Drawables.defaultGroupCover);
            } else {
                ImageLoader.loadGroupCover(this, coverEntity, coverImage);
            }
            countText = findViewById(ResourceIds.operationCount);
            groupCount = groupList.size();
            // Two or more groups use the plural string with the count, e.g. 3; a single group uses
            // the singular one.
            countText.setText(getString(groupCount > 1 ? StringIds.selectedGroupsPlural : StringIds.selectedGroupsSingle, groupCount));
        }
    }

    /**
     * Type 1 start; dataType becomes groupPosition and is handed to the page built in
     * initPresenter.
     */
    public static void startForEntity(BaseActivity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, GroupOperationActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        intent.putExtra("operation_type", 1);
        activity.startActivity(intent);
    }

    /**
     * Type 2: the list goes through CacheStore under "operation_type", which onInitView reads back. The
     * caller gets RESULT_OK after a close or a successful move.
     */
    public static void startForSelection(BaseActivity activity, List groups) {
        Intent intent = new Intent(activity, GroupOperationActivity.class);
        intent.putExtra("operation_type", 2);
        CacheStore.put("operation_type", groups);
        // Request code 8: when MainActivity is the caller, a RESULT_OK on 8 takes its current page
        // out of select mode.
        activity.startActivityForResult(intent, 8);
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        // Every extra has a default, so an intent from either start method can be read; type 2
        // intents carry no group_entity, which leaves targetGroup null there.
        targetGroup = getIntent().getParcelableExtra("group_entity");
        groupPosition = getIntent().getIntExtra("data_type", Defaults.defaultDataType);
        operationType = getIntent().getIntExtra("operation_type", 2);
        groupList = (List) CacheStore.get("operation_type", false);
        int i = StringIds.rootGroupName;
        // A fresh start opens a one-level stack whose root is named by rootGroupName; after
        // recreation the stack comes back from CacheStore and the current directory from the
        // bundle, as onSaveInstanceState stored them.
        if (savedInstanceState == null) {
            GroupEntity groupEntity = new GroupEntity(1);
            groupEntity.setBucketName(getString(i));
            groupDirectory = new GroupDirectory(groupEntity);
            groupItems.clear();
            groupItems.add(groupDirectory);
        } else {
            groupDirectory = (GroupDirectory) savedInstanceState.getParcelable("save_data_current_group");
            groupItems = (ArrayList) CacheStore.get("save_data_group_list", true);
            // An empty stack replaces a missing cached list, so later size checks do not meet
            // null.
            if (groupItems == null) {
                groupItems = new ArrayList<>();
            }
        }
        toolbar = (Toolbar) rootView.findViewById(ResourceIds.toolbar);
        if (toolbar != null && shouldShowStatusBar()) {
            toolbar.setNavigationIcon(Drawables.navigationBack);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            ThemeStyle themeStyle = ThemeManager.getInstance().getStyle();
            int textColor = themeStyle.getTextColor();
            toolbar.setTitleTextColor(textColor);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                // LightingColorFilter multiplies each pixel by the text color, so the back and
                // overflow icons take the theme's text color.
                navigationIcon.setColorFilter(new LightingColorFilter(textColor, 1));
                toolbar.setNavigationIcon(navigationIcon);
            }
            Drawable overflowIcon = toolbar.getOverflowIcon();
            if (overflowIcon != null) {
                overflowIcon.setColorFilter(new LightingColorFilter(textColor, 1));
                toolbar.setOverflowIcon(overflowIcon);
            }
            // The overflow popup theme follows the theme's dark flag.
            if (themeStyle.isDark()) {
                toolbar.setPopupTheme(StyleIds.popupDark);
            } else {
                toolbar.setPopupTheme(StyleIds.popupLight);
            }
        }
        View headerView = getLayoutInflater().inflate(LayoutIds.groupOperationHeader, null);
        // -1 in both directions is MATCH_PARENT, so the header fills the toolbar.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        toolbar.addView(headerView, params);
        titleView = headerView.findViewById(ResourceIds.toolbarTitle);
        coverView = headerView.findViewById(ResourceIds.toolbarDone);
        coverView.setOnClickListener(this);
        addButton = headerView.findViewById(ResourceIds.toolbarAdd);
        addButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(ResourceIds.operationConfirm);
        confirmButton.setOnClickListener(this);
        contentContainer = findViewById(ResourceIds.contentContainer);
        updateCoverAndTitle();
        updateToolbarState();
        initPresenter();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityGroupOperation;
    }

    /**
     * Type 1 title: the target's name while nothing is selected, otherwise the selected count; the
     * done button shows only when there is a selection.
     */
    public void updateTitle(int selectedCount) {
        if (selectedCount == 0) {
            titleView.setText(getString(StringIds.groupTitle, targetGroup.getBucketName()));
            coverView.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(StringIds.selectedCount, selectedCount));
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshTitle(boolean enabled) {
        String title = getString(StringIds.groupTitle, targetGroup.getBucketName());
        titleView.setText(title);
    }

    @Override
    public void finish() {
        // Drops the stack cached for recreation, so it does not outlive the screen.
        CacheStore.remove("save_data_group_list");
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level while the stack is deeper than the root; at the root it leaves the
        // screen.
        if (groupItems.isEmpty() || groupItems.size() <= 1) {
            super.onBackPressed();
        } else {
            popGroup();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceIds.toolbarDone) {
            // The move runs off the main thread. A count above zero means at least one group
            // moved: a refresh event is posted, a toast shows and the screen finishes on the UI
            // thread. On zero, only the failure toast shows and the screen stays.
            ThreadPool.getExecutor().execute(() -> {
                List items = (List) groupAdapter.getSelectedItems();
                if (MediaDatabase.getInstance().moveGroupsTo(items, targetGroup) > 0) {
                    MainThreadBus.getInstance().post(new GroupRefreshEvent());
                    ToastUtils.show(this, StringRes.operationSuccess);
                    runOnUiThread(() -> finish());
                } else {
                    ToastUtils.show(this, StringRes.operationFailed);
                }
            });
        } else if (v.getId() == ResourceIds.toolbarAdd) {
            // New groups are created inside the directory being browsed, and onGroupCreated then
            // opens them.
            showGroupInputDialog(groupDirectory.getGroup(), null, this::onGroupCreated);
        } else if (v.getId() == ResourceIds.operationClose) {
            // The caller of startForSelection receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == ResourceIds.operationConfirm && groupList != null) {
            ThreadPool.getExecutor().execute(() -> {
                if (MediaDatabase.getInstance().moveGroupsTo(groupList, groupDirectory.getGroup()) > 0) {
                    ToastUtils.show(this, StringRes.operationSuccess);
                    MainThreadBus.getInstance().post(new GroupRefreshEvent());
                    runOnUiThread(() -> {
                        setResult(RESULT_OK);
                        finish();
                    });
                } else {
                    ToastUtils.show(this, StringRes.operationFailed);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        refreshData();
        if (groupAdapter != null) {
            groupAdapter.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The stack goes through CacheStore rather than the bundle; only the current directory is
        // parcelled. onInitView reads both back.
        CacheStore.put("save_data_group_list", groupItems);
        outState.putParcelable("save_data_current_group", groupDirectory);
        super.onSaveInstanceState(outState);
    }

    /**
     * Type 1 shows the selection title once a page exists; without a page it falls through and,
     * not being type 2, changes nothing.
     */
    public void updateToolbarState() {
        if (operationType == 1) {
            BaseGroupPage adapter = groupAdapter;
            if (adapter != null) {
                updateTitle(adapter.getSelectedItems().size());
                return;
            }
        }
        if (operationType == 2) {
            int parentId = 0;
            // Creating groups is offered only while fewer than five directories are open; at a
            // depth of five the add button hides.
            addButton.setVisibility(groupItems.size() < 5 ? View.VISIBLE : View.GONE);
            if (groupList != null && !groupList.isEmpty()) {
                // The first group's parent stands for the source of the whole list; an empty or
                // missing list leaves 0.
                parentId = ((GroupEntity) groupList.get(0)).getParentId();
            }
            // Browsing that source group would make the move change nothing, so confirm is
            // disabled and faded to 40%. Example: the groups have parent 7 while group 7 is open.
            if (groupDirectory.getGroup().getGroupId() == parentId) {
                titleView.setText(StringIds.currentLocation);
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.4f);
                return;
            }
            String title = getString(StringIds.moveToGroupTitle, groupDirectory.getGroup().getBucketName());
            titleView.setText(title);
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        }
    }

    /**
     * Pushes and opens a directory unless it equals the current one, so opening the same group
     * again does not stack it twice; the selection is cleared before the level changes.
     */
    public void enterGroup(GroupEntity group) {
        GroupDirectory newDirectory = new GroupDirectory(group);
        if (!groupDirectory.equals(newDirectory)) {
            groupAdapter.clearSelection();
            groupDirectory = newDirectory;
            groupItems.add(newDirectory);
            groupAdapter.openDirectory(groupDirectory);
        }
    }

    /**
     * A group made with the add button opens at once, so the selection can be moved straight into
     * it.
     */
    public void onGroupCreated(GroupEntity group) {
        enterGroup(group);
    }

    public void popGroup() {
        // Needs at least two entries, which onBackPressed ensures: the top is dropped and the new
        // top opened.
        groupItems.remove(groupItems.size() - 1);
        groupDirectory = (GroupDirectory) groupItems.get(groupItems.size() - 1);
        groupAdapter.openDirectory(groupDirectory);
    }

    public void initPresenter() {
        // A rebuild first detaches any earlier page so it is not left attached.
        if (groupAdapter != null) {
            groupAdapter.detach();
        }
        // The list or grid style follows the user's view preference; both get the current
        // directory, the mode and the data type.
        if (AppPreferences.getInstance().isViewAsList()) {
            groupAdapter = new LinearGroupPlainView(this, groupDirectory, operationType, groupPosition);
        } else {
            groupAdapter = new GridGroupView(this, groupDirectory, operationType, groupPosition);
        }
        // The groups being operated on are handed to the page: the single target in type 1, the
        // carried list in type 2.
        if (operationType == 1) {
            ArrayList items = new ArrayList();
            items.add(targetGroup);
            groupAdapter.setOperationGroups(items);
        } else if (operationType == 2) {
            groupAdapter.setOperationGroups(groupList);
        }
        groupAdapter.attachTo(contentContainer);
    }
}
