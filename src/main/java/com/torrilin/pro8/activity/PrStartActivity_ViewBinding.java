/*
 * Binds the views of PrStartActivity by id for ButterKnife and clears them again. The one-argument
 * constructor passes the activity's window decor view as the root to search. The two-argument
 * constructor looks up each id under the given root and casts it to the field's type. unbind sets
 * the same fields back to null and drops its reference to the activity, so it works only once.
 */
package com.torrilin.pro8.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.pro8.R;

import org.song.videoplayer.DemoQSVideoView;

public class PrStartActivity_ViewBinding implements Unbinder {
  private PrStartActivity target;

  public PrStartActivity_ViewBinding(PrStartActivity target) {
    // Delegates with the decor view, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PrStartActivity_ViewBinding(PrStartActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the quoted
    // field name goes into that error message.
    target.mQsVideoView = Utils.findRequiredViewAsType(source, R.id.qs_video_view, "field 'mQsVideoView'", DemoQSVideoView.class);
    target.mTitleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'mTitleTx'", TextView.class);
    target.mTimeTx = Utils.findRequiredViewAsType(source, R.id.time_tx, "field 'mTimeTx'", TextView.class);
    target.mRightBottomLayout = Utils.findRequiredViewAsType(source, R.id.right_bottom_layout, "field 'mRightBottomLayout'", RelativeLayout.class);
    target.mRemainTimeTx = Utils.findRequiredViewAsType(source, R.id.remainTime_tx, "field 'mRemainTimeTx'", TextView.class);
    target.mProgressImg = Utils.findRequiredViewAsType(source, R.id.progress_img, "field 'mProgressImg'", ImageView.class);
    target.mHeartBtn = Utils.findRequiredViewAsType(source, R.id.heart_btn, "field 'mHeartBtn'", LinearLayout.class);
    target.mHeartTx = Utils.findRequiredViewAsType(source, R.id.heart_tx, "field 'mHeartTx'", TextView.class);
    target.mUbdLevelLayout = Utils.findRequiredViewAsType(source, R.id.ubd_level, "field 'mUbdLevelLayout'", LinearLayout.class);
    target.mHighImg = Utils.findRequiredViewAsType(source, R.id.high_btn_pre, "field 'mHighImg'", ImageView.class);
    target.mMediumImg = Utils.findRequiredViewAsType(source, R.id.medium_btn_pre, "field 'mMediumImg'", ImageView.class);
    target.mLowImg = Utils.findRequiredViewAsType(source, R.id.low_btn_pre, "field 'mLowImg'", ImageView.class);
    target.mHighBtn = Utils.findRequiredViewAsType(source, R.id.high_btn, "field 'mHighBtn'", RelativeLayout.class);
    target.mMediumBtn = Utils.findRequiredViewAsType(source, R.id.medium_btn, "field 'mMediumBtn'", RelativeLayout.class);
    target.mLowBtn = Utils.findRequiredViewAsType(source, R.id.low_btn, "field 'mLowBtn'", RelativeLayout.class);
    target.mTipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'mTipLayout'", LinearLayout.class);
    target.mTipClose = Utils.findRequiredViewAsType(source, R.id.close_tip_btn, "field 'mTipClose'", Button.class);
  }

  @Override
  public void unbind() {
    PrStartActivity target = this.target;
    // A second call throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same seventeen fields bound in the constructor, so the activity no longer holds
    // references to its views.
    target.mQsVideoView = null;
    target.mTitleTx = null;
    target.mTimeTx = null;
    target.mRightBottomLayout = null;
    target.mRemainTimeTx = null;
    target.mProgressImg = null;
    target.mHeartBtn = null;
    target.mHeartTx = null;
    target.mUbdLevelLayout = null;
    target.mHighImg = null;
    target.mMediumImg = null;
    target.mLowImg = null;
    target.mHighBtn = null;
    target.mMediumBtn = null;
    target.mLowBtn = null;
    target.mTipLayout = null;
    target.mTipClose = null;
  }
}
