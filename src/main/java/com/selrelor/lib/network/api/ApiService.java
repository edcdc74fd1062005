/*
 * Declares the Retrofit endpoints, each taking its URL per call through @Url so one service can
 * reach any path, and each returning an RxJava 2 Observable. Query maps go into the URL, field
 * maps into a form-encoded body, and a RequestBody or multipart part is sent as given.
 */
package com.selrelor.lib.network.api;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Response<String> keeps the status and headers, and with the RxJava 2 adapter a non-2xx reply
     * is emitted as a Response rather than as an error.
     */
    @GET
    Observable<Response<String>> get(@Url String url, @QueryMap LinkedHashMap<String, Object> params);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url, @QueryMap LinkedHashMap<String, Object> params);

    @POST
    Observable<Response<String>> postBody(@Url String url, @Body RequestBody raw);

    @PUT
    Observable<Response<String>> putBody(@Url String url, @Body RequestBody raw);

    @DELETE
    Observable<Response<String>> delete(@Url String url, @QueryMap LinkedHashMap<String, Object> params);

    @FormUrlEncoded
    @POST
    Observable<Response<String>> postForm(@Url String url, @FieldMap LinkedHashMap<String, Object> fields);

    @FormUrlEncoded
    @PUT
    Observable<Response<String>> putForm(@Url String url, @FieldMap LinkedHashMap<String, Object> fields);

    @Multipart
    @POST
    Observable<Response<String>> uploadPart(@Url String url, @Part MultipartBody.Part file);
}
