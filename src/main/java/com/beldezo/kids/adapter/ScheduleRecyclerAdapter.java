/*
 * Shows schedule ranges as rows with day, time span, title and an enable switch, and passes row
 * taps and switch changes to optional listeners. Each row stores its position as a tag on both the
 * row view and the switch. The two shared listener fields read that tag back to find the item.
 * Switch changes made during binding are filtered out through the isDataBind flag, so only user
 * toggles reach the checked-change callback. Either callback is skipped while its listener is
 * null.
 */
package com.beldezo.kids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldezo.kids.R;
import com.beldezo.kids.model.SchedulerRange;

import java.util.List;

public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<ScheduleRecyclerAdapter.ViewHolder> {

    /*
     * list to store the items
     * */
    public List<SchedulerRange> mDataList = null;
    /*
     * context
     * */
    public Context mContext = null;
    /*
     * instance of item click listener
     * */
    public OnItemClickedListener mItemClickListener = null;
    /*
     * set while binding so the checked change listener ignores programmatic changes
     * */
    public boolean isDataBind = false;


    /*
     * constructor
     * */
    public ScheduleRecyclerAdapter(Context ctxt, List<SchedulerRange> dataList) {

        this.mContext = ctxt;
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SchedulerRange range = mDataList.get(position);
        // isDataBind is raised before setChecked because a recycled holder still has the previous
        // row's listener attached. Without it, setChecked would report a change for the old
        // position.
        isDataBind = true;
        holder.day.setText(range.getDay());
        // The getTime12Value results for the start and end are joined with " to ".
        holder.duration.setText(range.start.getTime12Value() + " to " + range.end.getTime12Value());
        holder.buttonCont.setChecked(range.isEnabled);
        String value = range.getTitle();
        // An empty or null title shows as N/A.
        if (TextUtils.isEmpty(value)) {
            value = "N/A";
        }
        holder.title.setText(value);
        isDataBind = false;

        // The tags are reset on every bind, so a recycled view reports its new position.
        holder.buttonCont.setTag(position);
        // The wrapper passes each event to whatever mOnCheckedChangeListener holds at that moment.
        holder.buttonCont.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView day;
        public TextView price;
        public TextView duration;
        public TextView title;
        public SwitchCompat buttonCont;
        public View serp;
        public LinearLayout prcCont;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        public void findViews(View itemView) {
            serp = itemView.findViewById(R.id.serp);
            day = itemView.findViewById(R.id.day);
            prcCont = itemView.findViewById(R.id.prc_cont);
            price = itemView.findViewById(R.id.price);
            duration = itemView.findViewById(R.id.duration);
            buttonCont = itemView.findViewById(R.id.button_cont);
            title = itemView.findViewById(R.id.title);
        }
    }


    //item click listener support

    public interface OnItemClickedListener {
        void onItemClicked(SchedulerRange range, int position);
    }

    public void setOnClickListener(OnItemClickedListener clickListener) {
        mItemClickListener = clickListener;
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in onBindViewHolder gives the row position. It is unboxed to int, so the
            // view must have been bound first.
            int pos = (int) v.getTag();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(mDataList.get(pos), pos);
            }
        }
    };


    //checked change listener support

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    public OnCheckedChangeListener onItemCheckedListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onItemCheckedListener = listener;
    }

    public CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes fired while a row is being bound are ignored, which keeps programmatic
            // setChecked calls from reaching the caller.
            if (isDataBind) {
                return;
            }
            // The position comes from the tag. For example, a switch bound at row 2 reports 2
            // together with the new checked state.
            int pos = (int) buttonView.getTag();
            if (onItemCheckedListener != null) {
                onItemCheckedListener.onCheckedChanged(pos, isChecked);
            }
        }
    };
}
