/*
 * Message dialog with a single button whose message and button text the caller sets after
 * construction. A click on the button runs onClick here, which notifies the optional listener
 * first and only then closes the dialog. The listener therefore runs while the dialog is still
 * showing.
 */
package com.torrilin.pro8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrilin.pro8.R;

/**
 * 提示对话框, 只有一个确定按钮
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView mContentTx;
    private Button mConfirmBtn;
    private IOnConfirmListener mListener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        mContentTx = findViewById(R.id.dialog_content_tx);
        mConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

    public void setContentTx(String content) {
        mContentTx.setText(content);
    }

    public void setConfirmTx(String text) {
        mConfirmBtn.setText(text);
    }

    public void setIOnConfirmListener(IOnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onConfirm();
        }
        // Dismissal does not depend on the listener, so the dialog still closes when none was set.
        dismiss();
    }

    public interface IOnConfirmListener {
        void onConfirm();
    }
}
