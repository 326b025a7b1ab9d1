/*
 * Runs a feedback screen where the user types a message, toggles tag chips and attaches images,
 * all collected in a FeedbackManager before submitting. The manager holds the shared state:
 * updateTags rebuilds its tag list, while the adapter click listener and the image picker listener
 * edit its attachment list and then reload the adapter from it. A text watcher enables the submit
 * button only for enough non-whitespace input. onActivityResult offers results to image handling
 * first, then to the feedback result, which queues a ShowFeedbackDialogTask. The listeners use
 * fields that onInitView assigns, so they only work after it has run.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppLog;
import util.DensityUtils;
import util.DrawableUtils;
import util.ImagePicker;
import util.PrivateDirUtils;
import util.StatusBarUtil;
import util.ColorTintUtils;
import util.ViewUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import app.gallery.FeedbackManager;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;

import com.prisario.gallery.base.BaseActivity;
import gallery.adapter.UriAdapter;

import skin.Theme;

public class ActivityFeedback extends BaseActivity {

    private FeedbackManager feedbackManager;
    private EditText inputEditText;
    private RecyclerView attachmentList;
    private UriAdapter attachmentAdapter;
    private ViewGroup tagContainer;
    private TextView tagsText;
    /**
     * Refers to submitButton, which is declared further down; this only works because the
     * callbacks run after onInitView has assigned it.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            // Submitting needs at least 5 non-whitespace characters
            int length = countNonWhitespace(charSequence);
            // For example, "ab c d e" has 5 non-whitespace characters and enables the button at
            // full opacity, while "abcd" gives 4 and leaves it disabled at half opacity, matching
            // the starting state set in onInitView.
            submitButton.setEnabled(length >= 5);
            submitButton.setAlpha(length >= 5 ? 1f : 0.5f);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        // Counts one per char that Character.isWhitespace rejects, so a null sequence gives 0 and
        // a surrogate pair counts as two.
        public int countNonWhitespace(CharSequence charSequence) {
            if (charSequence == null) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < charSequence.length(); i++) {
                if (!Character.isWhitespace(charSequence.charAt(i))) {
                    count++;
                }
            }
            return count;
        }
    };

    private TextView submitButton;
    /**
     * A click on the placeholder item starts image picking; a click on any other item removes that
     * URI from the manager's list and reloads the adapter from that list.
     */
    private final UriAdapter.OnItemClickListener attachmentListener = new UriAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Uri uri, View view, int position) {
            if (UriAdapter.PLACEHOLDER_URI.equals(uri)) {
                feedbackManager.pickImage();
            } else {
                feedbackManager.getAttachments().remove(uri);
                attachmentAdapter.setUris(feedbackManager.getAttachments());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return Layouts.activity_feedback;
    }

    @Override
    protected void onInitView(View parent, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarPadding(parent.findViewById(ResourceIds.status_bar_space));
        parent.findViewById(ResourceIds.feedback_back).setOnClickListener(view -> onBackPressed());
        parent.findViewById(ResourceIds.feedback_faq).setOnClickListener(view -> ActivityFaq.launch(ActivityFeedback.this));
        // Each setter returns the manager, so the whole configuration is done in one chain.
        feedbackManager = new FeedbackManager(this)
                .setTitle(getString(Strings.feedback_title))
                .setVersion("5.7.1")
                .setDescription(getString(Strings.feedback_description))
                .setEmail("feedback@mail.example");
        tagsText = parent.findViewById(ResourceIds.feedback_tags);
        tagContainer = parent.findViewById(ResourceIds.feedback_tag_group);
        // Every child of the tag group is cast to TextView, so any other child type throws a
        // ClassCastException here.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            TextView tag = (TextView) tagContainer.getChildAt(i);
            applyTagStyle(tag);
            // Toggles the chip's selected state first so updateTags reads the new state when it
            // rebuilds the list.
            tag.setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                updateTags();
            });
        }
        // The style is cast to Theme, so a style of another type throws here.
        Theme theme = (Theme) ThemeManager.getInstance().getStyle();
        submitButton = parent.findViewById(ResourceIds.feedback_submit);
        // The watcher only reacts to changes, so the disabled, half-opacity state must be set here
        // to match the empty input.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
        submitButton.setOnClickListener((v) -> submitFeedback());
        Drawable buttonBackground = DrawableUtils.createGradient(
                theme.getAccentColor(),
                0xb3ffffff,
                DensityUtils.dp2px(ActivityFeedback.this, 100f));
        submitButton.setBackground(buttonBackground);

        inputEditText = parent.findViewById(ResourceIds.feedback_input);
        inputEditText.addTextChangedListener(inputWatcher);
        PrivateDirUtils.tintEditText(inputEditText, theme.getSecondaryColor(), theme.getAccentColor());
        // The cursor drawable setter and the select-handle getters exist only from API 29, so
        // older devices keep the default cursor and handles.
        if (Build.VERSION.SDK_INT >= 29) {
            inputEditText.setTextCursorDrawable(new ColorDrawable(theme.getAccentColor()));
            Drawable selectHandle = inputEditText.getTextSelectHandle();
            Drawable selectHandleLeft = inputEditText.getTextSelectHandleLeft();
            Drawable selectHandleRight = inputEditText.getTextSelectHandleRight();
            selectHandle.setTint(theme.getAccentColor());
            selectHandleLeft.setTint(theme.getAccentColor());
            selectHandleRight.setTint(theme.getAccentColor());
        }

        ScrollView inputContent = parent.findViewById(ResourceIds.feedback_scroll);
        // Four lines of text high, for example 64 px for a 16 px text size.
        inputEditText.setMinimumHeight((int) (inputEditText.getTextSize() * 4));
        // Scroll to the bottom if the content overflows, otherwise let the input fill the free space
        ViewUtils.runAfterLayout(inputContent, () -> {
            // Example: content 1200 px tall in a 1000 px scroll view gives 200, so it scrolls 200
            // px down; content 800 px tall gives -200, and with a 300 px input and 32 dp equal to
            // 96 px the new minimum is 200 + 300 - 96 = 404, used only if it beats the default.
            int offsetToInputEditTextBottom = inputContent.getChildAt(0).getHeight() - inputContent.getHeight();
            if (offsetToInputEditTextBottom > 0) {
                inputContent.scrollTo(0, offsetToInputEditTextBottom);
            } else {
                int defaultMinHeight = inputEditText.getMinimumHeight();
                int adaptiveMinHeight = -offsetToInputEditTextBottom + inputEditText.getHeight() - DensityUtils.dp2px(inputContent.getContext(), 32f);
                if (adaptiveMinHeight > defaultMinHeight) {
                    inputEditText.setMinimumHeight(adaptiveMinHeight);
                }
            }
        });
        attachmentList = parent.findViewById(ResourceIds.feedback_attachments);
        attachmentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachmentAdapter = new UriAdapter(this);
        attachmentAdapter.setUris(null);
        attachmentAdapter.setOnItemClickListener(attachmentListener);
        attachmentList.setAdapter(attachmentAdapter);
    }

    /**
     * Tags and attachments are pushed into the manager as they change, so only the text needs
     * setting before submit.
     */
    private void submitFeedback() {
        String content = PrivateDirUtils.getText(inputEditText, true);
        feedbackManager.setContent(content);
        feedbackManager.submit();
    }

    /**
     * Clears and re-adds in child order, so the list always mirrors the selected chips; two
     * selected chips "A" and "B" show "#A #B " with a trailing space, and none selected shows an
     * empty string.
     */
    private void updateTags() {
        feedbackManager.getTags().clear();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            TextView tag = (TextView) tagContainer.getChildAt(i);
            if (tag.isSelected()) {
                String tagText = tag.getText().toString();
                feedbackManager.getTags().add(tagText);
                sb.append("#").append(tagText).append(" ");
            }
        }
        tagsText.setText(sb.toString());
    }

    /**
     * The first gradient's colors depend on style.isVisible(), dark translucent when true and
     * light translucent when false; the second uses the theme's accent color.
     */
    private void applyTagStyle(TextView tag) {
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        tag.setTextColor(ColorTintUtils.colorOrDefault(style.getSecondaryColor(), 0xffffffff));
        int cornerRadius = DensityUtils.dp2px(tag.getContext(), 48f);
        int ripple = style.isVisible() ? 0x0d000000 : 0x0dffffff;
        int normal1 = style.isVisible() ? 0x26000000 : 0x33ffffff;
        int color = style.getAccentColor();
        int normal2 = 0x33ffffff;
        float radius = cornerRadius;
        tag.setBackground(ColorTintUtils.createSelector(
                DrawableUtils.createGradient(ripple, normal1, radius),
                DrawableUtils.createGradient(color, normal2, radius),
                null));
    }

    /**
     * The picked object is cast to Uri, then added, the adapter reloaded and the list scrolled to
     * its last position so the new item is in view.
     */
    private final ImagePicker.Listener imagePickListener = new ImagePicker.Listener() {
        @Override
        public void onImagePicked(Object re) {
            addAttachment((Uri) re);
        }

        public void addAttachment(Uri uri) {
            feedbackManager.getAttachments().add(uri);
            attachmentAdapter.setUris(feedbackManager.getAttachments());
            attachmentList.scrollToPosition(attachmentAdapter.getItemCount() - 1);
        }
    };

    /**
     * Image results are offered first and stop here when handled; a handled feedback result queues
     * the dialog task; anything else goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.DEBUG) {
            // Logged at error level, but only when the debug flag is on.
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        if (feedbackManager.handleImageResult(requestCode, resultCode, data, imagePickListener)) {
            return;
        }
        if (feedbackManager.handleActivityResult(requestCode, resultCode, data)) {
            postTask(new ShowFeedbackDialogTask(this, "showFeedbackDialog"), true);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
