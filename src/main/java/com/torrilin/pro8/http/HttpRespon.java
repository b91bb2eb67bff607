/*
 * Turns a response string into the class given at construction and reports the outcome through
 * onSuccess or onError. Empty input and failed parsing give the same error message, and a String
 * target receives the raw text unparsed.
 */
package com.torrilin.pro8.http;

import android.text.TextUtils;

/**
 * 将json与指定类绑定在一起
 * 这个类中应该成功和失败两个函数
 */
public abstract class HttpRespon<T> {

    Class<T> t = null;

    public HttpRespon(Class<T> t) {
        this.t = t;
    }

    public void parse(String json) {
        if (TextUtils.isEmpty(json)) {
            onError("网络不给力，请稍后再试");
            return;
        }

        if (t == String.class) {
            onSuccess((T) json);
            return;
        }

        T obj = JsonUtil.parse(json, t);
        if (obj == null) {
            onError("网络不给力，请稍后再试");
        } else {
            onSuccess(obj);
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onError(String result);
}
