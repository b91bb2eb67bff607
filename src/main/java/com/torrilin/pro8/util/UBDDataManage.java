/*
 * Holds one OnUBDDataListener: setting a listener replaces the previous one, and the getter
 * returns null until one has been set.
 */
package com.torrilin.pro8.util;

import com.torrilin.pro8.listener.OnUBDDataListener;

/**
 * 保存远程(UDP)数据的监听
 */
public class UBDDataManage {
    private OnUBDDataListener mOnUBDDataListener;

    public void setOnUBDDataListener(OnUBDDataListener listener) {
        mOnUBDDataListener = listener;
    }

    public OnUBDDataListener getOnUBDDataListener() {
        return mOnUBDDataListener;
    }
}
