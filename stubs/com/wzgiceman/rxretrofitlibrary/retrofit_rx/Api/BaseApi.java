// Stand-in for RxRetrofitLibrary's BaseApi (com.wzgiceman.rxretrofitlibrary).
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import retrofit2.Retrofit;
import rx.Observable;

public abstract class BaseApi {
    // must end with '/'
    private String mBaseUrl;
    // names the request in HttpOnNextListener.onNext
    private String mMethod;

    public abstract Observable<String> getObservable(Retrofit retrofit);

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }
}
