/*
 * Base for controllers that do work off the calling thread: each sendAsyncMessage call starts a
 * new thread that runs the subclass's handlerMessage with the action code and arguments, and
 * mListener, set through setListener, is the callback slot subclasses can report to.
 */
package com.torrilin.pro8.contronller;

import android.content.Context;

import com.torrilin.pro8.listener.IModelChangedListener;

/**
 * 控制器基类
 *
 */

public abstract class BaseController {

    protected Context mContext;
    protected IModelChangedListener mListener;

    public BaseController(Context context) {
        mContext = context;
    }

    public void setListener(IModelChangedListener listener) {
        mListener = listener;
    }

    public void sendAsyncMessage(final int action, final Object... objects) {
        Thread th = new Thread() {
            @Override
            public void run() {
                handlerMessage(action, objects);
            }
        };
        th.start();
    }

    /**
     * 这里进行消息处理
     *
     * @param action
     * @param objects
     */
    protected abstract void handlerMessage(final int action, final Object... objects);
}
