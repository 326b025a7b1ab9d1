package tls;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Stand-in for the mail SDK's TLS host name check: the platform's standard verifier. */
public final class StandardHostnameVerifier implements HostnameVerifier {
    public static final HostnameVerifier INSTANCE = new StandardHostnameVerifier();

    private StandardHostnameVerifier() {
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
