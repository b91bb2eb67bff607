/*
 * Fills the eleven view fields of ManualAgingActivity by id and clears them on unbind.
 * ManualAgingActivity calls ButterKnife.bind(this) after setContentView, which creates this
 * binding, so the lookups find the inflated layout. The activity's click handling and labels
 * depend on these fields being set.
 */
package com.torrilin.pro8.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.pro8.R;

public class ManualAgingActivity_ViewBinding implements Unbinder {
    private ManualAgingActivity target;

    public ManualAgingActivity_ViewBinding(ManualAgingActivity target) {
        // Searches from the window's decor view, so binding must happen after the layout is set,
        // as ManualAgingActivity.onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    public ManualAgingActivity_ViewBinding(ManualAgingActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given class, naming
        // the field in the error.
        target.mHome = Utils.findRequiredViewAsType(source, R.id.home_tx, "field 'mHome'", TextView.class);
        target.mDjTime = Utils.findRequiredViewAsType(source, R.id.time_dj, "field 'mDjTime'", TextView.class);
        target.mMbTime = Utils.findRequiredViewAsType(source, R.id.time_mb, "field 'mMbTime'", TextView.class);
        target.mDjGo = Utils.findRequiredViewAsType(source, R.id.dj_go, "field 'mDjGo'", Button.class);
        target.mMbGo = Utils.findRequiredViewAsType(source, R.id.mb_go, "field 'mMbGo'", Button.class);
        target.mUBDGo = Utils.findRequiredViewAsType(source, R.id.ubd_go, "field 'mUBDGo'", Button.class);
        target.mHighNum = Utils.findRequiredViewAsType(source, R.id.high_num, "field 'mHighNum'", TextView.class);
        target.mMediumNum = Utils.findRequiredViewAsType(source, R.id.medium_num, "field 'mMediumNum'", TextView.class);
        target.mLowNum = Utils.findRequiredViewAsType(source, R.id.low_num, "field 'mLowNum'", TextView.class);
        target.mFrequencyTx = Utils.findRequiredViewAsType(source, R.id.frq_tx, "field 'mFrequencyTx'", TextView.class);
        target.mAmplitudeTx = Utils.findRequiredViewAsType(source, R.id.amp_tx, "field 'mAmplitudeTx'", TextView.class);
    }

    @Override
    public void unbind() {
        ManualAgingActivity target = this.target;
        // Nulling the stored target first makes a second unbind throw instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every view reference the constructor set, so the activity holds no views after
        // unbinding.
        target.mHome = null;
        target.mDjTime = null;
        target.mMbTime = null;
        target.mDjGo = null;
        target.mMbGo = null;
        target.mUBDGo = null;
        target.mHighNum = null;
        target.mMediumNum = null;
        target.mLowNum = null;
        target.mFrequencyTx = null;
        target.mAmplitudeTx = null;
    }
}
