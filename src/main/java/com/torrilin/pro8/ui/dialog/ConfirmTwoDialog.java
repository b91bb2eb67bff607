/*
 * Two-button message dialog in which both buttons share onClick. The handler tells the listener
 * which button was pressed and then dismisses. The listener field is protected so that subclasses
 * can change what a click does while reusing this layout and wiring.
 */
package com.torrilin.pro8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrilin.pro8.R;

/**
 * 确定/取消对话框
 */
public class ConfirmTwoDialog extends Dialog implements View.OnClickListener {
    private TextView mContentTx;
    protected IOnConfirmListener mListener;

    public ConfirmTwoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_two);
        mContentTx = findViewById(R.id.dialog_content_tx);
        findViewById(R.id.dialog_confirm_btn).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    public void setContentTx(String content) {
        mContentTx.setText(content);
    }

    public void setIOnConfirmListener(IOnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v.getId() == R.id.dialog_confirm_btn) {
                mListener.onConfirm();
            } else {
                mListener.onNegative();
            }
        }
        // Dismissal runs after the callback, whether or not a listener was set.
        dismiss();
    }

    public interface IOnConfirmListener {
        void onConfirm();

        void onNegative();
    }
}
