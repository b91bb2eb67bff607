/*
 * ButterKnife binder that looks up four required views by id and assigns them to the activity's
 * package-visible fields; unbind sets them back to null. The quick and pro8 buttons are not bound
 * here, because initView takes them from its inflated layout.
 */
package com.torrilin.pro8.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.pro8.R;

public class Pro8Activity_ViewBinding implements Unbinder {
  private Pro8Activity target;

  public Pro8Activity_ViewBinding(Pro8Activity target) {
    // The window's decor view is the search root, so lookups cover the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public Pro8Activity_ViewBinding(Pro8Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view has another type.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_content_layout, "field 'mBtnLayout'", LinearLayout.class);
    target.mBlackLayout = Utils.findRequiredViewAsType(source, R.id.black_layout, "field 'mBlackLayout'", RelativeLayout.class);
    target.mPro8DescLayout = Utils.findRequiredViewAsType(source, R.id.pro8_desc, "field 'mPro8DescLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Pro8Activity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mBtnLayout = null;
    target.mBlackLayout = null;
    target.mPro8DescLayout = null;
  }
}
