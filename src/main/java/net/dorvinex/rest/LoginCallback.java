package net.dorvinex.rest;

import b1.f0_2;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLException;

import app.http.b_2;
import app.http.d_2;
import app.http.v_2;

import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.rest.model.ErrorBodyModel;
import net.dorvinex.rest.model.LoginResponseBodyModel;

import s.w_2;

/**
 * Writes the login outcome into the shared CloudConnectBridge.RestParam fields, which
 * requestLoginApi reads after its wait. Each path counts the latch down exactly once.
 */
final  class LoginCallback
        implements d_2<f0_2> {
    final  CountDownLatch latch;

    LoginCallback(CountDownLatch latch){
        this.latch = latch;
    }
   @Override
    public final void a(b_2<f0_2> call, v_2<f0_2> response) {
       // The status is stored for every response, error statuses included. errorCode returns to 0
       // because a response arrived.
       CloudConnectBridge.RestParam.statusCode = response.b();
       CloudConnectBridge.RestParam.errorCode = 0;
           if (response.e() ) {
               if( response.a() != null ) {
                   try {
                       // jsonData is assigned before parsing, so the raw text stays available even
                       // if parsing throws.
                       CloudConnectBridge.RestParam.jsonData = response.a().l();
                       LoginResponseBodyModel loginResponseBodyModel = new w_2.a_2().a().c(LoginResponseBodyModel.class).b(CloudConnectBridge.RestParam.jsonData);
                       // Set only after a successful parse. resetResponse does not clear it, so a
                       // parse failure leaves the earlier value in place.
                       CloudConnectBridge.RestParam.loginResponseBodyModel = loginResponseBodyModel;
                       Logger.Write(5, String.join("", "StausCode: ", String.valueOf(response.b())));
                       Logger.Write(5, String.join("", "gatewayUri: ", loginResponseBodyModel.gatewayUri ));
                       // The token value is kept out of the log and only a placeholder is written.
                       Logger.Write(5, "token: ***");
                       Logger.Write(5, String.join("", "rdpOptions: ", loginResponseBodyModel.rdpOptions ));
                       Logger.Write(5, String.join("", "keepPassword: ", String.valueOf(loginResponseBodyModel.keepPassword)));
                   } catch (IOException e) {
                       Logger.Write(2, String.join("", "Error: ", e.getMessage()));
                   }

               }
           } else {
               if( response.d() != null ) {
                       try {
                           // The error model is only logged, not stored. jsonData keeps the raw
                           // error text.
                           CloudConnectBridge.RestParam.jsonData = response.d().l();
                           ErrorBodyModel errorBodyModel = new w_2.a_2().a().c(ErrorBodyModel.class).b(CloudConnectBridge.RestParam.jsonData);
                           Logger.Write(5, "Response Body: " +  errorBodyModel.getCode() + "message: " + errorBodyModel.getMessage());

                       } catch (IOException e) {
                           Logger.Write(2, String.join("", "Error: ", e.getMessage()));
                       }

               }
               Logger.Write(2, String.join("", "Error Code: ", String.valueOf(response.b())));
           }
           // Always reached after a response, even with a null body or a parse error, so the
           // caller's wait ends promptly.
           latch.countDown();

    }

    @Override
    public final void b(b_2<f0_2> call, Throwable t) {
        // Classifies only if no code was set yet, so an earlier code such as 3 from the proxy
        // authenticator is not overwritten. Codes used: 1 timeout, 2 SSL, 5 no route or unknown
        // host, 6 anything else.
        if( CloudConnectBridge.RestParam.errorCode == 0){
            if (t instanceof SocketTimeoutException){
                Logger.Write(2, String.join("", "TimeOut Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 1;
            }else if ( t instanceof SSLException) {
                Logger.Write(2, String.join("", "SSLException Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 2;
            }
            else if ( t instanceof NoRouteToHostException) {
                Logger.Write(2, String.join("", "NoRouteToHostException Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 5;
            }else if ( t instanceof UnknownHostException) {
                Logger.Write(2, String.join("", "UnknownHostException Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 5;
            } else {
                Logger.Write(2, String.join("", "Other Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 6;
            }
        }
        // Counts down even when errorCode was already set, so the caller never waits out the full
        // timeout after a failure.
        latch.countDown();
        }

}
