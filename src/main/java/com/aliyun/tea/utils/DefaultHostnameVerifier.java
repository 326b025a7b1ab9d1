/*
 * Chooses the hostname check for TLS connections: getInstance(true) returns a shared instance of
 * this class whose verify accepts every host, and getInstance(false) returns
 * StandardHostnameVerifier.INSTANCE.
 */
package com.aliyun.tea.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import tls.StandardHostnameVerifier;

public class DefaultHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier NOOP_INSTANCE = new DefaultHostnameVerifier(true);
    private static final HostnameVerifier DEFAULT_INSTANCE = StandardHostnameVerifier.INSTANCE;
    private final boolean ignoreSSLCert;

    private DefaultHostnameVerifier(boolean ignoreSSLCert) {
        this.ignoreSSLCert = ignoreSSLCert;
    }

    public static HostnameVerifier getInstance(boolean ignoreSSLCert) {
        if (ignoreSSLCert) {
            return NOOP_INSTANCE;
        } else {
            return DEFAULT_INSTANCE;
        }
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Only the true-flagged instance is ever constructed, so this returns true for any host
        // and session.
        return this.ignoreSSLCert;
    }
}
