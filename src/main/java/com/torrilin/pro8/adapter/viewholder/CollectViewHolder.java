/*
 * Holds the title text and delete button of one list row, found by view id once in the constructor
 * so an adapter can bind rows without repeated lookups.
 */
package com.torrilin.pro8.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilin.pro8.R;

public class CollectViewHolder extends RecyclerView.ViewHolder {
    public TextView mTitleTx;
    public ImageView mDeleteBtn;

    public CollectViewHolder(View itemView) {
        super(itemView);
        mTitleTx=itemView.findViewById(R.id.title_tx);
        mDeleteBtn=itemView.findViewById(R.id.delete_btn);
    }
}
