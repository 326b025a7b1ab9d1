/*
 * Builds its own prompt, PIN dots, text field, error line and key pad in code, then runs a small
 * step machine: verify the stored password, or take a new one and then the same one again before
 * saving it. The lock style read in refresh decides which input shows, and every submitted entry
 * goes through submit, which dispatches on the step. Wrong verifies are counted, and the fifth
 * starts a lockout in PrivacyManager. While the locked flag is set, keys and submits are ignored
 * until showLockTime gets zero or less, or enableInput, resetLock or reset runs. Results go out
 * through both the LockListener and the UnlockCallback.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gallery.PrivacyManager;
import app.gallery.SecurityPreference;
import app.resources.Strings;
import app.security.SecurityPrefs;

import common.LockManager;

import lock.LockCallback;
import lock.LockViewCallback;

import security.UnlockCallback;

/**
 * The private space's lock: asks for the password, or sets a new one (entered twice). The lock
 * style decides the input: style 1 a four-digit PIN on a key pad, any other style a text
 * password. After five wrong passwords in a row the lock closes for 30 seconds (a lockout shared
 * through PrivacyManager) and shows the time left.
 */
public class LockView extends LinearLayout {
    /**
     * The dots and the automatic submit both follow this length, so the fourth digit sends the
     * PIN.
     */
    private static final int PIN_LENGTH = 4;
    /**
     * Only wrong verifies are counted; reaching this sets the count back to zero and starts a
     * lockout.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final long LOCKOUT_MS = 30_000L;
    /**
     * Only this style value means PIN; every other value gives the text field.
     */
    private static final int STYLE_PIN = 1;

    /**
     * Verify checks against the stored password; new and confirm set one, and confirm needs the
     * firstEntry kept from the new step.
     */
    private static final int STEP_VERIFY = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private final TextView prompt;
    private final TextView message;
    private final LinearLayout dots;
    private final EditText passwordInput;
    private final LinearLayout keypad;
    /**
     * Digits typed on the key pad, at most PIN_LENGTH; the text style reads the EditText instead.
     */
    private final StringBuilder pin = new StringBuilder();
    private final float density;
    private UnlockCallback callback;
    private LockListener lockListener;
    private int style;
    private int step;
    /**
     * Holds the entry from the new step only while the step is confirm; showStep sets it to null
     * for any other step.
     */
    private String firstEntry;
    private int failedAttempts;
    /**
     * Set only by showLockTime and cleared only by enableInput; onKey and submit return at once
     * while it is true.
     */
    private boolean locked;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        prompt = new TextView(context);
        prompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        prompt.setGravity(Gravity.CENTER);
        prompt.setTag("text");
        addView(prompt, wrap());

        dots = new LinearLayout(context);
        dots.setOrientation(HORIZONTAL);
        // One dot per PIN digit; updateDots fills them by index, so their count must stay
        // PIN_LENGTH.
        for (int i = 0; i < PIN_LENGTH; i++) {
            View dot = new View(context);
            LayoutParams params = new LayoutParams(dp(14), dp(14));
            params.setMargins(dp(10), dp(16), dp(10), dp(16));
            dots.addView(dot, params);
        }
        addView(dots, wrap());

        passwordInput = new EditText(context);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setSingleLine(true);
        passwordInput.setGravity(Gravity.CENTER);
        passwordInput.setTag("text");
        // Any editor action, Done included, submits the whole field; returning true marks the
        // action as handled.
        passwordInput.setOnEditorActionListener((v, actionId, event) -> {
            submit(passwordInput.getText().toString());
            return true;
        });
        LayoutParams inputParams = new LayoutParams(dp(240), ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.setMargins(0, dp(16), 0, dp(16));
        addView(passwordInput, inputParams);

        message = new TextView(context);
        message.setTextColor(0xFFE53935);
        message.setGravity(Gravity.CENTER);
        addView(message, wrap());

        keypad = new LinearLayout(context);
        keypad.setOrientation(VERTICAL);
        // The blank key is made invisible but keeps its space, so 0 stays in the middle column;
        // the last key is the one onKey treats as delete.
        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "\u232B"}};
        for (String[] row : keys) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setTag("text");
                button.setVisibility(key.isEmpty() ? INVISIBLE : VISIBLE);
                button.setOnClickListener(v -> onKey(key));
                line.addView(button, new LayoutParams(dp(80), dp(56)));
            }
            keypad.addView(line, wrap());
        }
        addView(keypad, wrap());
        // Shows the first step before the view is attached, from the stored style and password.
        refresh();
    }

    private int dp(float value) {
        // Truncates toward zero: 14 dp at density 2.75 gives 38 px.
        return (int) (value * density);
    }

    private static LayoutParams wrap() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCallback(UnlockCallback callback) {
        this.callback = callback;
    }

    public void setLockListener(LockListener listener) {
        this.lockListener = listener;
    }

    // ---- steps ----

    private String storedPassword() {
        // A PIN and a text password are stored apart, so the style picks which one entries are
        // checked against and which one decides whether a password exists.
        return style == STYLE_PIN ? SecurityPreference.getInstance().getSafeNumberPassword()
                : SecurityPreference.getInstance().getPassword();
    }

    /** Reads the lock style again and shows the step for it: verify, or set when none is stored. */
    public void refresh() {
        style = SecurityPreference.getInstance().getLockStyle();
        // With no stored password for this style there is nothing to check, so the view starts by
        // setting one.
        step = TextUtils.isEmpty(storedPassword()) ? STEP_NEW : STEP_VERIFY;
        showStep();
        // A lockout held in PrivacyManager outlasts this view's own state, so after refresh input
        // stays closed and the time left is shown.
        if (PrivacyManager.getInstance().isLocked()) {
            showLockTime(PrivacyManager.getInstance().getRemainingTime());
        }
    }

    public void updateLayout() {
        refresh();
    }

    public void showVerifyMode() {
        step = STEP_VERIFY;
        showStep();
    }

    /** The step after the current password was checked (or a reset was allowed): a new password. */
    public void showVerifyStep() {
        showSetMode();
    }

    public void showSetMode() {
        step = STEP_NEW;
        showStep();
    }

    /** The first step of changing the lock: the current password. */
    public void showSetupStep() {
        showVerifyMode();
    }

    /** Sets a password of the other style (PIN instead of text, or the reverse). */
    public void showSetOtherMode() {
        // Style 1 turns into 0 and any other style into 1; only the view changes, and nothing is
        // saved until confirm.
        style = style == STYLE_PIN ? 0 : STYLE_PIN;
        showSetMode();
    }

    public void showSetOtherStep() {
        showSetOtherMode();
    }

    private void showStep() {
        // Only the move into confirm keeps the first entry; going back to new or verify drops it,
        // so a mismatch starts over.
        firstEntry = step == STEP_CONFIRM ? firstEntry : null;
        int text = step == STEP_VERIFY ? Strings.lock_enter_password
                : step == STEP_NEW ? Strings.lock_enter_new_password : Strings.lock_confirm_password;
        prompt.setText(text);
        boolean pinStyle = style == STYLE_PIN;
        dots.setVisibility(pinStyle ? VISIBLE : GONE);
        keypad.setVisibility(pinStyle ? VISIBLE : GONE);
        passwordInput.setVisibility(pinStyle ? GONE : VISIBLE);
        // Every step change empties the digits and the field; the message line is left alone, so a
        // mismatch note stays visible.
        clearInput();
    }

    // ---- input ----

    public void clearInput() {
        pin.setLength(0);
        passwordInput.setText("");
        updateDots();
    }

    private void onKey(String key) {
        if (locked) {
            return;
        }
        // The delete key removes the last digit and does nothing on an empty PIN; other keys are
        // ignored once four digits are in.
        if ("\u232B".equals(key)) {
            if (pin.length() > 0) {
                pin.setLength(pin.length() - 1);
            }
        } else if (pin.length() < PIN_LENGTH) {
            pin.append(key);
        }
        updateDots();
        // The entry is copied before the delay, so keys pressed in the meantime cannot change what
        // is submitted; the 120 ms lets the fourth dot be drawn before submit clears the input or
        // changes the step.
        if (pin.length() == PIN_LENGTH) {
            String entry = pin.toString();
            postDelayed(() -> submit(entry), 120);
        }
    }

    private void updateDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A new drawable for each dot on every update, filled for each typed digit and
            // transparent for the rest, all with the same ring.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke(dp(1.5f), 0xFF888888);
            dot.setColor(i < pin.length() ? 0xFF3F7FFF : Color.TRANSPARENT);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    private void submit(String entry) {
        // An empty entry from the text field is dropped without counting as a miss.
        if (locked || entry.isEmpty()) {
            return;
        }
        // Clears the last error first, so any message shown afterwards belongs to this entry.
        message.setText("");
        if (step == STEP_VERIFY) {
            verify(entry);
        } else if (step == STEP_NEW) {
            // The new entry itself is not checked: any non-empty text or four digits becomes the
            // candidate, and the next entry must match it.
            firstEntry = entry;
            step = STEP_CONFIRM;
            showStep();
        } else {
            confirm(entry);
        }
    }

    private void verify(String entry) {
        // On a match the miss count is cleared and the keyboard hidden before anyone is told; the
        // lock manager, the listener and the callback are then told in that order.
        if (entry.equals(storedPassword())) {
            failedAttempts = 0;
            hideKeyboard();
            LockManager.getInstance().notifyLockStateChanged();
            if (lockListener != null) {
                lockListener.onLockSuccess();
            }
            if (callback != null) {
                callback.notifyPrivacyChanged();
            }
            return;
        }
        // Each miss clears the input and counts one; the fifth in a row sets the count back to
        // zero, starts a 30 s lockout in PrivacyManager and shows 30 as the seconds left,
        // replacing the wrong-password text.
        failedAttempts++;
        clearInput();
        message.setText(Strings.lock_wrong_password);
        if (callback != null) {
            callback.onUnlockFailed();
        }
        if (failedAttempts >= MAX_ATTEMPTS) {
            failedAttempts = 0;
            PrivacyManager.getInstance().startLock(LOCKOUT_MS);
            showLockTime(LOCKOUT_MS);
        }
    }

    private void confirm(String entry) {
        // On a mismatch the view returns to the new step and drops the first entry, so both
        // entries must be typed again.
        if (!entry.equals(firstEntry)) {
            message.setText(Strings.lock_password_mismatch);
            step = STEP_NEW;
            showStep();
            return;
        }
        // The first password of the private space: the page then asks for a recovery e-mail.
        boolean first = TextUtils.isEmpty(SecurityPreference.getInstance().getPassword())
                && TextUtils.isEmpty(SecurityPreference.getInstance().getSafeNumberPassword());
        // Only the password of the current style is written; the other style's stored password
        // stays as it was.
        if (style == STYLE_PIN) {
            SecurityPreference.getInstance().setSafeNumberPassword(entry);
        } else {
            SecurityPreference.getInstance().setPassword(entry);
        }
        SecurityPrefs.getInstance().syncLockState(style);
        hideKeyboard();
        if (lockListener != null) {
            lockListener.onLockFinished();
        }
        if (callback instanceof LockCallback) {
            ((LockCallback) callback).onPasswordComplete();
        }
        if (callback instanceof LockViewCallback && first) {
            ((LockViewCallback) callback).onPrivacyCleared();
        }
        // Without a showStep call the prompt and input stay as they are; the next submitted entry
        // is verified against the password just saved.
        step = STEP_VERIFY;
    }

    // ---- lockout ----

    /** Shows the time left of a lockout; input waits until it is over. */
    public void showLockTime(long millis) {
        // Zero or less means the lockout is over, so the same call both updates the count and
        // reopens input.
        if (millis <= 0) {
            enableInput();
            return;
        }
        locked = true;
        passwordInput.setEnabled(false);
        keypad.setAlpha(0.4f);
        // Rounds up, so a last partial second still shows as 1: 1200 ms shows 2, and 30000 ms
        // shows 30.
        message.setText(getContext().getString(Strings.lock_try_again_in, (int) Math.ceil(millis / 1000.0)));
    }

    /**
     * setLockTime, updateCountdown and setCountdown all lead to showLockTime; none of them starts
     * a timer, so the number changes only when one is called again.
     */
    public void setLockTime(long millis) {
        showLockTime(millis);
    }

    public void updateCountdown(long millis) {
        showLockTime(millis);
    }

    public void setCountdown(long millis) {
        showLockTime(millis);
    }

    public void enableInput() {
        locked = false;
        passwordInput.setEnabled(true);
        keypad.setAlpha(1f);
        // Also clears any message showing, the wrong-password note included.
        message.setText("");
    }

    /** The lockout is over: the lock takes a password again. */
    public void resetLock() {
        // Clearing the miss count allows a full five tries again.
        failedAttempts = 0;
        enableInput();
        clearInput();
    }

    /** Back to the first step, input cleared and open. */
    public void reset() {
        resetLock();
        // refresh after resetLock reads the style and password again; if PrivacyManager still
        // reports a lockout, input closes again.
        refresh();
    }

    // ---- showing ----

    public void show() {
        setVisibility(VISIBLE);
        // Refreshing on every show picks up a password or style changed elsewhere.
        refresh();
        showKeyboard();
    }

    public void hide() {
        hideKeyboard();
        setVisibility(INVISIBLE);
    }

    public void showKeyboard() {
        // The PIN style has its own key pad, so the soft keyboard is only requested while the text
        // field is showing.
        if (passwordInput.getVisibility() != VISIBLE) {
            return;
        }
        passwordInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** In landscape the prompt sits beside the key pad. */
    public void setLandscape(boolean landscape) {
        setOrientation(landscape ? HORIZONTAL : VERTICAL);
        setGravity(landscape ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
    }

    public void setTopOffset(int offset) {
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Both listeners are set to null, so a submit still posted from the key pad reports to
     * neither.
     */
    public void release() {
        hideKeyboard();
        callback = null;
        lockListener = null;
    }
}
