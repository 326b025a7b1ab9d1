package overlay;

/**
 * Told when the overlay it belongs to is closed by a back press.
 */
public interface BackPressHandler {

    void onBackPressed();
}
