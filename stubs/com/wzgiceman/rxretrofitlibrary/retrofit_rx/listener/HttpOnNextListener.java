// Stand-in for RxRetrofitLibrary's HttpOnNextListener (com.wzgiceman.rxretrofitlibrary), String variant.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

public interface HttpOnNextListener {
    // result: the raw answer; method: the api's getMethod()
    void onNext(String result, String method);

    void onError(ApiException e);
}
