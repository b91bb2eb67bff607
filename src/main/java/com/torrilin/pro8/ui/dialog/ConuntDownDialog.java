/*
 * Fixed go-home confirmation built on the two-button layout, with its message taken from a string
 * resource in the constructor. Only the confirm button reaches the listener. Cancel just closes
 * the dialog, and either button always dismisses it.
 */
package com.torrilin.pro8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrilin.pro8.R;

/**
 * 返回主界面的确认对话框
 */
public class ConuntDownDialog extends Dialog implements View.OnClickListener {
    private IOnConfirmListener mListener;

    public ConuntDownDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_two);
        ((TextView) findViewById(R.id.dialog_content_tx)).setText(R.string.dialog_go_home);
        findViewById(R.id.dialog_confirm_btn).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    public void setIOnConfirmListener(IOnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, confirm behaves exactly like cancel.
        if (v.getId() == R.id.dialog_confirm_btn && mListener != null) {
            mListener.onConfirm();
        }
        dismiss();
    }

    public interface IOnConfirmListener {
        void onConfirm();
    }
}
