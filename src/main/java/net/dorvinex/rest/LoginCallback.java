/*
 * Receives the asynchronous result of the login POST and publishes it through the static
 * CloudConnectBridge.RestParam fields. Any HTTP response, whatever its status, records the status
 * code, clears errorCode and keeps the raw body text in jsonData. A successful response also
 * stores the parsed login model. A transport failure instead maps the exception type to a numeric
 * errorCode. After storing, the handlers count down the latch that RestManager.requestLoginApi
 * blocks on, so the waiting thread can then read RestParam.
 */
package net.dorvinex.rest;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLException;

import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.rest.model.ErrorBodyModel;
import net.dorvinex.rest.model.LoginResponseBodyModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final  class LoginCallback
        implements Callback<ResponseBody> {
    /**
     * Created with a count of one by RestManager; a single countDown releases its timed await.
     */
    final  CountDownLatch latch;

    LoginCallback(CountDownLatch latch){
        this.latch = latch;
    }
   @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
       CloudConnectBridge.RestParam.statusCode = response.code();
       // Zero marks that the server answered, whatever the status: a 401 leaves statusCode 401 and
       // errorCode 0.
       CloudConnectBridge.RestParam.errorCode = 0;
           if (response.isSuccessful() ) {
               // With no body, jsonData stays the empty string set by resetResponse, and
               // loginResponseBodyModel keeps whatever an earlier call stored, since resetResponse
               // does not clear it.
               if( response.body() != null ) {
                   try {
                       // The raw text is stored before parsing so callers still have it when the
                       // JSON cannot be mapped to the model.
                       CloudConnectBridge.RestParam.jsonData = response.body().string();
                       LoginResponseBodyModel loginResponseBodyModel = new Moshi.Builder().build().adapter(LoginResponseBodyModel.class).fromJson(CloudConnectBridge.RestParam.jsonData);
                       CloudConnectBridge.RestParam.loginResponseBodyModel = loginResponseBodyModel;
                       Logger.Write(5, String.join("", "StausCode: ", String.valueOf(response.code())));
                       Logger.Write(5, String.join("", "gatewayUri: ", loginResponseBodyModel.gatewayUri ));
                       // The token value is written as asterisks so it does not reach the log.
                       Logger.Write(5, "token: ***");
                       Logger.Write(5, String.join("", "rdpOptions: ", String.valueOf(loginResponseBodyModel.rdpOptions) ));
                       Logger.Write(5, String.join("", "keepPassword: ", String.valueOf(loginResponseBodyModel.keepPassword)));
                   } catch (IOException e) {
                       Logger.Write(2, String.join("", "Error: ", e.getMessage()));
                   }

               }
           } else {
               if( response.errorBody() != null ) {
                       try {
                           CloudConnectBridge.RestParam.jsonData = response.errorBody().string();
                           // The parsed error is only logged; the raw error text left in jsonData
                           // is what callers see.
                           ErrorBodyModel errorBodyModel = new Moshi.Builder().build().adapter(ErrorBodyModel.class).fromJson(CloudConnectBridge.RestParam.jsonData);
                           Logger.Write(5, "Response Body: " +  errorBodyModel.getCode() + "message: " + errorBodyModel.getMessage());

                       } catch (IOException | JsonDataException e) {
                           Logger.Write(2, String.join("", "Error: ", e.getMessage()));
                       }

               }
               Logger.Write(2, String.join("", "Error Code: ", String.valueOf(response.code())));
           }
           latch.countDown();

    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        // A nonzero code already recorded, such as 3 from ProxyAuthenticator, is kept. Host-lookup
        // and routing failures share code 5, and any other throwable becomes 6.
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
        latch.countDown();
        }

}
