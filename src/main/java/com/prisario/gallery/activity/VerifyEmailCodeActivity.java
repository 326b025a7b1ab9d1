/*
 * Asks for a code sent to the user's saved email and, when the typed code matches, opens the
 * password reset screen and closes. VerifyCodeSender requests the code and drives the resend
 * countdown, calling back into updateCountdown, onCountdownFinished and the send callbacks. Wrong
 * entries are counted in SecurityPrefs; at 20 failures a lock time is stored, and both start and
 * the verify button refuse to go on until 30 minutes have passed since it.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import util.NetworkUtils;
import util.ToastUtils;

import theme.ThemeManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.VerifyCodeView;

import callback.SendCallback;
import callback.CountdownListener;

import app.security.SecurityPrefs;
import app.security.VerifyCodeSender;

import app.resources.ResourceIds;
import res.ResourceStrings;
import res.ResourceLayouts;

import loading.LoadingHelper;
import message.MessageUtils;

public class VerifyEmailCodeActivity extends BaseActivity
        implements View.OnClickListener, VerifyCodeView.InputListener, CountdownListener, SendCallback {

    private View verifyButton;
    private View resendButton;
    private TextView messageText;
    private VerifyCodeView codeView;
    private TextView countdownText;
    private TextView resendText;
    private TextView emailText;
    private VerifyCodeSender presenter;
    private View resendIcon;
    /**
     * Static count of wrong codes, reloaded from SecurityPrefs in start and written back after
     * every check, so it outlives a recreated activity.
     */
    public static int failedAttempts;

    /**
     * Checks the lock before opening: while it is active only a toast with the minutes left is
     * shown.
     */
    public static void start(BaseActivity activity) {
        int remainingMinutes = getRemainingLockSeconds();
        failedAttempts = SecurityPrefs.getInstance().getFailedAttempts();
        if (remainingMinutes > 0) {
            ToastUtils.showText(
                    activity,
                    activity.getString(
                            ResourceStrings.verify_locked_minutes,
                            String.valueOf(remainingMinutes)));
        } else {
            activity.startActivity(new Intent(activity, VerifyEmailCodeActivity.class));
        }
    }

    // Minutes left of the 30 minute lock, 0 once it has expired.
    private static int getRemainingLockSeconds() {
        long disableTime = SecurityPrefs.getInstance().getLockTime();
        // Example: a lock set 90 seconds ago leaves 1,710,000 ms, which is 28.5 minutes and rounds
        // up to 29. With a stored time of 0 the elapsed time is far beyond the window, so the code
        // falls through.
        if (System.currentTimeMillis() - disableTime < 1800000L) {
            return (int) Math.ceil(
                    (1800000L
                                    - (System.currentTimeMillis() - disableTime))
                            / 1000.0f
                            / 60.0f);
        }
        // Once the window has passed, the lock time and lock count are cleared so later checks see
        // no lock.
        SecurityPrefs.getInstance().setLockTime(0L);
        SecurityPrefs.getInstance().setLockCount(0);
        return 0;
    }

    private void showEmailHint() {
        String email = SecurityPrefs.getInstance().getEmail();
        String text =
                getString(
                        ResourceStrings.verify_email_sent,
                        email);
        SpannableString spannable = new SpannableString(text);
        // The email is colored with the theme accent only if it is found in the formatted text;
        // when indexOf gives -1 the text is set without a span.
        int start = text.indexOf(email);
        int end = start + email.length();
        if (start != -1) {
            spannable.setSpan(
                    new ForegroundColorSpan(
                            ThemeManager.getInstance().getCurrentTheme().getAccentColor()),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emailText.setText(spannable);
        } else {
            emailText.setText(text);
        }
    }

    @Override
    public void onSendCompleted(boolean locked) {
        // Only dismisses the loading indicator; the locked flag is not used here.
        LoadingHelper.hide();
    }

    @Override
    public void showSendError() {
        MessageUtils.show(
                this,
                getString(ResourceStrings.send_failed));
    }

    @Override
    public void updateCountdown(long millis) {
        if (countdownText != null) {
            countdownText.setVisibility(View.VISIBLE);
            // Shows the seconds left rounded to the nearest whole second, e.g. 4,600 ms shows 5.
            countdownText.setText(getString(ResourceStrings.resend_countdown, Math.round(millis / 1000.0)));
        }
    }

    @Override
    public void setVerifyEnabled(boolean enabled) {
        // A disabled verify button is also drawn at half opacity.
        if (enabled) {
            verifyButton.setAlpha(1f);
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setAlpha(0.5f);
            verifyButton.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.activity_verify_email_code;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(ResourceIds.toolbar_layout);
        toolbarLayout.setupWithTitleRes(this, ResourceStrings.verify_email);

        messageText = findViewById(ResourceIds.verify_message);
        codeView = findViewById(ResourceIds.verify_code_view);
        codeView.setListener(this);

        verifyButton = findViewById(ResourceIds.verify_button);
        verifyButton.setOnClickListener(this);
        resendButton = findViewById(ResourceIds.resend_button);
        resendButton.setOnClickListener(this);

        resendText = findViewById(ResourceIds.resend_text);
        resendIcon = findViewById(ResourceIds.resend_icon);
        countdownText = findViewById(ResourceIds.countdown_text);
        emailText = findViewById(ResourceIds.email_text);

        showEmailHint();
        // Verify starts disabled and resend stays off until the countdown ends. requestCode gets
        // true only on a fresh start, not when restoring from saved state.
        setVerifyEnabled(false);
        if (presenter == null) {
            presenter = new VerifyCodeSender(this, this);
        }

        setResendEnabled(false);
        presenter.requestCode(savedInstanceState == null);
    }

    @Override
    public void onCountdownFinished() {
        setResendEnabled(true);
        countdownText.setVisibility(View.GONE);
    }

    private void setResendEnabled(boolean enabled) {
        // Enabled resend uses the theme accent color and shows the icon; disabled dims the text to
        // half opacity with a fixed color and hides the icon while keeping its space.
        resendText.setAlpha(enabled ? 1.0f : 0.5f);
        resendButton.setEnabled(enabled);
        if (enabled) {
            resendText.setTextColor(
                    ThemeManager.getInstance().getCurrentTheme().getAccentColor());
            resendIcon.setVisibility(View.VISIBLE);
        } else {
            resendText.setTextColor(-8552824);
            resendIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.verify_button) {
            // The lock is checked on each attempt, because an earlier failure in this same session
            // may have set it.
            int remaining = getRemainingLockSeconds();
            if (remaining > 0) {
                setResendEnabled(false);
                ToastUtils.showText(
                        this,
                        getString(ResourceStrings.verify_locked_minutes, String.valueOf(remaining)));
                return;
            }

            // A match clears the stored code and the failure count before moving on to the
            // password reset.
            if (presenter.getCode().equals(codeView.getInput())) {
                presenter.clearCode();
                failedAttempts = 0;
                SecurityPrefs.getInstance().setFailedAttempts(failedAttempts);
                SetPasswordActivity.startReset(this);
                finish();
            } else {
                // At the 20th wrong code the lock time is set to now and the counter restarts at
                // 0, so another 20 failures are needed once the lock expires.
                failedAttempts++;
                if (failedAttempts >= 20) {
                    SecurityPrefs.getInstance().setLockTime(System.currentTimeMillis());
                    failedAttempts = 0;
                }
                SecurityPrefs.getInstance().setFailedAttempts(failedAttempts);
                codeView.clear();
                ToastUtils.show(
                        this,
                        ResourceStrings.verify_code_wrong);
            }
        } else if (view.getId() == ResourceIds.resend_button) {
            // Resend needs a network connection; without one the button keeps its state and only a
            // toast is shown.
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.show(
                        this,
                        ResourceStrings.network_unavailable);
                return;
            }

            setResendEnabled(false);
            if (presenter != null) {
                presenter.requestCode(true);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The countdown is cancelled both here and in onDestroy, so it stops at whichever comes
        // first.
        if (presenter != null) {
            presenter.cancelCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cancelCountdown();
        }
        super.onDestroy();
    }
}
