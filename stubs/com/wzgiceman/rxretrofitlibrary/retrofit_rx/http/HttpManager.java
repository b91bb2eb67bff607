// Stand-in for RxRetrofitLibrary's HttpManager (com.wzgiceman.rxretrofitlibrary), over retrofit2 + rxjava 1.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.http;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpManager {
    private final HttpOnNextListener mOnNextListener;
    private final RxAppCompatActivity mActivity;

    public HttpManager(HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        mOnNextListener = onNextListener;
        mActivity = activity;
    }

    // Runs the api's request off the main thread and answers on the main thread until the activity is destroyed.
    public void doHttpDeal2(final BaseApi api) {
        // Retrofit is built with its default client for each call, so no timeout, retry or
        // progress dialog is applied, unlike RxRetrofitLibrary, whose HttpManager takes these from
        // the BaseApi.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(api.getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        api.getObservable(retrofit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.<String>bindToLifecycle())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        mOnNextListener.onNext(result, api.getMethod());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mOnNextListener.onError(new ApiException(e));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
