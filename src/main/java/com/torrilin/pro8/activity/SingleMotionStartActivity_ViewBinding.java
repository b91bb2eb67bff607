/*
 * Binds the views of a SingleMotionStartActivity layout to that activity's fields and clears them
 * again later. A constructor looks up each view id under a root view and checks it against the
 * declared widget type. It then stores the view straight into the target's field, so those fields
 * must be visible to this class. unbind reverses this by nulling every field the constructor set,
 * in the same order, and it succeeds only once per instance. This binding attaches no listeners;
 * it only fills and clears fields.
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
 * Holds the only reference to the bound activity. Implementing Unbinder lets the caller release
 * all the views through one call.
 */
public class SingleMotionStartActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. When it is null, the bindings have already been
   * cleared.
   */
  private SingleMotionStartActivity target;

  /**
   * Uses the window's decor view as the search root, so any id anywhere in the activity's content
   * resolves. Call it only after the content view has been set, or the required lookups find
   * nothing and fail.
   */
  public SingleMotionStartActivity_ViewBinding(SingleMotionStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below goes through findRequiredViewAsType. It throws with the quoted field
   * description if the id is missing under source or the view is not of the given class. So a
   * layout change that drops or retypes one of these ids breaks construction at once, instead of
   * leaving a null field.
   */
  public SingleMotionStartActivity_ViewBinding(SingleMotionStartActivity target, View source) {
    this.target = target;

    target.mGravityIndexLayout = Utils.findRequiredViewAsType(source, R.id.gravity_index_layout, "field 'mGravityIndexLayout'", LinearLayout.class);
    target.mSubBtn = Utils.findRequiredViewAsType(source, R.id.sub_btn, "field 'mSubBtn'", Button.class);
    target.mAddBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'mAddBtn'", Button.class);
    target.mFrequencyTx = Utils.findRequiredViewAsType(source, R.id.frequency_tx, "field 'mFrequencyTx'", TextView.class);
    target.mFrequencyTx2 = Utils.findRequiredViewAsType(source, R.id.frequency_tx2, "field 'mFrequencyTx2'", TextView.class);
    target.mAmpLowBtn = Utils.findRequiredViewAsType(source, R.id.amp_low_btn, "field 'mAmpLowBtn'", Button.class);
    target.mAmpHighBtn = Utils.findRequiredViewAsType(source, R.id.amp_high_btn, "field 'mAmpHighBtn'", Button.class);
    target.mAmplitudeTx = Utils.findRequiredViewAsType(source, R.id.amplitude_tx, "field 'mAmplitudeTx'", TextView.class);
    // The id suffix differs from the field name here (amplitude_tx02 for mAmplitudeTx2), so
    // renaming either side needs care with the other.
    target.mAmplitudeTx2 = Utils.findRequiredViewAsType(source, R.id.amplitude_tx02, "field 'mAmplitudeTx2'", TextView.class);
    target.mMotionImg = Utils.findRequiredViewAsType(source, R.id.motion_img, "field 'mMotionImg'", ImageView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", LinearLayout.class);
    target.mRightBottomLayout = Utils.findRequiredViewAsType(source, R.id.right_bottom_layout, "field 'mRightBottomLayout'", RelativeLayout.class);
    // The player is a custom view class, so the layout must declare this id with that same class
    // or the type check fails.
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
    target.mProgressLayout02 = Utils.findRequiredViewAsType(source, R.id.progress_layout02, "field 'mProgressLayout02'", LinearLayout.class);
    target.mRightLayout02 = Utils.findRequiredViewAsType(source, R.id.right_layout02, "field 'mRightLayout02'", LinearLayout.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'mRightLayout'", LinearLayout.class);
    // mTxLayout is bound as a ScrollView, so the layout element for tx_Layout must stay a
    // ScrollView.
    target.mTxLayout = Utils.findRequiredViewAsType(source, R.id.tx_Layout, "field 'mTxLayout'", ScrollView.class);
    target.mColseScreenBtn = Utils.findRequiredViewAsType(source, R.id.colse_screen_btn, "field 'mColseScreenBtn'", ImageButton.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", LinearLayout.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
    target.mRightBottomLayout02 = Utils.findRequiredViewAsType(source, R.id.right_bottom_layout02, "field 'mRightBottomLayout02'", RelativeLayout.class);
    target.mRightTitleTx = Utils.findRequiredViewAsType(source, R.id.right_title_tx, "field 'mRightTitleTx'", TextView.class);
    target.mSubTimeBtn = Utils.findRequiredViewAsType(source, R.id.sub_time_btn, "field 'mSubTimeBtn'", Button.class);
    target.mAddTimeBtn = Utils.findRequiredViewAsType(source, R.id.add_time_btn, "field 'mAddTimeBtn'", Button.class);
    target.mTipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'mTipLayout'", LinearLayout.class);
    // The field name and the id differ in word order (mTipClose from close_tip_btn), so a search
    // by one name won't find the other.
    target.mTipClose = Utils.findRequiredViewAsType(source, R.id.close_tip_btn, "field 'mTipClose'", Button.class);
    // The heart "buttons" are bound as LinearLayout containers, not Button widgets, so changing
    // the layout element type breaks this lookup.
    target.mHeartBtn = Utils.findRequiredViewAsType(source, R.id.heart_btn, "field 'mHeartBtn'", LinearLayout.class);
    target.mHeartTx = Utils.findRequiredViewAsType(source, R.id.heart_tx, "field 'mHeartTx'", TextView.class);
    target.mHeartBtn2 = Utils.findRequiredViewAsType(source, R.id.heart_btn2, "field 'mHeartBtn2'", LinearLayout.class);
    target.mHeartTx2 = Utils.findRequiredViewAsType(source, R.id.heart_tx2, "field 'mHeartTx2'", TextView.class);
    // Level views come in two parallel sets, the second suffixed 2. Each set has a container,
    // three *_pre ImageViews and, further down, three RelativeLayout buttons.
    target.mUbdLevelLayout = Utils.findRequiredViewAsType(source, R.id.ubd_level, "field 'mUbdLevelLayout'", LinearLayout.class);
    target.mHighImg = Utils.findRequiredViewAsType(source, R.id.high_btn_pre, "field 'mHighImg'", ImageView.class);
    target.mMediumImg = Utils.findRequiredViewAsType(source, R.id.medium_btn_pre, "field 'mMediumImg'", ImageView.class);
    target.mLowImg = Utils.findRequiredViewAsType(source, R.id.low_btn_pre, "field 'mLowImg'", ImageView.class);
    target.mUbdLevelLayout2 = Utils.findRequiredViewAsType(source, R.id.ubd_level2, "field 'mUbdLevelLayout2'", LinearLayout.class);
    target.mHighImg2 = Utils.findRequiredViewAsType(source, R.id.high_btn_pre2, "field 'mHighImg2'", ImageView.class);
    target.mMediumImg2 = Utils.findRequiredViewAsType(source, R.id.medium_btn_pre2, "field 'mMediumImg2'", ImageView.class);
    target.mLowImg2 = Utils.findRequiredViewAsType(source, R.id.low_btn_pre2, "field 'mLowImg2'", ImageView.class);
    // These high, medium and low "buttons" are RelativeLayout containers. They are separate from
    // the *_pre ImageViews above, which have similar ids.
    target.mHighBtn = Utils.findRequiredViewAsType(source, R.id.high_btn, "field 'mHighBtn'", RelativeLayout.class);
    target.mMediumBtn = Utils.findRequiredViewAsType(source, R.id.medium_btn, "field 'mMediumBtn'", RelativeLayout.class);
    target.mLowBtn = Utils.findRequiredViewAsType(source, R.id.low_btn, "field 'mLowBtn'", RelativeLayout.class);
    target.mHighBtn2 = Utils.findRequiredViewAsType(source, R.id.high_btn2, "field 'mHighBtn2'", RelativeLayout.class);
    target.mMediumBtn2 = Utils.findRequiredViewAsType(source, R.id.medium_btn2, "field 'mMediumBtn2'", RelativeLayout.class);
    target.mLowBtn2 = Utils.findRequiredViewAsType(source, R.id.low_btn2, "field 'mLowBtn2'", RelativeLayout.class);
  }

  /**
   * Can succeed only once: a second call finds target null and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the nulling below still reaches
    // the activity after this.target is gone.
    SingleMotionStartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's hold on its view tree. Any later activity code that
    // reads these fields must expect null. Every field assigned in the constructor is cleared
    // here.
    target.mGravityIndexLayout = null;
    target.mSubBtn = null;
    target.mAddBtn = null;
    target.mFrequencyTx = null;
    target.mFrequencyTx2 = null;
    target.mAmpLowBtn = null;
    target.mAmpHighBtn = null;
    target.mAmplitudeTx = null;
    target.mAmplitudeTx2 = null;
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
    target.mProgressLayout02 = null;
    target.mRightLayout02 = null;
    target.mRightLayout = null;
    target.mTxLayout = null;
    target.mColseScreenBtn = null;
    target.mTopLayout = null;
    target.mLayout = null;
    target.mRightBottomLayout02 = null;
    target.mRightTitleTx = null;
    target.mSubTimeBtn = null;
    target.mAddTimeBtn = null;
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
