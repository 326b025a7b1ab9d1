/*
 * Lets the user set, reset or answer the security question and answer that back up the lock
 * password. onCreate reads the "reset" and "check" extras, and initViews shapes a single layout to
 * match them. The save button leads to savePassword. In check mode it compares the typed answer
 * with the stored one and opens the password reset screen; otherwise it stores the question and
 * answer in AppPreferences and posts SecuritySetEvent. The question can be picked from a dropdown
 * that showOptions builds lazily, and selectedIndex and optionAdapter carry that pick into
 * savePassword's checks.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import lj.h_2;

import library.skin.theme.manager.SkinManager;
import events.CancelLockEvent;
import common.gallery.module.model.event.EventHub;
import events.LockPrivateEvent;
import common.gallery.module.model.event.SecuritySetEvent;
import common.gallery.module.util.AppPreferences;
import common.gallery.module.util.GlobalState;
import common.gallery.module.util.StringUtil;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.skinview.ColorLinearLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import util.KeyboardUtil;
import util.ScreenUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetSecurityActivtiy extends BaseActivity implements View.OnClickListener {
    private EditText confirmEdit;
    /**
     * isCheck turns the screen into a check of the answer to the stored question. isReset only
     * changes the title, the prefill and the result toast.
     */
    private boolean isCheck;
    private boolean isReset;
    private ArrayAdapter<String> optionAdapter;
    private ImageView optionsButton;
    private EditText passwordEdit;
    private PopupWindow popupWindow;
    /**
     * Index of the dropdown entry picked last. -1 means the dropdown was never used, and in that
     * case optionAdapter may still be null.
     */
    private int selectedIndex = -1;

    class OptionDismissListener implements PopupWindow.OnDismissListener {
        OptionDismissListener() {
        }

        @Override
        public void onDismiss() {
            // Undoes the dimming from showOptions whenever the dropdown closes, whether by a pick
            // or by an outside touch.
            SetSecurityActivtiy.this.setWindowAlpha(1.0f);
        }
    }

    class OptionClickListener implements AdapterView.OnItemClickListener {
        OptionClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            SetSecurityActivtiy.this.popupWindow.dismiss();
            SetSecurityActivtiy.this.selectedIndex = i;
            // Any entry except the last fills the question field with its text and moves focus to
            // the answer field.
            if (i != SetSecurityActivtiy.this.optionAdapter.getCount() - 1) {
                SetSecurityActivtiy.this.passwordEdit.setText((CharSequence) SetSecurityActivtiy.this.optionAdapter.getItem(i));
                SetSecurityActivtiy.this.passwordEdit.clearFocus();
                SetSecurityActivtiy.this.confirmEdit.requestFocus();
                return;
            }
            // The last entry lets the user type a custom question
            SetSecurityActivtiy.this.confirmEdit.clearFocus();
            SetSecurityActivtiy.this.passwordEdit.requestFocus();
            SetSecurityActivtiy.this.passwordEdit.setText("");
        }
    }

    public static void startCheck(Context context) {
        Intent intent = new Intent(context, SetSecurityActivtiy.class);
        intent.putExtra("check", true);
        context.startActivity(intent);
    }

    public static void startReset(Context context) {
        Intent intent = new Intent(context, SetSecurityActivtiy.class);
        intent.putExtra("reset", true);
        context.startActivity(intent);
    }

    private List<String> loadOptions() {
        // The preset questions come from R.array.cipher_option. OptionClickListener treats the
        // last adapter entry as the custom question option.
        String[] stringArray = getResources().getStringArray(R.array.cipher_option);
        List arrayList = new ArrayList(Arrays.asList(stringArray));
        String saved = AppPreferences.getInstance().getSecurityQuestion();
        // A stored question that matches none of the presets is inserted just before the last
        // preset. For example, with four presets and a stored custom question, the list becomes
        // the first three presets, then the stored question, then the fourth preset, five entries
        // in all.
        if (TextUtils.isEmpty(saved)) {
            return arrayList;
        }
        int i = 0;
        // i serves only as a found flag: 1 once the stored question equals a preset.
        for (String option : stringArray) {
            if (option.equals(saved)) {
                i = 1;
                break;
            }
        }
        if (i == 0) {
            arrayList.add(stringArray.length - 1, saved);
        }
        return arrayList;
    }

    private void initViews() {
        int i;
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar);
        toolbarLayout.setup(this, R.string.set_security);
        TextView textView = (TextView) findViewById(R.id.tv_passwords_hint);
        ColorLinearLayout colorLinearLayout = (ColorLinearLayout) findViewById(R.id.cll_passwords);
        this.passwordEdit = (EditText) findViewById(R.id.et_passwords);
        this.passwordEdit.setTextColor(SkinManager.getInstance().getTextColor());
        this.passwordEdit.setHintTextColor(SkinManager.getInstance().getHintTextColor());
        this.optionsButton = (ImageView) findViewById(R.id.iv_passwords_point);
        this.optionsButton.setOnClickListener(this);
        this.confirmEdit = (EditText) findViewById(R.id.et_confirm_passwords);
        this.confirmEdit.setTextColor(SkinManager.getInstance().getTextColor());
        this.confirmEdit.setHintTextColor(SkinManager.getInstance().getHintTextColor());
        findViewById(R.id.btn_save_passwords).setOnClickListener(this);
        TextView textView2 = (TextView) findViewById(R.id.tv_confirm_hint);
        // Check mode shows the stored question read-only and hides the dropdown button and the
        // question hint (8 is GONE), so only the answer field takes input.
        if (this.isCheck) {
            toolbarLayout.setTitle(getString(R.string.go_back));
            textView2.setText(R.string.show_cipher_hint);
            colorLinearLayout.setColorEnabled(false);
            colorLinearLayout.setBackground(null);
            this.passwordEdit.setText(AppPreferences.getInstance().getSecurityQuestion());
            this.passwordEdit.setEnabled(false);
            this.passwordEdit.setFocusable(false);
            this.optionsButton.setVisibility(8);
            textView.setVisibility(8);
        } else {
            // A new setup prefills the question with the custom text and focuses the answer. A
            // reset leaves the question field as the layout provides it.
            if (this.isReset) {
                i = R.string.reset_security;
            } else {
                this.passwordEdit.setText(R.string.custom_cipher);
                this.passwordEdit.clearFocus();
                this.confirmEdit.requestFocus();
                i = R.string.set_security;
            }
            toolbarLayout.setTitle(getString(i));
            textView2.setText(R.string.ckeck_security);
        }
    }

    private void savePassword() {
        String password = this.passwordEdit.getText().toString();
        String confirm = this.confirmEdit.getText().toString();
        if (this.isCheck) {
            // An answer that is blank after trimming is rejected first. Otherwise it must match
            // the stored answer exactly, with no trimming.
            String saved = AppPreferences.getInstance().getSecurityAnswer();
            if (TextUtils.isEmpty(StringUtil.trim(confirm))) {
                ToastUtil.show(this, R.string.check_cipher_safe_hint);
                return;
            }
            if (!confirm.equals(saved)) {
                ToastUtil.show(this, R.string.wrong_password);
                return;
            }
            // A correct answer opens the password reset screen, and this screen then closes below.
            SetPasswordActivtiy.startResetPassword(this);
        } else {
            // A typed question is required only when no preset was picked: either the dropdown was
            // never used, or its last entry was chosen. The short-circuit keeps optionAdapter
            // untouched when selectedIndex is -1. The custom prefill from initViews counts as
            // typed text.
            if ((this.selectedIndex == -1 || this.selectedIndex == this.optionAdapter.getCount() - 1)
                    && TextUtils.isEmpty(StringUtil.trim(password))) {
                ToastUtil.show(this, R.string.custom_check_cipher_safe_hint);
                return;
            }
            if (TextUtils.isEmpty(StringUtil.trim(confirm))) {
                ToastUtil.show(this, R.string.check_cipher_safe_hint);
                return;
            }
            // The question and answer are stored exactly as entered, without trimming.
            AppPreferences.getInstance().setSecurityQuestion(password);
            AppPreferences.getInstance().setSecurityAnswer(confirm);
            GlobalState.showSecurityTip = false;
            EventHub.getInstance().post(SecuritySetEvent.create());
            int i;
            // Only a first setup returns RESULT_OK (-1); a reset sets no result.
            if (this.isReset) {
                i = R.string.reset_security_success;
            } else {
                setResult(-1);
                i = R.string.setting_security_success;
            }
            ToastUtil.show(this, i);
        }
        // Every successful path hides the soft keyboard for both fields and finishes. The early
        // returns above keep the screen open with a toast.
        KeyboardUtil.hideSoftInput(this.passwordEdit, this);
        KeyboardUtil.hideSoftInput(this.confirmEdit, this);
        finish();
    }

    @h_2
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    private void setWindowAlpha(float f) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = f;
        window.setAttributes(attributes);
    }

    private void showOptions() {
        KeyboardUtil.hideSoftInput(this.passwordEdit, this);
        // The popup, adapter and option list are built once per activity, so loadOptions runs only
        // on the first open.
        if (this.popupWindow == null) {
            ListView listView = new ListView(this);
            listView.setDividerHeight(0);
            this.optionAdapter = new ArrayAdapter(this, R.layout.adapter_list_item_text, loadOptions());
            listView.setAdapter(this.optionAdapter);
            int measuredWidth = this.optionsButton.getMeasuredWidth();
            int margin = DensityUtil.dp2px(this, 18.0f);
            // The width is the screen width minus the dropdown button and 18 dp on each side, the
            // height wraps content (-2), and the popup takes focus. For example, a 1080 px screen,
            // a 96 px button and density 3 give 1080 - 96 - 2*54 = 876 px.
            this.popupWindow = new PopupWindow(listView, (ScreenUtil.getScreenWidth(this) - measuredWidth) - (margin * 2), -2, true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(SkinManager.getInstance().getBackgroundColor()));
            this.popupWindow.setTouchable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setOnDismissListener(new OptionDismissListener());
            listView.setOnItemClickListener(new OptionClickListener());
        }
        // Dims the window behind the popup until the dismiss listener restores full opacity.
        setWindowAlpha(0.8f);
        this.popupWindow.showAsDropDown(this.passwordEdit);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // security_ok exists only in the menu added by onPrepareOptionsMenu, whose action view
        // sends its clicks here.
        if (id == R.id.security_ok) {
            AndroidUtil.end(this);
        } else if (id == R.id.iv_passwords_point) {
            showOptions();
        } else if (id == R.id.btn_save_passwords) {
            savePassword();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_secutiry);
        EventHub.getInstance().register(this);
        // The extras must be read before initViews, which shapes the views by them.
        this.isReset = getIntent().getBooleanExtra("reset", false);
        this.isCheck = getIntent().getBooleanExtra("check", false);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_set_security, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventHub.getInstance().unregister(this);
        super.onDestroy();
    }

    @h_2
    public void onLockPrivate(LockPrivateEvent event) {
        handlePrivateLock();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare, which also removes what onCreateOptionsMenu
        // inflated. The confirm item is added only while the stored first-show flag is true, and
        // the flag is cleared at once, so later prepares leave the menu empty.
        menu.clear();
        if (AppPreferences.getInstance().isSecurityMenuFirstShow()) {
            getMenuInflater().inflate(R.menu.menu_set_security_ok, menu);
            AppPreferences.getInstance().setSecurityMenuFirstShow(false);
            menu.findItem(R.id.security_ok).getActionView().setOnClickListener(this);
        }
        return true;
    }
}
