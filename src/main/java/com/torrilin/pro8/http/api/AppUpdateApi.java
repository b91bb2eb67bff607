/*
 * Builds the version-check request: the constructor sets the base URL from resources and the
 * method "lastVersion", and getObservable posts the map given to setHashMap through
 * HttpPostService.checkUpdate.
 */
package com.torrilin.pro8.http.api;

import com.torrilin.pro8.Pro7Application;
import com.torrilin.pro8.R;
import com.torrilin.pro8.http.HttpPostService;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;

import java.util.HashMap;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * 检查最新版本: posts the map (name=Pro8) to the update server set in R.string.update_server_url.
 */
public class AppUpdateApi extends BaseApi {
    private HashMap<String, String> mHashMap;

    public AppUpdateApi() {
        setBaseUrl(Pro7Application.getInstance().getString(R.string.update_server_url));
        setMethod("lastVersion");
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        mHashMap = hashMap;
    }

    @Override
    public Observable<String> getObservable(Retrofit retrofit) {
        // setHashMap must be called before the request is built; otherwise mHashMap is passed as
        // null.
        return retrofit.create(HttpPostService.class).checkUpdate(mHashMap);
    }
}
