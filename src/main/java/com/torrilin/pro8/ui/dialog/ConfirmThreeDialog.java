package com.torrilin.pro8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrilin.pro8.R;

/**
 * 确定/取消对话框, 确定后不关闭 (用来显示下载进度)
 */
public class ConfirmThreeDialog extends Dialog implements View.OnClickListener {
    private TextView mContentTx;
    private View mConfirmBtn;
    private View mCancelBtn;
    private IOnConfirmListener mListener;

    public ConfirmThreeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_two);
        mContentTx = (TextView) findViewById(R.id.dialog_content_tx);
        mConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        mCancelBtn = findViewById(R.id.dialog_cancel_btn);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    public void setContentTx(String content) {
        mContentTx.setText(content);
    }

    public void setIOnConfirmListener(IOnConfirmListener listener) {
        mListener = listener;
    }

    public void hiddenBtn() {
        mConfirmBtn.setVisibility(View.GONE);
        mCancelBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmBtn) {
            if (mListener != null) {
                mListener.onConfirm();
            }
        } else {
            if (mListener != null) {
                mListener.onNegative();
            }
            dismiss();
        }
    }

    public interface IOnConfirmListener {
        void onConfirm();

        void onNegative();
    }
}
