/*
 * Exposes Android string resource ids as public static int fields, each copied from the generated
 * R.string value when the class is first initialized, so callers read ids from one place.
 */
package res;

import com.prisario.gallery.R;

/** String ids, read at run time from the aapt-made R. */
public abstract class ResourceIds {
    /**
     * These fields are not final, so reads are not folded into constants at compile time; each
     * read fetches the current value, and any code may reassign it.
     */
    public static int deleteFailed = R.string.deleteFailed;
    public static int deleteSuccess = R.string.deleteSuccess;
    public static int editUnsupported = R.string.editUnsupported;
    public static int fileExists = R.string.fileExists;
    public static int flagOffMessage = R.string.flagOffMessage;
    public static int flagOnMessage = R.string.flagOnMessage;
    public static int openWith = R.string.openWith;
    public static int operationFailed = R.string.operationFailed;
    public static int privacySuccess = R.string.privacySuccess;
    public static int renameFailed = R.string.renameFailed;
    public static int renameSuccess = R.string.renameSuccess;
    public static int restoreSuccess = R.string.restoreSuccess;
    public static int selectLimit = R.string.selectLimit;
    public static int setAs = R.string.setAs;
    public static int share = R.string.share;
    public static int storageFull = R.string.storageFull;
    public static int transferFailed = R.string.transferFailed;
    /**
     * No field depends on another, so their order does not matter during initialization.
     */
    public static int transferSuccess = R.string.transferSuccess;
}
