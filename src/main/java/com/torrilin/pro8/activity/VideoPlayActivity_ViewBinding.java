/*
 * Binds VideoPlayActivity's three fields to views found under a source view and sends exit_btn
 * clicks, through a debouncing listener, to onViewClicked. Each findRequired call throws with the
 * quoted field description when a view is missing or has the wrong type. unbind clears the fields
 * and the click listener; calling it a second time throws IllegalStateException.
 */
package com.torrilin.pro8.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrilin.pro8.R;

import org.song.videoplayer.DemoQSVideoView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  /**
   * Keeps the exit button so unbind can remove its click listener.
   */
  private View view2131296370;

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.mQsVideoView = Utils.findRequiredViewAsType(source, R.id.qs_video_view, "field 'mQsVideoView'", DemoQSVideoView.class);
    view = Utils.findRequiredView(source, R.id.exit_btn, "field 'mExitBtn' and method 'onViewClicked'");
    target.mExitBtn = Utils.castView(view, R.id.exit_btn, "field 'mExitBtn'", ImageButton.class);
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQsVideoView = null;
    target.mExitBtn = null;
    target.mContentLayout = null;

    view2131296370.setOnClickListener(null);
    view2131296370 = null;
  }
}
