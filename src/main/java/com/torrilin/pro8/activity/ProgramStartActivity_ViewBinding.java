/*
 * Looks up the views of the start-program screen's layout and writes each into a matching field of
 * ProgramStartActivity, then clears those fields again when unbind is called. The constructor
 * resolves all views in one pass from a root view, either one the caller passes in or the activity
 * window's decor view, so the layout must already be set when it runs. unbind also uses the stored
 * target as a guard: it nulls the target first, so a second call throws instead of repeating the
 * work.
 */
package com.torrilin.pro8.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.pro8.R;

import org.song.videoplayer.DemoQSVideoView;

/**
 * Implementing Unbinder lets the owner release every bound view through a single unbind call.
 */
public class ProgramStartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as released.
   */
  private ProgramStartActivity target;

  /**
   * Binds against the decor view of the activity's window, which contains the content view; if
   * setContentView has not run yet, the lookups below cannot find their IDs.
   */
  public ProgramStartActivity_ViewBinding(ProgramStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Resolves each ID under source and assigns the view straight to the activity's field, so those
   * fields must be accessible from this package. Each lookup is independent of the others, so
   * their order does not change the result.
   */
  public ProgramStartActivity_ViewBinding(ProgramStartActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is absent under source or the view is not of the
    // given class, and the quoted string names the field in that error. Construction therefore
    // binds every field or stops at the first failing one, leaving the earlier fields set.
    target.mTopBg = Utils.findRequiredViewAsType(source, R.id.top_bg, "field 'mTopBg'", LinearLayout.class);
    target.mGravityIndexLayout = Utils.findRequiredViewAsType(source, R.id.gravity_index_layout, "field 'mGravityIndexLayout'", LinearLayout.class);
    target.mSubBtn = Utils.findRequiredViewAsType(source, R.id.sub_btn, "field 'mSubBtn'", Button.class);
    target.mAddBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'mAddBtn'", Button.class);
    target.mFrequencyTx = Utils.findRequiredViewAsType(source, R.id.frequency_tx, "field 'mFrequencyTx'", TextView.class);
    target.mFrequencyTx2 = Utils.findRequiredViewAsType(source, R.id.frequency_tx2, "field 'mFrequencyTx2'", TextView.class);
    target.mAmpLowBtn = Utils.findRequiredViewAsType(source, R.id.amp_low_btn, "field 'mAmpLowBtn'", Button.class);
    target.mAmpHighBtn = Utils.findRequiredViewAsType(source, R.id.amp_high_btn, "field 'mAmpHighBtn'", Button.class);
    target.mAmplitudeTx = Utils.findRequiredViewAsType(source, R.id.amplitude_tx, "field 'mAmplitudeTx'", TextView.class);
    // The ID and the field name differ here (amplitude_tx02 into mAmplitudeTx2), so renaming
    // either side means keeping the pair matched by hand.
    target.mAmplitudeTx2 = Utils.findRequiredViewAsType(source, R.id.amplitude_tx02, "field 'mAmplitudeTx2'", TextView.class);
    target.mRestImg = Utils.findRequiredViewAsType(source, R.id.rest_img, "field 'mRestImg'", ImageView.class);
    target.mMotionImg = Utils.findRequiredViewAsType(source, R.id.motion_img, "field 'mMotionImg'", ImageView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", LinearLayout.class);
    target.mRightBottomLayout = Utils.findRequiredViewAsType(source, R.id.right_bottom_layout, "field 'mRightBottomLayout'", RelativeLayout.class);
    // The expected class is the video player library's view type, so the layout element with this
    // ID must be that class or a subclass for the type check to pass.
    target.mQsVideoView = Utils.findRequiredViewAsType(source, R.id.qs_video_view, "field 'mQsVideoView'", DemoQSVideoView.class);
    target.mFullScreenBtn = Utils.findRequiredViewAsType(source, R.id.full_screen_btn, "field 'mFullScreenBtn'", Button.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
    target.mStepTx = Utils.findRequiredViewAsType(source, R.id.step_tx, "field 'mStepTx'", TextView.class);
    target.mCoachGuidanceTx = Utils.findRequiredViewAsType(source, R.id.coach_guidance_tx, "field 'mCoachGuidanceTx'", TextView.class);
    target.mAfterSensationTx = Utils.findRequiredViewAsType(source, R.id.after_sensation_tx, "field 'mAfterSensationTx'", TextView.class);
    target.mTopTx = Utils.findRequiredViewAsType(source, R.id.top_tx, "field 'mTopTx'", TextView.class);
    target.mGravityIndexLayout02 = Utils.findRequiredViewAsType(source, R.id.gravity_index_layout02, "field 'mGravityIndexLayout02'", LinearLayout.class);
    target.mMotionImg02 = Utils.findRequiredViewAsType(source, R.id.motion_img02, "field 'mMotionImg02'", ImageView.class);
    target.mMotionTx02 = Utils.findRequiredViewAsType(source, R.id.motion_tx02, "field 'mMotionTx02'", TextView.class);
    target.mMotionTx = Utils.findRequiredViewAsType(source, R.id.motion_tx, "field 'mMotionTx'", TextView.class);
    target.mRestTx = Utils.findRequiredViewAsType(source, R.id.rest_tx, "field 'mRestTx'", TextView.class);
    target.mProgressLayout02 = Utils.findRequiredViewAsType(source, R.id.progress_layout02, "field 'mProgressLayout02'", LinearLayout.class);
    target.mRightLayout02 = Utils.findRequiredViewAsType(source, R.id.right_layout02, "field 'mRightLayout02'", LinearLayout.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'mRightLayout'", LinearLayout.class);
    // Typed as ScrollView rather than a LinearLayout like the neighbouring containers, so the
    // layout element with this ID must be a ScrollView.
    target.mTxLayout = Utils.findRequiredViewAsType(source, R.id.tx_Layout, "field 'mTxLayout'", ScrollView.class);
    target.mColseScreenBtn = Utils.findRequiredViewAsType(source, R.id.colse_screen_btn, "field 'mColseScreenBtn'", ImageButton.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", LinearLayout.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
    target.mRightBottomLayout02 = Utils.findRequiredViewAsType(source, R.id.right_bottom_layout02, "field 'mRightBottomLayout02'", RelativeLayout.class);
    target.mRightTitleTx = Utils.findRequiredViewAsType(source, R.id.right_title_tx, "field 'mRightTitleTx'", TextView.class);
    target.mTipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'mTipLayout'", LinearLayout.class);
    // The ID close_tip_btn goes into mTipClose, so trace this button in the layout by its ID
    // rather than by the field name.
    target.mTipClose = Utils.findRequiredViewAsType(source, R.id.close_tip_btn, "field 'mTipClose'", Button.class);
    // Both heart entries bind their container as a LinearLayout rather than a Button, so any click
    // handling attaches to the whole layout, while the text sits in a separate TextView.
    target.mHeartBtn = Utils.findRequiredViewAsType(source, R.id.heart_btn, "field 'mHeartBtn'", LinearLayout.class);
    target.mHeartTx = Utils.findRequiredViewAsType(source, R.id.heart_tx, "field 'mHeartTx'", TextView.class);
    target.mHeartBtn2 = Utils.findRequiredViewAsType(source, R.id.heart_btn2, "field 'mHeartBtn2'", LinearLayout.class);
    target.mHeartTx2 = Utils.findRequiredViewAsType(source, R.id.heart_tx2, "field 'mHeartTx2'", TextView.class);
    target.mUbdLevelLayout = Utils.findRequiredViewAsType(source, R.id.ubd_level, "field 'mUbdLevelLayout'", LinearLayout.class);
    // The *_pre views are ImageViews, separate from the RelativeLayout containers bound further
    // down under the same level names; each set ending in 2 mirrors the one without it.
    target.mHighImg = Utils.findRequiredViewAsType(source, R.id.high_btn_pre, "field 'mHighImg'", ImageView.class);
    target.mMediumImg = Utils.findRequiredViewAsType(source, R.id.medium_btn_pre, "field 'mMediumImg'", ImageView.class);
    target.mLowImg = Utils.findRequiredViewAsType(source, R.id.low_btn_pre, "field 'mLowImg'", ImageView.class);
    target.mUbdLevelLayout2 = Utils.findRequiredViewAsType(source, R.id.ubd_level2, "field 'mUbdLevelLayout2'", LinearLayout.class);
    target.mHighImg2 = Utils.findRequiredViewAsType(source, R.id.high_btn_pre2, "field 'mHighImg2'", ImageView.class);
    target.mMediumImg2 = Utils.findRequiredViewAsType(source, R.id.medium_btn_pre2, "field 'mMediumImg2'", ImageView.class);
    target.mLowImg2 = Utils.findRequiredViewAsType(source, R.id.low_btn_pre2, "field 'mLowImg2'", ImageView.class);
    // The level containers are bound as RelativeLayouts; changing their element type in the layout
    // would make the lookup throw.
    target.mHighBtn = Utils.findRequiredViewAsType(source, R.id.high_btn, "field 'mHighBtn'", RelativeLayout.class);
    target.mMediumBtn = Utils.findRequiredViewAsType(source, R.id.medium_btn, "field 'mMediumBtn'", RelativeLayout.class);
    target.mLowBtn = Utils.findRequiredViewAsType(source, R.id.low_btn, "field 'mLowBtn'", RelativeLayout.class);
    target.mHighBtn2 = Utils.findRequiredViewAsType(source, R.id.high_btn2, "field 'mHighBtn2'", RelativeLayout.class);
    target.mMediumBtn2 = Utils.findRequiredViewAsType(source, R.id.medium_btn2, "field 'mMediumBtn2'", RelativeLayout.class);
    target.mLowBtn2 = Utils.findRequiredViewAsType(source, R.id.low_btn2, "field 'mLowBtn2'", RelativeLayout.class);
  }

  /**
   * Drops every view reference so the screen's views are no longer reachable through the activity;
   * valid once per instance.
   */
  @Override
  public void unbind() {
    ProgramStartActivity target = this.target;
    // A second unbind lands here because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that this instance stops referring to the activity and
    // any later call hits the guard above.
    this.target = null;

    // Every field set in the constructor is reset here, one for one; a binding added above needs a
    // matching reset here, or the activity keeps that view reachable after unbinding.
    target.mTopBg = null;
    target.mGravityIndexLayout = null;
    target.mSubBtn = null;
    target.mAddBtn = null;
    target.mFrequencyTx = null;
    target.mFrequencyTx2 = null;
    target.mAmpLowBtn = null;
    target.mAmpHighBtn = null;
    target.mAmplitudeTx = null;
    target.mAmplitudeTx2 = null;
    target.mRestImg = null;
    target.mMotionImg = null;
    target.mProgressLayout = null;
    target.mRightBottomLayout = null;
    target.mQsVideoView = null;
    target.mFullScreenBtn = null;
    target.mPlayBtn = null;
    target.mStepTx = null;
    target.mCoachGuidanceTx = null;
    target.mAfterSensationTx = null;
    target.mTopTx = null;
    target.mGravityIndexLayout02 = null;
    target.mMotionImg02 = null;
    target.mMotionTx02 = null;
    target.mMotionTx = null;
    target.mRestTx = null;
    target.mProgressLayout02 = null;
    target.mRightLayout02 = null;
    target.mRightLayout = null;
    target.mTxLayout = null;
    target.mColseScreenBtn = null;
    target.mTopLayout = null;
    target.mLayout = null;
    target.mRightBottomLayout02 = null;
    target.mRightTitleTx = null;
    target.mTipLayout = null;
    target.mTipClose = null;
    target.mHeartBtn = null;
    target.mHeartTx = null;
    target.mHeartBtn2 = null;
    target.mHeartTx2 = null;
    target.mUbdLevelLayout = null;
    target.mHighImg = null;
    target.mMediumImg = null;
    target.mLowImg = null;
    target.mUbdLevelLayout2 = null;
    target.mHighImg2 = null;
    target.mMediumImg2 = null;
    target.mLowImg2 = null;
    target.mHighBtn = null;
    target.mMediumBtn = null;
    target.mLowBtn = null;
    target.mHighBtn2 = null;
    target.mMediumBtn2 = null;
    target.mLowBtn2 = null;
  }
}
