package scan;

/**
 * What the cleaner's similar-photo Scanner reports.
 */
public final class ScanCallbacks {
    private ScanCallbacks() {
    }

    public interface ScanCallback {
        /** First phase: scanCount of totalCount photos fingerprinted. */
        void onScanCountChanged(int scanCount, int totalCount);

        /** Second phase: comparing, 0..100. */
        void onScanProgress(int progress);

        /** The flat group list (header, images, ...); called on the scanner's thread. */
        void onScanFinished(Object data);
    }
}
