/*
 * Four static starters each set one extra (check, reset or is_first) or none, and onInitView turns
 * these into flags. setupViews then shapes the screen for the mode. The arrow opens a popup of
 * questions, built once by showOptions. submit either verifies the answer and hands over to
 * SetPasswordActivity.startReset, or validates and stores the pair and posts
 * SecuritySetFinishEvent. In first-setup mode, leaving through submit or through back posts
 * ReservedF. selectedIndex records the last list choice and currentQuestion the question text when
 * the popup opened; the adapter and submit both read them.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.events.MainThreadBus;
import app.events.ReservedE;
import events.ReservedF;
import events.ReservedG;
import app.events.SecuritySetFinishEvent;
import app.gallery.AppPreferences;
import app.gallery.ColorUtils;
import app.gallery.Defaults;
import app.gallery.StringUtils;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.view.CustomToolbarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lj.h_2;

import theme.ThemeManager;

import ui.ViewUtil;

import util.DensityUtils;
import util.DrawableUtils;
import util.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtils;
import util.ViewUtils;

/**
 * Sets, resets or checks the security question and answer. In check mode the answer is compared
 * with the value from getPrivatePrimaryPath. In set mode the question is saved through
 * setPrivateSecondaryPath and the answer through setPrivatePrimaryPath.
 */
public class SetSecurityActivity extends BasePrivacyActivity {
    private OptionAdapter optionsAdapter;
    private EditText questionInput;
    private EditText answerInput;
    private boolean isReset;
    private boolean isCheck;
    private View dropdownAnchor;
    private PopupWindow optionsPopup;
    /**
     * -1 until a popup entry is picked; the last index stands for the custom entry.
     */
    private int selectedIndex = -1;
    private boolean isFirst;
    private float textSize;
    /**
     * Question text captured each time the popup opens; the adapter uses it to highlight the
     * matching row.
     */
    private String currentQuestion;

    public static void startCheck(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("check", true);
        context.startActivity(intent);
    }

    private void submit() {
        String question = this.questionInput.getText().toString();
        String answer = this.answerInput.getText().toString();

        if (this.isCheck) {
            String savedAnswer = AppPreferences.getInstance().getPrivatePrimaryPath();
            // Whitespace-only answers are rejected first, but the comparison below uses the raw
            // text, so " x" does not match a stored "x".
            if (TextUtils.isEmpty(StringUtils.removeWhitespace(answer))) {
                ToastUtils.show(this, ResourceIds2.stringLowerNd);
                return;
            }

            if (!answer.equals(savedAnswer)) {
                ToastUtils.show(this, ResourceIds2.stringLowerMd);
                return;
            }

            // A correct answer opens password reset, and this screen then finishes below.
            SetPasswordActivity.startReset(this);
        } else {
            // selectedIndex is tested first, so optionsAdapter, which exists only once the popup
            // has opened, is not read when nothing was picked. The question must be non-blank only
            // when no entry or the custom entry was picked. For example, picking the last of five
            // entries (index 4) clears the field, and submitting it empty shows this prompt.
            if ((this.selectedIndex == -1 || this.selectedIndex == this.optionsAdapter.getCount() - 1)
                    && TextUtils.isEmpty(StringUtils.removeWhitespace(question))) {
                ToastUtils.show(this, ResourceIds2.stringLowerOd);
                return;
            }

            if (TextUtils.isEmpty(StringUtils.removeWhitespace(answer))) {
                ToastUtils.show(this, ResourceIds2.stringLowerNd);
                return;
            }

            AppPreferences.getInstance().setPrivateSecondaryPath(question);
            AppPreferences.getInstance().setPrivatePrimaryPath(answer);
            // Turns off the security tip flag and announces the new pair. Reset mode only shows a
            // toast, while other set modes also return RESULT_OK.
            Defaults.showSecurityTip = false;
            MainThreadBus.getInstance().post(new SecuritySetFinishEvent());

            if (this.isReset) {
                ToastUtils.show(this, ResourceIds2.stringLowerRd);
            } else {
                this.setResult(RESULT_OK);
                ToastUtils.show(this, ResourceIds2.stringLowerSd);
            }
        }

        // Only checks that pass get here, since failed ones return early and keep the screen open.
        KeyboardUtil.hideKeyboard(this.questionInput, this);
        KeyboardUtil.hideKeyboard(this.answerInput, this);

        // First-setup mode posts ReservedF on every successful exit, as onBackPressed does for
        // back.
        if (this.isFirst) {
            MainThreadBus.getInstance().post(new ReservedF());
        }

        this.finish();
    }

    public static void startFirst(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("is_first", true);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (this.isFirst) {
            MainThreadBus.getInstance().post(new ReservedF());
        }
        super.onBackPressed();
    }

    public static void startReset(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("reset", true);
        context.startActivity(intent);
    }

    // Preset questions, with a stored custom question inserted before the last ("custom") entry.
    private List buildQuestionList() {
        String[] options = this.getResources().getStringArray(Layouts.layoutLowerB);
        List list = new ArrayList<>(Arrays.asList(options));

        String storedQuestion = AppPreferences.getInstance().getSecurityQuestion();
        if (TextUtils.isEmpty(storedQuestion)) {
            return list;
        }

        for (String item : options) {
            if (item.equals(storedQuestion)) {
                return list;
            }
        }

        // Example: presets [A, B, Custom] with stored question X give [A, B, X, Custom], while a
        // stored A or an empty value leaves the presets as they are.
        list.add(options.length - 1, storedQuestion);
        return list;
    }

    @h_2
    public void onLockPrivate(ReservedE ev) {
        this.onPermissionFlowDone();
    }

    @h_2
    public void onUnLockPrivate(ReservedF ev) {
        this.onPrivacyUpdated();
    }

    @h_2
    public void onCancelLock(ReservedG ev) {
        this.finish();
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        // The extras are read once; later methods rely only on these flags.
        this.isFirst = this.getIntent().getBooleanExtra("is_first", false);
        this.isReset = this.getIntent().getBooleanExtra("reset", false);
        this.isCheck = this.getIntent().getBooleanExtra("check", false);
        this.setupViews();
    }

    private void setupViews() {
        CustomToolbarLayout toolbar = this.findViewById(ResourceIds.toolbar);
        toolbar.setTitleRes(this, ResourceIds2.stringRd);

        TextView description = this.findViewById(ResourceIds.descriptionText);
        this.dropdownAnchor = this.findViewById(ResourceIds.questionAnchor);
        this.questionInput = this.findViewById(ResourceIds.questionInput);
        ImageView arrowBtn = this.findViewById(ResourceIds.questionArrow);
        arrowBtn.setOnClickListener(this);

        View confirmBtn = this.findViewById(ResourceIds.skipButton);

        // The skip button shows only when isStorageEnabled is true; onClick routes it to
        // onBackPressed.
        if (AppPreferences.getInstance().isStorageEnabled()) {
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(this);
            AppPreferences.getInstance().setStorageVisible(false);
        }

        this.answerInput = this.findViewById(ResourceIds.answerInput);
        View submitFab = this.findViewById(ResourceIds.submitButton);
        submitFab.setOnClickListener(this);

        TextView tip = this.findViewById(ResourceIds.tipText);
        // Check mode shows the stored question in a locked field and hides the arrow and
        // description, so only the answer can be typed.
        if (this.isCheck) {
            this.toolbarLayout.setTitle(this.getString(ResourceIds2.stringLowerM0));
            tip.setText(ResourceIds2.stringLowerQd);
            this.questionInput.setText(AppPreferences.getInstance().getSecurityQuestion());
            this.questionInput.setEnabled(false);
            this.questionInput.setFocusable(false);
            arrowBtn.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        } else if (this.isReset) {
            this.toolbarLayout.setTitle(this.getString(ResourceIds2.stringZc));
            tip.setText(ResourceIds2.stringLowerPd);
        } else {
            // Plain set mode prefills the question and focuses the answer, so submit's question
            // test passes without a pick unless the field is cleared.
            this.questionInput.setText(ResourceIds2.stringLowerLd);
            this.questionInput.clearFocus();
            this.answerInput.requestFocus();
            this.toolbarLayout.setTitle(this.getString(ResourceIds2.stringRd));
            tip.setText(ResourceIds2.stringLowerPd);
        }

        this.textSize = this.getResources().getDimension(Dimens.dimenLowerG);
    }

    @Override
    public void onPermissionFlowDone() {
        // Check mode skips the inherited handling; the other modes run it.
        if (!this.isCheck) {
            super.onPermissionFlowDone();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.layoutP;
    }

    @Override
    public boolean isPreviewEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back and skip both go through onBackPressed, so first-setup mode posts ReservedF for
        // either.
        if (id != ResourceIds.backButton && id != ResourceIds.skipButton) {
            if (id == ResourceIds.questionArrow) {
                this.showOptions();
            } else if (id == ResourceIds.submitButton) {
                this.submit();
            }
        } else {
            this.onBackPressed();
        }
    }

    private void showOptions() {
        // The question is captured before the popup shows, so isSelected can highlight the row
        // that matches it.
        KeyboardUtil.hideKeyboard(this.questionInput, this);
        this.currentQuestion = this.questionInput.getText().toString();

        // The popup, list and adapter are built on first use and reused on later opens.
        if (this.optionsPopup == null) {
            View popupView = this.getLayoutInflater().inflate(ResourceIdBlockG.layoutLowerU5, null);
            ListView listView = popupView.findViewById(ResourceIds.questionList);
            listView.setDividerHeight(0);
            List questions = this.buildQuestionList();
            this.optionsAdapter = new OptionAdapter(questions);
            listView.setAdapter(this.optionsAdapter);

            // Width is the screen width minus 24 dp on each side; for example, 1080 px at density
            // 3 gives 1080 - 2 × 72 = 936 px. -2 is WRAP_CONTENT for the height, and true makes
            // the popup focusable.
            int margin = DensityUtils.dp2px(this, 24.0F);
            int screenWidth = ScreenUtil.getScreenWidth(this);
            this.optionsPopup = new PopupWindow(popupView, screenWidth - margin * 2, -2, true);
            this.optionsPopup.setBackgroundDrawable(ThemeManager.getInstance().getStyle().getPopupBackground());
            this.optionsPopup.setTouchable(true);
            this.optionsPopup.setOutsideTouchable(true);
            // Dismissing restores full window opacity, undoing the 0.8 dim applied before
            // showAsDropDown.
            this.optionsPopup.setOnDismissListener(() -> setWindowAlpha(1.0F));

            // The stored position lets submit tell a preset from the custom entry. A preset is
            // copied into the question field and focus moves to the answer; the last entry empties
            // the question field for custom typing.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                optionsPopup.dismiss();
                selectedIndex = position;
                if (position != optionsAdapter.getCount() - 1) {
                    questionInput.setText(optionsAdapter.getItem(position));
                    questionInput.clearFocus();
                    answerInput.requestFocus();
                } else {
                    answerInput.clearFocus();
                    questionInput.requestFocus();
                    questionInput.setText("");
                }
            });

            ViewUtil.setFadingEdgeLength(listView, this.getResources().getDimension(Dimens.dimenLowerG));
        }

        this.setWindowAlpha(0.8F);
        this.optionsPopup.showAsDropDown(this.dropdownAnchor);
    }

    /**
     * Changing alpha in the window attributes dims the whole activity window behind the popup.
     */
    private void setWindowAlpha(float alpha) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetSecurityActivity.class));
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    /**
     * Adapter over the question strings; a row's highlight depends on the activity's
     * currentQuestion.
     */
    private class OptionAdapter extends BaseAdapter {
        List items;

        public OptionAdapter(List list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public String getItem(int position) {
            return (String) this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused, with the label kept in a ViewHolder tag so findViewById runs
            // once per row view.
            if (convertView == null) {
                convertView = SetSecurityActivity.this.getLayoutInflater().inflate(ResourceIdBlockG.layoutLowerT5, parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(ResourceIds.questionItemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String item = (String) this.items.get(position);
            holder.label.setText(item);

            // Tinted styles use white text on the selected row and black elsewhere; other styles
            // always use white.
            if (ThemeManager.getInstance().getStyle().isTinted()) {
                holder.label.setTextColor(this.textColorFor(this.isSelected(position)));
            } else {
                holder.label.setTextColor(Color.WHITE);
            }

            ViewUtils.setBackgroundCompat(convertView, this.createBackground(this.isSelected(position)));
            return convertView;
        }

        private Drawable createBackground(boolean isSelected) {
            // The selected row gets a square-cornered fill in the accent color at full opacity;
            // other rows get a drawable resource.
            if (isSelected) {
                return DrawableUtils.createRoundRect(0.0F,
                        ColorUtils.withAlpha(ThemeManager.getInstance().getStyle().getAccentColor(), 1.0F));
            } else {
                return ContextCompat.getDrawable(SetSecurityActivity.this, Drawables.drawableLowerE4);
            }
        }

        public int textColorFor(boolean isSelected) {
            return isSelected ? Color.WHITE : Color.BLACK;
        }

        // The last ("custom") entry counts as selected when the current question is not one of the list.
        private boolean isSelected(int position) {
            // An exact text match wins. Example: for [A, B, X, Custom], currentQuestion X marks
            // row X, while an empty currentQuestion or Y marks only Custom.
            String item = (String) this.items.get(position);
            if (item != null && item.equals(SetSecurityActivity.this.currentQuestion)) {
                return true;
            } else if (position == this.items.size() - 1) {
                return TextUtils.isEmpty(SetSecurityActivity.this.currentQuestion)
                        || !this.items.contains(SetSecurityActivity.this.currentQuestion);
            } else {
                return false;
            }
        }

        class ViewHolder {
            TextView label;
        }
    }
}
