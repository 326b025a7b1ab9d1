package callback;

/**
 * Receives the name a rename dialog saved.
 */
public interface NameCallback {
    void onSuccess(String name);
}
