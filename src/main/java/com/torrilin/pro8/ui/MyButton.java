/*
 * A plain Button that gets a transparent background at construction, leaving an invisible
 * clickable area.
 */
package com.torrilin.pro8.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

/**
 * 透明的点击区域
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
