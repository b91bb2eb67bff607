/*
 * Retrofit service with one form-encoded POST that sends the map's entries as fields and is
 * declared to emit a String through an RxJava Observable.
 */
package com.torrilin.pro8.http;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpPostService {

    /**
     * 最新版本
     *
     */
    @FormUrlEncoded
    @POST("jeecg-boot/app/appVersionInfo/lastVersion")
    Observable<String> checkUpdate(@FieldMap HashMap<String, String> map);
}
