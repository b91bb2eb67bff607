package com.torrilin.pro8.listener;

/**
 * 视图层的监听
 *
 */
public interface IModelChangedListener {

    /**
     * update回调
     * 也作为其他回调
     *
     * @param type
     * @param objects
     */
    void onModerlChanged(int type, Object... objects);
}
