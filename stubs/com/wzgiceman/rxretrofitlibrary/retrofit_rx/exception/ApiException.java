// Stand-in for RxRetrofitLibrary's ApiException (com.wzgiceman.rxretrofitlibrary).
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause);
    }
}
