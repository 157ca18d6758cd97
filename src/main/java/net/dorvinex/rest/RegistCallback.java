/*
 * Handles the outcome of the device-registration POST the same way the login callback does, but
 * stores a RegistResponseBodyModel. Each HTTP response records its status, resets errorCode to 0
 * and keeps the raw body or error-body text in jsonData. Transport failures become numeric error
 * codes. The latch passed in by RestManager.requestRegistDeviceInfoApi is counted down once the
 * result is stored, so the waiting thread resumes.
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
import net.dorvinex.rest.model.RegistResponseBodyModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final  class RegistCallback
        implements Callback<ResponseBody> {
    /**
     * One-shot latch owned by the requesting thread; its timed await ends when this count drops to
     * zero.
     */
    final  CountDownLatch latch;

    RegistCallback(CountDownLatch latch){
        this.latch = latch;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        CloudConnectBridge.RestParam.statusCode = response.code();
        // Cleared here because an HTTP answer, even a 4xx or 5xx, is not a transport error;
        // callers tell those apart by statusCode.
        CloudConnectBridge.RestParam.errorCode = 0;
        if (response.isSuccessful() ) {
            // A missing body leaves jsonData as the empty string from resetResponse and
            // registResponseBodyModel as whatever a previous call stored.
            if( response.body() != null ) {
                try {
                    // Reading the body consumes it, so the text is saved once and then parsed from
                    // the saved copy.
                    CloudConnectBridge.RestParam.jsonData = response.body().string();
                    RegistResponseBodyModel registResponseBodyModel = new Moshi.Builder().build().adapter(RegistResponseBodyModel.class).fromJson(CloudConnectBridge.RestParam.jsonData);
                    CloudConnectBridge.RestParam.registResponseBodyModel = registResponseBodyModel;
                    Logger.Write(5, String.join("", "StausCode: ", String.valueOf(response.code())));
                    Logger.Write(5, String.join("", "clientType: ", registResponseBodyModel.clientType ));
                    Logger.Write(5, String.join("", "appType: ", registResponseBodyModel.appType ));
                    Logger.Write(5, String.join("", "osType: ", registResponseBodyModel.osType ));
                    Logger.Write(5, String.join("", "deviceName: ", registResponseBodyModel.deviceName));

                } catch (IOException | JsonDataException e) {
                    Logger.Write(2, String.join("", "Error: ", e.getMessage()));
                }
            }
        } else {
            if( response.errorBody() != null ) {
                try {
                    CloudConnectBridge.RestParam.jsonData = response.errorBody().string();
                    ErrorBodyModel errorBodyModel = new Moshi.Builder().build().adapter(ErrorBodyModel.class).fromJson(CloudConnectBridge.RestParam.jsonData);
                    Logger.Write(5, "Response Body: " +  errorBodyModel.getCode() + "message: " + errorBodyModel.getMessage());
                } catch (IOException | JsonDataException e) {
                    Logger.Write(2, String.join("", "Error: ", e.getMessage()));
                }
            }
            // Logged whether or not an error body was present.
            Logger.Write(2, String.join("", "Error Code: ", String.valueOf(response.code())));
        }
        latch.countDown();

    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        // A code set before this point, such as 3 when the proxy authenticator gives up, is left
        // unchanged.
        if( CloudConnectBridge.RestParam.errorCode == 0){
            // Codes used: 1 for a timeout, 2 for a TLS failure, 5 for an unreachable or
            // unresolvable host, and 6 for any other throwable.
            if (t instanceof SocketTimeoutException){
                Logger.Write(2, String.join("", "TimeOut Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 1;
            }else if ( t instanceof SSLException) {
                Logger.Write(2, String.join("", "SSLException Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 2;
            }else if ( t instanceof NoRouteToHostException) {
                Logger.Write(2, String.join("", "NoRouteToHostException Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 5;
            } else if ( t instanceof UnknownHostException) {
                Logger.Write(2, String.join("", "UnknownHostException Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 5;
            }else {
                Logger.Write(2, String.join("", "Other Error: ", t.getMessage()));
                CloudConnectBridge.RestParam.errorCode = 6;
            }
        }
        // Reached on both the classified and the skipped path, so after a failure the waiter does
        // not have to run out its timeout.
        latch.countDown();
    }
}
