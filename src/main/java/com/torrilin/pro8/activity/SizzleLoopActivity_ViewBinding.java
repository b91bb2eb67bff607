/*
 * Connects a SizzleLoopActivity to its layout: it fills the activity's view fields and routes
 * clicks on the exit, demo and stop buttons to onViewClicked. The views that carry listeners are
 * kept in fields so unbind can detach them before the activity's fields are nulled. unbind
 * succeeds once per instance.
 */
package com.torrilin.pro8.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrilin.pro8.R;

import org.song.videoplayer.DemoQSVideoView;

public class SizzleLoopActivity_ViewBinding implements Unbinder {
  private SizzleLoopActivity target;

  /**
   * Held only so unbind can remove the click listener from this view.
   */
  private View exitBtnView;

  private View demoBtnView;

  private View stopBtnView;

  public SizzleLoopActivity_ViewBinding(SizzleLoopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SizzleLoopActivity_ViewBinding(final SizzleLoopActivity target, View source) {
    this.target = target;

    target.mQsVideoView = Utils.findRequiredViewAsType(source, R.id.qs_video_view, "field 'mQsVideoView'", DemoQSVideoView.class);
    target.mLogoImg = Utils.findRequiredViewAsType(source, R.id.logo_img, "field 'mLogoImg'", ImageView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    View view;
    // exit_btn is both a field and a click target. It is found once, then cast and stored, and the
    // same view gets the listener.
    view = Utils.findRequiredView(source, R.id.exit_btn, "field 'mExitBtn' and method 'onViewClicked'");
    target.mExitBtn = Utils.castView(view, R.id.exit_btn, "field 'mExitBtn'", ImageButton.class);
    exitBtnView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive too quickly, so one tap reaches
    // onViewClicked once. Each listener captures the final target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // demo_btn and stop_btn have no fields in the activity; they only get the click handler.
    view = Utils.findRequiredView(source, R.id.demo_btn, "method 'onViewClicked'");
    demoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_btn, "method 'onViewClicked'");
    stopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SizzleLoopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQsVideoView = null;
    target.mLogoImg = null;
    target.mVideoLayout = null;
    target.mExitBtn = null;

    // Removing the listeners matters because each one holds the activity, and the views would
    // otherwise keep it reachable.
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;
    demoBtnView.setOnClickListener(null);
    demoBtnView = null;
    stopBtnView.setOnClickListener(null);
    stopBtnView = null;
  }
}
