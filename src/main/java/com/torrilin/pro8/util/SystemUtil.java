/*
 * Scales design-size pixel values to the real screen using two factors kept in one shared
 * instance. getWidthAndHeight must run first with an Activity; until then both factors are 1 and
 * values pass through unchanged. Widths and x use the width factor, heights and y use the height
 * factor, and text size follows the width factor.
 */
package com.torrilin.pro8.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.AbsoluteLayout;

import com.torrilin.pro8.cons.Constants;

/**
 * 按设计尺寸 1280x752 换算成实际屏幕的像素
 */
public class SystemUtil {
    private static SystemUtil sInstance;
    private float mScaleWidth = 1f;
    private float mScaleHeight = 1f;

    private SystemUtil() {
    }

    public static synchronized SystemUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SystemUtil();
        }
        return sInstance;
    }

    public void getWidthAndHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full display size, including the system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        mScaleWidth = dm.widthPixels / Constants.SCREEN_WIDTH;
        mScaleHeight = dm.heightPixels / Constants.SCREEN_HEIGHT;
    }

    public int getCurrentWidth(int width) {
        // For example, a factor of 1.5 turns 33 into 49.5, which Math.round makes 50.
        return Math.round(width * mScaleWidth);
    }

    public int getCurrentHeight(int height) {
        return Math.round(height * mScaleHeight);
    }

    public AbsoluteLayout.LayoutParams createNewPosition(int width, int height, int x, int y) {
        return new AbsoluteLayout.LayoutParams(getCurrentWidth(width), getCurrentHeight(height),
                getCurrentWidth(x), getCurrentHeight(y));
    }

    public AbsoluteLayout.LayoutParams createNewPosition2(int width, int height, int x, int y) {
        return createNewPosition(width, height, x, y);
    }

    public float createTextSize(float size) {
        return size * mScaleWidth;
    }
}
