package subscription;

/** The subscription library's string table, read as subscription.R.string.NAME. */
public final class R {
    private R() {
    }

    public static final class string {
        public static int subscription_manage = com.prisario.gallery.R.string.subscription_manage;
        public static int subscription_manage_information = com.prisario.gallery.R.string.subscription_manage_information;
        public static int subscription_manage_contact_us = com.prisario.gallery.R.string.subscription_manage_contact_us;

        private string() {
        }
    }
}
