/*
 * Hostname verifier that rejects a null hostname or a null TLS session outright, and otherwise
 * returns whatever the default HttpsURLConnection verifier decides.
 */
package com.melvabex.assist;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AppHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (hostname == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
