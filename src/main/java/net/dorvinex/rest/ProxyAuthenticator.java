package net.dorvinex.rest;

import b1.a0_2;
import b1.b_2;
import b1.d0_2;

import java.nio.charset.StandardCharsets;

import l1.h_2;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;

    final class ProxyAuthenticator
            implements b_2 {
        @Override
        public final a0_2 a(d0_2 response) {

            // Allows at most 5 authenticated attempts per request, counted in
            // RestManager.retryCount. After that it sets errorCode 3 and gives up.
            if (RestManager.retryCount >= 5) {
                // Give up.
                CloudConnectBridge.RestParam.errorCode = 3;
                return null;
            }
            RestManager.retryCount++;
            String user = Cfg.getValueString("HttpProxyUser");
            String pass = Cfg.getValueString("HttpProxyPass");
            // For example, user "u" and pass "p" give the text "u:p". It is encoded from
            // ISO-8859-1 bytes for the Basic scheme.
            String credential = h_2.j(user + ":" + pass, StandardCharsets.ISO_8859_1).g();
            String authHeader = "Basic ".concat(credential);
            a0_2.a_2 requestBuilder = response.P().g();
            requestBuilder.b("Proxy-Authorization",authHeader);
            return requestBuilder.a();
        }
    }
