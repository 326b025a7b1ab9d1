package gift;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

/**
 * Shows a partner app from the gift list: its store page (its own link when it has one).
 */
public final class GiftHelper {
    private GiftHelper() {
    }

    /**
     * Opens the gift's page; onShown runs after it opened, when given.
     */
    public static void showGift(Activity activity, GiftEntity gift, Runnable onShown) {
        if (gift == null) return;
        String url = gift.getUrl();
        if (TextUtils.isEmpty(url) || !url.startsWith("http") && !url.startsWith("market:")) {
            url = "market://details?id=" + gift.getPackageName();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            if (onShown != null) {
                onShown.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
