package app.listener;

/**
 * A panel that wants the back key before its host does.
 */
public interface BackInterceptor {
    /**
     * True when the back press was handled here and the host should do nothing more.
     */
    boolean handleBack();
}
