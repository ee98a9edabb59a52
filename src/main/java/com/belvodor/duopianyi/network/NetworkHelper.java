/*
 * Lazily builds one shared NetWorkApi with Retrofit, using AppCommon.BASE_URL, Gson JSON
 * conversion and RxJava2 Observable return types. Because getNetWorkApi is synchronized,
 * concurrent first calls cannot build two instances.
 */
package com.belvodor.duopianyi.network;

import com.belvodor.duopianyi.common.AppCommon;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkHelper {

    private static NetWorkApi netWorkApi;

    public static synchronized NetWorkApi getNetWorkApi() {
        if (netWorkApi == null) {
            netWorkApi = new Retrofit.Builder()
                    .baseUrl(AppCommon.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(NetWorkApi.class);
        }
        return netWorkApi;
    }
}
