/*
 * Singleton over the "security_sp" store holding lock settings: a number password, a password, a
 * security question and answer, lock style, close-tip state, a first-setup flag, an
 * English-language flag and an album list setting. Each setter writes the same key that its getter
 * reads. The getters return their own defaults when a key is absent: null for the strings, 1 for
 * lock style, 0 for close tip, 5 for the album list value, true for first-set-security, and false
 * for English and lock-immediately. The instance field is volatile and the constructor private, so
 * the double-checked getInstance yields one shared instance.
 */
package app.gallery;

public class SecurityPreference extends prefs.BasePreferences {

    private static volatile SecurityPreference instance;

    private SecurityPreference() {
        super("security_sp");
    }

    public static SecurityPreference getInstance() {
        if (instance == null) {
            synchronized (SecurityPreference.class) {
                if (instance == null) {
                    instance = new SecurityPreference();
                }
            }
        }
        return instance;
    }

    public void setSafeNumberPassword(String value) {
        putString("key_safe_number_password", value);
    }

    public void setPassword(String value) {
        putString("password", value);
    }

    /**
     * The key spelling is shared with getLockStyle; changing it on only one side would lose stored
     * values.
     */
    public void setLockStyle(int value) {
        putInt("key_lock_sytle", value);
    }

    public void setCloseTip(int value) {
        putInt("key_close_tip", value);
    }

    public void setFirstSetSecurity(boolean value) {
        putBoolean("key_first_set_security", value);
    }

    public void setAnswer(String value) {
        putString("answer", value);
    }

    public void setQuestion(String value) {
        putString("question", value);
    }

    public void setUseEnglish(boolean value) {
        putBoolean("key_is_use_english", value);
    }

    public int getAlbumListDivide() {
        return getInt("key_album_list_divide", 5);
    }

    public int getCloseTip() {
        return getInt("key_close_tip", 0);
    }

    public String getSafeNumberPassword() {
        return getString("key_safe_number_password", null);
    }

    public String getPassword() {
        return getString("password", null);
    }

    public int getLockStyle() {
        return getInt("key_lock_sytle", 1);
    }

    public boolean isLockImmediately() {
        return getBoolean("key_lock_immediately", false);
    }

    public String getAnswer() {
        return getString("answer", null);
    }

    public String getQuestion() {
        return getString("question", null);
    }

    public boolean isFirstSetSecurity() {
        return getBoolean("key_first_set_security", true);
    }

    public boolean isUseEnglish() {
        return getBoolean("key_is_use_english", false);
    }
}
