/*
 * Declares the two Retrofit POST endpoints. Each takes its path relative to the configured base
 * URL, a JSON request model and a language query value, and returns the raw ResponseBody so the
 * callbacks parse it themselves with Moshi.
 */
package net.dorvinex.rest;

import okhttp3.ResponseBody;

import retrofit2.Call;

import net.dorvinex.rest.model.LoginRequestBodyModel;
import net.dorvinex.rest.model.RegistDeviceInfoModel;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RestApiInterface {
    @Headers({"Accept: application/json", "Content-Type: application/json", "User-Agent: mc-viewer"})
    @POST
    Call<ResponseBody> userLogin(@Url String path, @Body LoginRequestBodyModel bodyModel, @Query("language") String language);
    @Headers({"Accept: application/json", "Content-Type: application/json", "User-Agent: mc-viewer"})
    @POST
    Call<ResponseBody> registDeviceInfo(@Url String path, @Body RegistDeviceInfoModel bodyModel, @Query("language") String language);
}
