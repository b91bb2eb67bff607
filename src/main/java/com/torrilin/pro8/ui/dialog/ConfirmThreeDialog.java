/*
 * A ConfirmTwoDialog whose confirm button keeps the dialog open, so it can stay up while it shows
 * progress. Cancel still goes through the parent, which reports onNegative to a listener if one is
 * set and then dismisses. After hiddenBtn removes both buttons, no click can reach onClick.
 */
package com.torrilin.pro8.ui.dialog;

import android.content.Context;
import android.view.View;

import com.torrilin.pro8.R;

/**
 * 确定/取消对话框, 确定后不关闭 (用来显示下载进度)
 */
public class ConfirmThreeDialog extends ConfirmTwoDialog {

    public ConfirmThreeDialog(Context context) {
        super(context);
    }

    public void hiddenBtn() {
        findViewById(R.id.dialog_confirm_btn).setVisibility(View.GONE);
        findViewById(R.id.dialog_cancel_btn).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.dialog_confirm_btn) {
            super.onClick(v);
        } else if (mListener != null) {
            mListener.onConfirm();
        }
    }
}
