/*
 * Shows Ex_Mstr entries as a thumbnail and name with a select mark, in one of two modes fixed at
 * construction. The thumbnail is found at bind time by building a drawable name from the entry's
 * ex_id. In normal mode a tap reports the position and ex_id to the listener. In collect mode it
 * flips the entry's select flag and redraws instead. A touch listener draws a border around the
 * thumbnail while the row is pressed and leaves the event unconsumed, so the click still fires.
 */
package com.torrilin.pro8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.Ex_Mstr;
import com.torrilin.pro8.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SingleMotionAdapter extends RecyclerView.Adapter<SingleMotionAdapter.ViewHolder> {

    private List<Ex_Mstr> mLists = new ArrayList<>();
    private IOnItemClickListener mListener;
    private final Context mContext;
    private final boolean mIsCollect;

    public SingleMotionAdapter(Context context, boolean isCollect) {
        mContext = context;
        mIsCollect = isCollect;
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        mListener = listener;
    }

    public void setDatas(List<Ex_Mstr> list) {
        mLists = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_motion_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Ex_Mstr exMstr = mLists.get(position);
        // Example: ex_id 12 gives "thub_12", which is looked up as a drawable in this app's
        // package. getIdentifier returns 0 when no such drawable exists.
        String imgNameStr = "thub_" + String.valueOf(exMstr.getEx_id());
        int imgRes = mContext.getResources().getIdentifier(imgNameStr, "drawable", mContext.getPackageName());
        holder.mImg.setImageResource(imgRes);
        holder.mTitleTx.setText(exMstr.getEx_name());
        // Read at bind time. A toggle calls notifyDataSetChanged, so the row rebinds with the new
        // value before the next tap.
        final boolean isSelect = exMstr.isSelect();
        holder.mSelectImg.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsCollect) {
                    if (mListener != null) {
                        mListener.selectItem(position, exMstr.getEx_id());
                    }
                } else {
                    // Changes the entry object itself, so the selection shows in the caller's
                    // list.
                    exMstr.setSelect(!isSelect);
                    notifyDataSetChanged();
                }
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The border drawable is shown only while the finger is down.
                        holder.mImg.setBackgroundResource(R.drawable.imageviewboundshape);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // Resource 0 removes the background. CANCEL and OUTSIDE cover presses that
                        // end without a normal lift, so the border is not left on.
                        holder.mImg.setBackgroundResource(0);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // gets the tap.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size() : 0;
    }

    /**
     * Holds the thumbnail, select mark and title views, looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImg, mSelectImg;
        private TextView mTitleTx;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mSelectImg = itemView.findViewById(R.id.select_img);
            mTitleTx = itemView.findViewById(R.id.title_tx);
        }

    }

}
