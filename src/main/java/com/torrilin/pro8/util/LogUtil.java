/*
 * Forwards debug and info messages to Android's Log only while Constants.DEBUG_MODE is true, and
 * drops them otherwise.
 */
package com.torrilin.pro8.util;

import android.util.Log;

import com.torrilin.pro8.cons.Constants;

public class LogUtil {

    public static void d(String tag, String msg) {
        if (Constants.DEBUG_MODE) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Constants.DEBUG_MODE) {
            Log.i(tag, msg);
        }
    }
}
