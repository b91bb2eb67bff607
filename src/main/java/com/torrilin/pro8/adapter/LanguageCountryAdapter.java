/*
 * Shows a fixed list of rows, each pairing a flag image with a country name. Names come from the
 * country_array string resource, loaded once in the constructor. Flags come from a built-in
 * drawable array, and the two are paired by position. Tapping a row reports the position, the flag
 * drawable id and 0 to the listener.
 */
package com.torrilin.pro8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.listener.IOnItemClickCountryListener;

public class LanguageCountryAdapter extends RecyclerView.Adapter<LanguageCountryAdapter.ViewHolder> {

    private final Context mContext;
    private final String[] mCountryArray;
    private IOnItemClickCountryListener mListener;

    public LanguageCountryAdapter(Context context) {
        mContext = context;
        // Loaded once, so a changed resource needs a new adapter.
        mCountryArray = context.getResources().getStringArray(R.array.country_array);
    }

    public void setOnItemClickListener(IOnItemClickCountryListener listener) {
        mListener = listener;
    }

    /**
     * The order must line up with country_array: row i shows imgResources[i] beside
     * mCountryArray[i]. For example, row 0 pairs flag_us with the first string.
     */
    private int[] imgResources = new int[]{
            R.drawable.flag_us,
            R.drawable.flag_de,
            R.drawable.flag_es,
            R.drawable.flag_fr,
            R.drawable.flag_it,
            R.drawable.flag_jp,
            R.drawable.flag_nl,
            R.drawable.flag_pt,
            R.drawable.flag_ru,
            R.drawable.flag_cn,
            R.drawable.flag_cz,
            R.drawable.flag_se
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_coun_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final int imgResource = imgResources[position];
        holder.mImg.setImageResource(imgResource);
        holder.mStr.setText(mCountryArray[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the flag drawable id along with the position; the third argument is
                    // fixed at 0.
                    mListener.selectItem(position, imgResource, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the flag array alone, 12 entries, so the name array is read at
        // positions 0 to 11.
        return imgResources.length;
    }

    /**
     * Holds the flag image and name text views, looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImg;
        private TextView mStr;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mStr = itemView.findViewById(R.id.str);
        }

    }

}
