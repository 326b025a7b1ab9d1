/*
 * Keeps the app-lock recovery data in the "security_sp" preference store: the recovery e-mail, the
 * current verify code and when it was created, the last send time, the daily send count and date,
 * two error counters, the code-entry lock time and the lock state. One instance is shared through
 * getInstance. The verify-code sender reads these keys and writes the code, its time, the send
 * time and the count, so limits and codes carry over to a new sender. Several accessors are
 * aliases for the same keys under other names. Changing the e-mail clears the code state, and the
 * first read of the lock state works it out from AppPreferences and stores it.
 */
package app.security;

import app.gallery.AppPreferences;
import app.gallery.SecurityPreference;
import app.gallery.album.LayoutSettings;

import prefs.BasePreferences;

public class SecurityPrefs extends BasePreferences {

    private static volatile SecurityPrefs instance;

    private SecurityPrefs() {
        super("security_sp");
    }

    /**
     * Picks 1 when the folder-leave lock is on, else 2 when storage is mounted, else 3. It stores
     * the choice under key_lock_state, so later calls to getLockState return it without coming
     * here; for example, lock off and storage mounted gives 2.
     */
    private int resolveLockState() {
        int lockState;
        if (AppPreferences.getInstance().isLockWhenLeaveFolder()) {
            lockState = 1;
        } else if (AppPreferences.getInstance().isStorageMounted() && !AppPreferences.getInstance().isLockWhenLeaveFolder()) {
            lockState = 2;
        } else {
            lockState = 3;
        }
        putInt("key_lock_state", lockState);
        return lockState;
    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the synchronized block
     * see a fully built instance, and the second null check stops two threads that both passed the
     * first check from creating two instances.
     */
    public static SecurityPrefs getInstance() {
        if (instance == null) {
            synchronized (SecurityPrefs.class) {
                if (instance == null) {
                    instance = new SecurityPrefs();
                }
            }
        }
        return instance;
    }

    public long getVerifyCodeCreateTime() {
        return getLong("key_verify_code_create_time", 0L);
    }

    public int getVerifyCodeErrorCount() {
        return getInt("key_verify_code_error_count", 0);
    }

    /**
     * Pushes the value to LayoutSettings and SecurityPreference only; key_lock_state in this store
     * is left unchanged.
     */
    public void syncLockState(int lockState) {
        LayoutSettings.getInstance().setSpanCount(lockState);
        SecurityPreference.getInstance().setLockStyle(lockState);
    }

    public void setDisableVerifyCodeTime(long time) {
        putLong("key_disable_verify_code_time", time);
    }

    public void setEmail(String email) {
        String oldEmail = getEmail();
        putString("key_email", email);
        // getEmail defaults to "", so oldEmail is never null. Any new value, null included, resets
        // the code, its time and the last send time, so a sender built afterwards can send at once
        // and its getCode returns "". Saving the same address keeps them.
        if (!oldEmail.equals(email)) {
            setVerifyCodeCreateTime(0);
            setLastSendTime(0);
            setVerifyCode("");
        }
    }

    public void setErrorCount(int i) {
        putInt("key_error_count", i);
    }

    public void setLastSendTime(long time) {
        putLong("key_last_send_time", time);
    }

    public void setLockState(int lockState) {
        putInt("key_lock_state", lockState);
        LayoutSettings.getInstance().setLayoutType(lockState);
    }

    public void setEmailSendCount(int i) {
        putInt("key_email_send_count", i);
    }

    public void setEmailSendDate(String date) {
        putString("key_email_send_date", date);
    }

    public void setVerifyCode(String code) {
        putString("key_verify_code", code);
    }

    public void setVerifyCodeCreateTime(long createTime) {
        putLong("key_verify_code_create_time", createTime);
    }

    public void setVerifyCodeErrorCount(int i) {
        putInt("key_verify_code_error_count", i);
    }

    public long getDisableVerifyCodeTime() {
        return getLong("key_disable_verify_code_time", 0L);
    }

    public String getEmail() {
        return getString("key_email", "");
    }

    public int getErrorCount() {
        return getInt("key_error_count", 0);
    }

    public long getLastSendTime() {
        return getLong("key_last_send_time", 0L);
    }

    public int getLockState() {
        int lockState = getInt("key_lock_state", 0);
        // 0 means no lock state has been stored yet
        if (lockState == 0) {
            lockState = resolveLockState();
        }
        return lockState;
    }

    public int getRemoteLockState() {
        return SecurityPreference.getInstance().getLockStyle();
    }

    public int getEmailSendCount() {
        return getInt("key_email_send_count", 0);
    }

    public String getEmailSendDate() {
        return getString("key_email_send_date", "");
    }

    public String getVerifyCode() {
        return getString("key_verify_code", "");
    }

    /**
     * The recovery account: the e-mail address codes are sent to.
     */
    public String getAccount() {
        return getEmail();
    }

    /**
     * Wrong codes entered in a row on the verify screen.
     */
    public int getFailedAttempts() {
        return getVerifyCodeErrorCount();
    }

    public void setFailedAttempts(int count) {
        setVerifyCodeErrorCount(count);
    }

    /**
     * When code entry was locked after too many wrong codes; 0 when not locked.
     */
    public long getLockTime() {
        return getDisableVerifyCodeTime();
    }

    public void setLockTime(long time) {
        setDisableVerifyCodeTime(time);
    }

    /**
     * Writes key_error_count, a counter separate from key_verify_code_error_count, which
     * getFailedAttempts uses.
     */
    public void setLockCount(int count) {
        setErrorCount(count);
    }
}
