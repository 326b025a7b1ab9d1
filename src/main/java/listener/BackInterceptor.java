package listener;

/**
 * A panel that may take the back press before its screen does.
 */
public interface BackInterceptor {

    /** True when the back press was used here. */
    default boolean handleBack() {
        return false;
    }
}
