package app.fragment;

/**
 * Receives activity and permission results forwarded by FragmentUtils.
 */
public interface ActivityResultHandler {
}
