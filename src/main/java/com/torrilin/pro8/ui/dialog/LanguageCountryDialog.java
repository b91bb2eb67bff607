/*
 * List dialog of language or country entries, backed by a LanguageCountryAdapter that is created
 * in the constructor and held only by the RecyclerView. The dialog is the adapter's item listener:
 * selectItem passes its three values on unchanged to the listener set from outside, then
 * dismisses. setType only stores its value in mType.
 */
package com.torrilin.pro8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.LanguageCountryAdapter;
import com.torrilin.pro8.listener.IOnItemClickCountryListener;

/**
 * 选择语言/国家 (国旗列表)
 */
public class LanguageCountryDialog extends Dialog implements IOnItemClickCountryListener {
    private IOnItemClickCountryListener mListener;
    private int mType;

    public LanguageCountryDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        RecyclerView recyclerView = findViewById(R.id.dialog_recy_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        LanguageCountryAdapter adapter = new LanguageCountryAdapter(context);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setOnItemClickListener(IOnItemClickCountryListener listener) {
        mListener = listener;
    }

    @Override
    public void selectItem(int position, int imgResource, int unused) {
        if (mListener != null) {
            mListener.selectItem(position, imgResource, unused);
        }
        // The dialog closes on every selection, whether or not a listener is set.
        dismiss();
    }
}
