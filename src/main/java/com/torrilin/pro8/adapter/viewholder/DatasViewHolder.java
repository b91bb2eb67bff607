/*
 * Holds the title text, content text and selection image of one list row, each looked up by view
 * id once when the holder is built, for an adapter to fill in on bind.
 */
package com.torrilin.pro8.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilin.pro8.R;

public class DatasViewHolder extends RecyclerView.ViewHolder {
    public TextView mTitleTx,mContentTx;
    public ImageView mSelectImg;
    public DatasViewHolder(View itemView) {
        super(itemView);
        mTitleTx=itemView.findViewById(R.id.title_tx);
        mContentTx=itemView.findViewById(R.id.content_tx);
        mSelectImg=itemView.findViewById(R.id.select_img);
    }
}
