/*
 * Lists the language and country choices. A tap stores the language, the country and the flag
 * image, starts Pro8Activity and closes every tracked screen, so the screens restart under the new
 * choice.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.LanguageCountryAdapter;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.listener.IOnItemClickCountryListener;
import com.torrilin.pro8.util.SharePreferenceUtil;

/**
 * 选择语言/国家. The pick is stored and the home screen reopened, so texts and data follow it.
 */
public class LanguageCountryActivity extends BaseActivity {

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.language_country);
        mTitleTx.setText(R.string.please_choose_language);

        View layout = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(layout);
        RecyclerView recyclerView = layout.findViewById(R.id.recy_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LanguageCountryAdapter adapter = new LanguageCountryAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new IOnItemClickCountryListener() {
            // Position indexes R.array.country_type, so that array and the adapter's flags must
            // stay in the same order. "en_US" splits into "en" and "US", and every entry needs an
            // underscore, since country[1] is read.
            @Override
            public void selectItem(int position, int imgResource, int unused) {
                // country_type entries read "lang_CC", in the same order as the flags
                String[] country = getResources().getStringArray(R.array.country_type)[position].split("_");
                SharePreferenceUtil.putString(LanguageCountryActivity.this, Constants.LANGUAGE, country[0]);
                SharePreferenceUtil.putString(LanguageCountryActivity.this, Constants.COUNTRY, country[1]);
                SharePreferenceUtil.putInt(LanguageCountryActivity.this, Constants.COUNTRY_IMG, imgResource);
                // The new screen is started before the others are finished, so the old screens
                // close while it is being created.
                startActivity(new Intent(LanguageCountryActivity.this, Pro8Activity.class));
                mApplicationContext.finishAllActivity();
            }
        });
    }
}
