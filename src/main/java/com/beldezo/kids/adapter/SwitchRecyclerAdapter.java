package com.beldezo.kids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beldezo.kids.R;
import com.beldezo.kids.model.User;

import java.util.List;

/**
 * Lists the child devices, each with a switch showing whether it is locked. A switch the user
 * flips updates the User and goes to the OnCheckedChangeListener; a row click goes to the
 * OnItemClickedListener.
 */
public class SwitchRecyclerAdapter extends RecyclerView.Adapter<SwitchRecyclerAdapter.MyViewHolder> {

    private final List<User> mValues;
    private OnCheckedChangeListener onCheckedChangeListener;
    private OnItemClickedListener onItemClickedListener;

    public SwitchRecyclerAdapter(Context context, List<User> items) {
        this.mValues = items;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    public interface OnItemClickedListener {
        void onItemClicked(User user, int position);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public void setOnClickListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_switch, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final User user = mValues.get(position);
        holder.tvName.setText(user.getDeviceName());
        // The listener is removed while the stored state is shown, so only the user's flips report.
        holder.swLock.setOnCheckedChangeListener(null);
        holder.swLock.setChecked(user.isLocked());
        holder.swLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                user.setLocked(String.valueOf(isChecked));
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(holder.getAdapterPosition(), isChecked);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(user, holder.getAdapterPosition());
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public SwitchCompat swLock;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_child_name);
            swLock = view.findViewById(R.id.sw_child_lock);
        }
    }
}
