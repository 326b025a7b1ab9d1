/*
 * Collects an e-mail address in two steps, typing it and then typing it again, and saves it with
 * SecurityPrefs. onPreCreate reads the mode extras and registers the account chooser callback.
 * onInitView wires the views and opens the chooser shortly afterwards. handleNext moves the step
 * field forward, and afterTextChanged and onBackPressed also read that field. If the chooser's
 * result is left unedited, the first step saves it at once without the retype step. In first-setup
 * mode onPreCreate stashes and clears a lock state and a stored path, and completeSetup puts them
 * back, so the two must run in that order.
 */
package com.prisario.gallery.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import app.events.MainThreadBus;
import app.events.ReservedE;
import events.ReservedF;
import events.ReservedG;
import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.album.LayoutSettings;
import app.resource2.StringRes;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.Strings;
import app.security.SecurityPrefs;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.view.CustomToolbarLayout;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import privacy.LockEvent;

import lj.h_2;

import theme.ThemeManager;

import util.KeyboardUtil;
import util.ToastUtils;

public class SetEmailActivity extends BasePrivacyActivity {
    /**
     * 0 while the address is entered and 1 while it is repeated; only handleNext and onBackPressed
     * change it.
     */
    private int step = 0;
    private View clearButton;
    private TextView titleText2;
    private EditText emailInput;
    private TextView errorText;
    private TextView hintText;
    /**
     * Mirror of the input during step 0, kept up to date by afterTextChanged; step 1 compares the
     * retyped text against it.
     */
    private String savedEmail;
    /**
     * Account name returned by the chooser. afterTextChanged clears it as soon as the step-0 text
     * stops matching it, so an edited pick cannot skip confirmation.
     */
    private String pickedEmail;
    private View nextButton;
    private boolean isFirst = false;
    /**
     * Value of LayoutSettings.getSpanCount captured in first-setup mode; 1 selects the primary
     * path pair and any other value the secondary pair.
     */
    private int lockType;
    /**
     * Path value saved in onPreCreate just before that slot is set to null; completeSetup writes
     * it back.
     */
    private String previousSecret;
    private boolean isChange = false;
    private ActivityResultLauncher<Intent> accountPickerLauncher;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceIds.accountButton) {
            launchAccountPicker();
            return;
        }
        if (v.getId() == ResourceIds.clearButton) {
            if (emailInput != null) {
                // Clearing the text fires afterTextChanged, which disables the next button and
                // hides the clear button again.
                emailInput.setText("");
                KeyboardUtil.hideSoftInput(emailInput, this);
                return;
            }
            return;
        }
        if (v.getId() == ResourceIds.nextButton) {
            handleNext();
        }
    }

    private void launchAccountPicker() {
        // Restricts the system chooser to Google accounts. The chosen name comes back in the
        // "authAccount" extra, which the result callback in onPreCreate reads.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
        // The launcher is created in onPreCreate; the check covers a call made before that has
        // happened.
        if (this.accountPickerLauncher != null) {
            this.accountPickerLauncher.launch(intent);
        }
    }

    /**
     * A disabled next button is dimmed to half opacity. The clear button becomes INVISIBLE rather
     * than GONE, so it keeps its place in the layout.
     */
    private void updateNextButton(boolean enabled) {
        this.nextButton.setEnabled(enabled);
        this.nextButton.setAlpha(enabled ? 1.0f : 0.5f);
        this.clearButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    // Step 0 enters the e-mail, step 1 asks to type it again for confirmation.
    private void handleNext() {
        int i = this.step;
        if (i == 0) {
            if (!TextUtils.isEmpty(this.pickedEmail) && this.pickedEmail.equals(this.savedEmail)) {
                completeSetup();
                return;
            } else if (!isValidEmail(this.savedEmail)) {
                this.errorText.setText(ResourceIds2.stringLowerI7);
                this.errorText.setVisibility(View.VISIBLE);
                return;
            } else {
                // step is set to 1 before the input is cleared, so the afterTextChanged call fired
                // by setText sees step 1 and leaves savedEmail alone; with the two lines swapped
                // the saved address would be blanked.
                this.step = 1;
                this.emailInput.setText("");
                this.titleText2.setText(ResourceIds2.stringLowerA1);
                this.hintText.setText(StringRes.stringSecondary);
                return;
            }
        } else if (i != 1) {
            return;
        }

        String email = this.emailInput.getText().toString();
        if (!isValidEmail(email)) {
            this.errorText.setText(ResourceIds2.stringLowerI7);
            this.errorText.setVisibility(View.VISIBLE);
        } else if (!this.savedEmail.equals(email)) {
            this.errorText.setText(ResourceIds2.stringLowerI2);
            this.errorText.setVisibility(View.VISIBLE);
        } else {
            completeSetup();
        }
    }

    /**
     * Saves the e-mail. On first setup it also restores the lock state and private path stashed in
     * onPreCreate before moving on to the security question. The LockEvent it posts makes
     * SetPasswordActivity finish.
     */
    private void completeSetup() {
        SecurityPrefs.getInstance().setEmail(this.savedEmail);
        ToastUtils.show(this, this.isChange ? ResourceIds2.stringLowerJ0 : ResourceIds2.stringNd);
        if (this.isFirst) {
            // Reverses the temporary syncLockState(1) made in onPreCreate.
            SecurityPrefs.getInstance().syncLockState(lockType);
            // Writes previousSecret back into the same slot that onPreCreate cleared, chosen again
            // by lockType.
            if (lockType == 1) {
                AppPreferences.getInstance().setPrivatePrimaryPath(previousSecret);
            } else {
                AppPreferences.getInstance().setPrivateSecondaryPath(previousSecret);
            }
            MainThreadBus.getInstance().post(new LockEvent());
            SetSecurityActivity.startFirst(this);
        }
        finish();
    }

    /**
     * Null or empty text is rejected before matching, and any exception thrown by the matcher also
     * counts as invalid.
     */
    private boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        try {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * is_change only switches the toolbar title and the success toast.
     */
    public static void startChange(BaseActivity activity) {
        Intent intent = new Intent(activity, SetEmailActivity.class);
        intent.putExtra("is_change", true);
        activity.startActivity(intent);
    }

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SetEmailActivity.class));
    }

    /**
     * is_first makes onPreCreate stash the lock state, and makes completeSetup restore it and open
     * SetSecurityActivity.
     */
    public static void startFirst(BaseActivity activity) {
        Intent intent = new Intent(activity, SetEmailActivity.class);
        intent.putExtra("is_first", true);
        activity.startActivity(intent);
    }

    @Override
    public void onPermissionFlowDone() {
        // During first setup the inherited handling is skipped; in the other modes it runs as
        // usual.
        if (!isFirst) {
            super.onPermissionFlowDone();
        }
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        CustomToolbarLayout toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitleRes(this, isChange ? ResourceIds2.stringLowerI0 : ResourceIds2.stringMd);

        titleText2 = findViewById(ResourceIds.titleText);
        clearButton = findViewById(ResourceIds.clearButton);
        clearButton.setOnClickListener(this);

        emailInput = findViewById(ResourceIds.emailInput);
        // The selection highlight follows the dark or light style, while the cursor takes the
        // accent color.
        if (ThemeManager.getInstance().getStyle().isDark()) {
            emailInput.setHighlightColor(getResources().getColor(Strings.colorLowerJ));
        } else {
            emailInput.setHighlightColor(getResources().getColor(Strings.colorLowerI));
        }
        ClickGuard.setCursorColor(emailInput, ThemeManager.getInstance().getStyle().getAccentColor());
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including this class's own setText calls, so programmatic
                // changes also update savedEmail and the buttons.
                String text = s.toString();
                if (errorText.getVisibility() == View.VISIBLE) {
                    errorText.setVisibility(View.INVISIBLE);
                }
                // Only step-0 text becomes savedEmail; in step 1, handleNext reads the typed text
                // directly.
                if (step == 0) {
                    savedEmail = text;
                    if (!TextUtils.isEmpty(pickedEmail) && !pickedEmail.equals(savedEmail)) {
                        pickedEmail = null;
                    }
                }
                updateNextButton(!TextUtils.isEmpty(text));
            }
        });

        errorText = findViewById(ResourceIds.errorText);
        errorText.setVisibility(View.INVISIBLE);

        View googleAccountButton = findViewById(ResourceIds.accountButton);
        googleAccountButton.setOnClickListener(this);

        nextButton = findViewById(ResourceIds.nextButton);
        nextButton.setOnClickListener(this);

        hintText = findViewById(ResourceIds.hintText);

        updateNextButton(false);

        // Opens the chooser without a tap. Posting it with a 100 ms delay runs it after onInitView
        // has returned rather than inside it.
        nextButton.postDelayed(this::launchAccountPicker, 100L);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.layoutS;
    }

    @Override
    public boolean isPreviewEnabled() {
        return false;
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        this.isFirst = getIntent().getBooleanExtra("is_first", false);
        this.isChange = getIntent().getBooleanExtra("is_change", false);

        // registerForActivityResult has to be called before the activity is STARTED, which is why
        // the launcher is created here and not in the click path.
        accountPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled chooser leaves the input unchanged. pickedEmail is set before setText,
            // so afterTextChanged sees the two as equal and keeps pickedEmail, and next then saves
            // without the retype step.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    pickedEmail = data.getStringExtra("authAccount");
                    emailInput.setText(pickedEmail);
                }
            }
        });

        if (this.isFirst) {
            // syncLockState(1) stays in force until completeSetup applies lockType again.
            // Meanwhile the chosen slot's path is kept in previousSecret and set to null.
            lockType = LayoutSettings.getInstance().getSpanCount();
            SecurityPrefs.getInstance().syncLockState(1);
            if (lockType == 1) {
                previousSecret = AppPreferences.getInstance().getStoragePrimaryPath();
                AppPreferences.getInstance().setPrivatePrimaryPath(null);
            } else {
                previousSecret = AppPreferences.getInstance().getStorageSecondaryPath();
                AppPreferences.getInstance().setPrivateSecondaryPath(null);
            }
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back from step 1 returns to step 0 and restores the title and hint. step changes first,
        // so the setText that restores savedEmail is mirrored back into it unchanged.
        if (this.step == 1) {
            this.step = 0;
            this.titleText2.setText(ResourceIds2.stringD);
            this.emailInput.setText(this.savedEmail);
            this.hintText.setText(ResourceIds2.stringN8);
        } else {
            super.onBackPressed();
        }
    }

    @h_2
    public void onCancelLock(ReservedG ev) {
        this.finish();
    }

    @h_2
    public void onLockPrivate(ReservedE ev) {
        this.onPermissionFlowDone();
    }

    @h_2
    public void onUnLockPrivate(ReservedF ev) {
        this.onPrivacyUpdated();
    }
}
