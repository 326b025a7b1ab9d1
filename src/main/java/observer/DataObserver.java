package observer;

/**
 * Change notification of a data source (e.g. the ad SDK's gift list).
 */
public final class DataObserver {
    private DataObserver() {
    }

    public interface DataListener {
        void onDataChanged();
    }
}
