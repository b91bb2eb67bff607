/*
 * Generated view binding that fills the activity's four layout fields from its window and clears
 * them again on unbind.
 */
package com.torrilin.pro8.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.pro8.R;

public class PrepareRecoverActivity_ViewBinding implements Unbinder {
  private PrepareRecoverActivity target;

  public PrepareRecoverActivity_ViewBinding(PrepareRecoverActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PrepareRecoverActivity_ViewBinding(PrepareRecoverActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is of another type, and the quoted
    // field name is used in that error message.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_content_layout, "field 'mBtnLayout'", LinearLayout.class);
    target.mBlackLayout = Utils.findRequiredViewAsType(source, R.id.black_layout, "field 'mBlackLayout'", RelativeLayout.class);
    target.mPro8DescLayout = Utils.findRequiredViewAsType(source, R.id.pro8_desc, "field 'mPro8DescLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrepareRecoverActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mBtnLayout = null;
    target.mBlackLayout = null;
    target.mPro8DescLayout = null;
  }
}
