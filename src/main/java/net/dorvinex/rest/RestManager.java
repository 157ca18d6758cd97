/*
 * Runs the login and device-registration calls synchronously on top of Retrofit's asynchronous
 * API. Each request resets the shared RestParam fields and retryCount, then builds a fresh
 * OkHttpClient from configuration: direct, through a proxy, or through a proxy with Basic
 * authentication. It enqueues the call with a callback holding a one-count latch and blocks until
 * the latch opens or HttpsTimeout seconds pass. Results come back only through
 * CloudConnectBridge.RestParam, written by LoginCallback or RegistCallback, so callers read those
 * fields after the method returns. Each client's connections and executors are released before
 * returning.
 */
package net.dorvinex.rest;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.json.JsonConverterFactory;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.rest.model.LoginRequestBodyModel;
import net.dorvinex.rest.model.RegistDeviceInfoModel;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RestManager {
    /**
     * Computed once when the singleton is built, so it keeps the McCoreApiUri value read at that
     * moment. The port is fixed at 443, and the trailing slash is required by Retrofit's baseUrl.
     */
    private final String baseURL = "https://" + Cfg.getValueString("McCoreApiUri") + ":443/";
    private final String loginPath = (Cfg.getValueString("McCoreApiLoginPath"));
    private final String registerPath = (Cfg.getValueString("McCoreApiRegisterDevPath"));
    /**
     * Shared with ProxyAuthenticator, which counts proxy authentication tries against it; reset to
     * 0 at the start of every request.
     */
    static int retryCount;
    /**
     * Eagerly created single instance; its constructor already clears the shared RestParam fields
     * during class initialisation.
     */
    private static RestManager instance =  new RestManager();

    public RestManager(){
        resetResponse();
    }

    public static RestManager getInstance() {
        return instance;
    }

    /**
     * Package-level shortcuts that route through the singleton.
     */
    static void callLogin(){
        RestManager.getInstance().requestLoginApi();
    }

    static void callRegister(){
        RestManager.getInstance().requestRegistDeviceInfoApi();
    }

    private OkHttpClient getClientProxyAuth(int timeout){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        builder.proxy(getProxy());
        // OkHttp consults the proxy authenticator when the proxy answers 407, which lets
        // ProxyAuthenticator add credentials.
        builder.proxyAuthenticator(getProxyAuthenticator());
        return builder.build();
    }

    private OkHttpClient getClientProxy(int timeout){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        builder.proxy(getProxy());
        return builder.build();
    }

    private OkHttpClient getClient(){
        Logger.Write(5, "Call getClient");
        boolean proxyFlag = Cfg.GetValueBool("HttpUseProxy");
        int httpsTimeout = Cfg.GetValueInt("HttpsTimeout");
        OkHttpClient client;
        // The proxy is used only when HttpUseProxy is true and HttpProxyHost is non-empty;
        // otherwise the client connects directly. The same HttpsTimeout seconds apply to connect,
        // read and write.
        if(proxyFlag && Cfg.getValueString("HttpProxyHost").length() > 0 ){

            boolean proxyAuthFlag = Cfg.GetValueBool("HttpUseProxyAuth");
            if(proxyAuthFlag){
                client = getClientProxyAuth(httpsTimeout);
            }else{
                client = getClientProxy(httpsTimeout);
            }
        }else{
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(httpsTimeout, TimeUnit.SECONDS);
            builder.readTimeout(httpsTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(httpsTimeout, TimeUnit.SECONDS);
            client = builder.build();
        }

        return client;
    }
// ------------------------------------------------------------------------------------------------
// プロキシ認証のハンドリング
// ------------------------------------------------------------------------------------------------
    private Authenticator getProxyAuthenticator(){

        return new ProxyAuthenticator();
    }
// ------------------------------------------------------------------------------------------------
// プロキシ作成
// ------------------------------------------------------------------------------------------------
    private Proxy getProxy(){
        Logger.Write(5, "Call getProxy");
        String httpProxyHost = Cfg.getValueString("HttpProxyHost");
        int httpProxyPort = Cfg.GetValueInt("HttpProxyPort");
        // InetSocketAddress rejects a port outside 0 to 65535 with an IllegalArgumentException.
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpProxyHost,httpProxyPort));
    }
// ------------------------------------------------------------------------------------------------
// 言語切替
// ------------------------------------------------------------------------------------------------
    private String getLanguage() {
        Locale locale = Locale.getDefault();
        // Sends ja when the default locale's language compares equal to Locale.JAPAN's, and en
        // otherwise, as the language query value.
        return locale.getLanguage() == Locale.JAPAN.getLanguage() ? "ja" : "en";
    }
// ------------------------------------------------------------------------------------------------
// リセット
// ------------------------------------------------------------------------------------------------
    private void resetResponse(){
        // Clears the values that both callbacks write; loginResponseBodyModel and
        // registResponseBodyModel are not touched here.
        RestManager.retryCount=0;
        CloudConnectBridge.RestParam.statusCode = 0;
        CloudConnectBridge.RestParam.jsonData = "";
        CloudConnectBridge.RestParam.errorCode = 0;
    }
// ==================================================
// ログイン
// ==================================================
    public void requestLoginApi(){
        Logger.Write(5, "Call requestLoginApi");
        resetResponse();
        int timeout;
        CountDownLatch latch = new CountDownLatch(1);

        OkHttpClient client = getClient();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseURL);
        // Retrofit delivers onResponse or onFailure on this single thread instead of an OkHttp
        // dispatcher thread; it is shut down at the end of the request.
        ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        builder.callbackExecutor(callbackExecutor);
        builder.client(client);

        builder.addConverterFactory(JsonConverterFactory.create());

        RestApiInterface service = builder.build().create(RestApiInterface.class);
        LoginRequestBodyModel loginRequestBodyModel = new LoginRequestBodyModel();
        {
            // enqueue returns at once; the callback runs later and is what counts the latch down.
            Call<ResponseBody> call = service.userLogin(this.loginPath, loginRequestBodyModel, this.getLanguage());
            LoginCallback callback = new LoginCallback(latch);
            call.enqueue(callback);
        }
        try {
            timeout = Cfg.GetValueInt("HttpsTimeout");
            // The wait limit equals the per-phase client timeout, so a request that is slow across
            // several phases can take longer than this wait; await then returns with the count
            // still at 1.
            latch.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
           Logger.Write(2, String.join("", "Error: ", e.getMessage()));
        }
        // A count still at 1 means no callback finished in time, which is reported as errorCode 1,
        // the same code onFailure uses for a socket timeout.
        if (latch.getCount() != 0) {
            CloudConnectBridge.RestParam.errorCode = 1;
        }
        // The client is created per request, so its pooled connections and dispatcher threads are
        // released here rather than reused.
        client.connectionPool().evictAll();
        client.dispatcher().executorService().shutdown();
        callbackExecutor.shutdown();

    }
// ==================================================
// デバイス登録
// ==================================================
    public void requestRegistDeviceInfoApi(){
        Logger.Write(5, "Call requestRegistDeviceInfoApi");
        // Same sequence as requestLoginApi, with the registration path and model.
        resetResponse();
        int timeout;
        CountDownLatch latch = new CountDownLatch(1);

        OkHttpClient client = getClient();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseURL);
        ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        builder.callbackExecutor(callbackExecutor);
        builder.client(client);
        builder.addConverterFactory(JsonConverterFactory.create());

        RestApiInterface service = builder.build().create(RestApiInterface.class);

        RegistDeviceInfoModel model = new RegistDeviceInfoModel();
        {
            Call<ResponseBody> call = service.registDeviceInfo(registerPath,model, this.getLanguage());
            RegistCallback callback = new RegistCallback(latch);
            call.enqueue(callback);
        }
        try {
            timeout = Cfg.GetValueInt("HttpsTimeout");
            latch.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Unlike the login request, an interrupted wait sets errorCode 1 directly.
            CloudConnectBridge.RestParam.errorCode = 1;
            Logger.Write(2, String.join("", "Error: ", e.getMessage()));
        }
        if (latch.getCount() != 0) {
            CloudConnectBridge.RestParam.errorCode = 1;
        }
        client.connectionPool().evictAll();
        client.dispatcher().executorService().shutdown();
        callbackExecutor.shutdown();
    }

}
