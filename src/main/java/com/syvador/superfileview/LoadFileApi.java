/*
 * Retrofit service with one GET whose full URL is given per call, returning the raw body.
 */
package com.syvador.superfileview;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {
    @GET
    Call<ResponseBody> loadPdfFile(@Url String url);//retrofit2的网络请求
}
