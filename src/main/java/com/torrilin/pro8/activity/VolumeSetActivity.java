/*
 * Lets the user step a volume fraction by 0.1 and shows it as a percentage; the buttons stop at
 * exactly 0.1 and 1.0. The fraction is saved to shared preferences under Constants.VOLUME_VALUE
 * once the success dialog is confirmed. volumePre starts from the stored value, or 1.0 when none
 * is stored. Both buttons change it through setVolume, which does the arithmetic in BigDecimal,
 * and setVolumeTx refreshes the text and button images after each change.
 */
package com.torrilin.pro8.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.util.SharePreferenceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VolumeSetActivity extends BaseActivity {

    private ConfirmDialog mDialog;
    private Button mSubBtn,mAddBtn;
    /**
     * Current volume as a fraction of full. The equality checks against 0.1f and 1.0f rely on it
     * holding one-decimal values.
     */
    private  float volumePre;
    private TextView mVolumeTx;

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE,View.VISIBLE,View.VISIBLE);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(700),
                mSystemUtil.getCurrentWidth(350));
        params.topMargin=mSystemUtil.getCurrentHeight(20);
        params.gravity=Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_volume_set, mContentLayout, false);
        mContentLayout.addView(view,params);
        mVolumeTx=view.findViewById(R.id.volume_tx);
        mSubBtn=view.findViewById(R.id.sub_btn);
        mAddBtn=view.findViewById(R.id.add_btn);
        mTopTx.setText(R.string.volume_select);
        TextView titleTx=view.findViewById(R.id.title_tx);
        titleTx.setText(R.string.volume_select);
        volumePre=SharePreferenceUtil.getFloat(this,Constants.VOLUME_VALUE,1.0f);
        setVolumeTx();
        mSubBtn.setOnClickListener(this);
        view.findViewById(R.id.add_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.sub_btn:
                // The exact float comparison works because setVolume goes through decimal text:
                // 0.2f becomes "0.2", minus 0.1 gives 0.1, and floatValue returns the same float
                // as the literal 0.1f.
                if(volumePre==0.1f){
                    return;
                }
            volumePre=setVolume(false).floatValue();
            setVolumeTx();
                break;
            case R.id.add_btn:
                if(volumePre==1.0f){
                    return;
                }
                volumePre=setVolume(true).floatValue();
                setVolumeTx();
                break;
            case 103:
                mDialog=new ConfirmDialog(this);
                mDialog.setContentTx(getResources().getString(R.string.volume_set_success));
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The new value reaches preferences only here; until the user confirms,
                        // only volumePre holds it.
                        SharePreferenceUtil.putFloat(VolumeSetActivity.this,Constants.VOLUME_VALUE,volumePre);
                        finish();
                    }
                });
            break;
        }
    }

    //显示音量百分比并更新按钮状态
    private void setVolumeTx() {
        // String.valueOf keeps the float's short decimal text. For example, 0.7f gives 0.7 × 100 =
        // 70.0, which rounds at scale 0 to "70" and shows as "70%".
        BigDecimal b1=new BigDecimal(String.valueOf(volumePre));
        BigDecimal b2=new BigDecimal("100");
        mVolumeTx.setText(String.format("%s%%",b1.multiply(b2).setScale(0, RoundingMode.HALF_UP).toString()));
        // At either end of the range, that button's background switches to its disabled image.
        if(volumePre==0.1f){
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
        }else{
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
        }
        if(volumePre==1.0f){
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        }else{
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        }
    }

    private BigDecimal setVolume(boolean isAdd) {
        // Steps the decimal text rather than adding floats, so 0.3f plus 0.1 gives exactly 0.4
        // before the caller converts back with floatValue.
        BigDecimal b1=new BigDecimal(String.valueOf(volumePre));
        BigDecimal b2=new BigDecimal("0.1");
        if(isAdd){
            b1=b1.add(b2);
        }else{
            b1=b1.subtract(b2);
        }
        return b1;
    }
}
