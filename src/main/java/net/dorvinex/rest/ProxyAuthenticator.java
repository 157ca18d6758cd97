/*
 * Answers proxy authentication challenges by resending the request with Basic credentials taken
 * from HttpProxyUser and HttpProxyPass, for a bounded number of tries per request.
 */
package net.dorvinex.rest;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import java.nio.charset.StandardCharsets;

import okio.ByteString;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;

    final class ProxyAuthenticator
            implements Authenticator {
        @Override
        public final Request authenticate(Route route, Response response) {

            // RestManager resets retryCount to 0 before each request, so tries one to five add the
            // header, and the sixth returns null, which stops retrying and records errorCode 3.
            if (RestManager.retryCount >= 5) {
                // Give up.
                CloudConnectBridge.RestParam.errorCode = 3;
                return null;
            }
            RestManager.retryCount++;
            String user = Cfg.getValueString("HttpProxyUser");
            String pass = Cfg.getValueString("HttpProxyPass");
            // Encodes "user:pass" as ISO-8859-1 bytes, then base64, as the Basic scheme expects.
            String credential = ByteString.encodeString(user + ":" + pass, StandardCharsets.ISO_8859_1).base64();
            String authHeader = "Basic ".concat(credential);
            Request.Builder requestBuilder = response.request().newBuilder();
            requestBuilder.header("Proxy-Authorization",authHeader);
            return requestBuilder.build();
        }
    }
