/*
 * Lists app names, each with a checkbox for the item's selected flag, and lets the screen add one
 * item, replace the whole list or set every flag. A tap on a row flips both the checkbox and the
 * model's selected flag, so the list passed in carries the user's choices. A long reminder toast
 * is shown on the first tap for each adapter instance.
 */
package com.beldezo.kids.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.model.SimpleAppInfo;

import java.util.ArrayList;

public class SimpleAppAdapter extends RecyclerView.Adapter<SimpleAppAdapter.MyViewHolder> {

    private ArrayList<SimpleAppInfo> dataList;
    private boolean isListener = true;
    private Context context;
    private boolean isOnceShowToast = true;

    public SimpleAppAdapter(Context context, ArrayList<SimpleAppInfo> list) {
        this.dataList = list;
        this.context = context;
        isOnceShowToast = true;
    }

    /**
     * Rejects the item when a stored name equals its name with case ignored, so "Notes" matches
     * "notes". Stored empty names never match. A null incoming name matches nothing, because
     * equalsIgnoreCase returns false for null.
     */
    public void addItem(SimpleAppInfo item) {
        boolean isExist = false;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                String data = dataList.get(i).getmName();
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase(item.getmName())) {
                    isExist = true;
                    break;
                }
            }
        }
        if (isExist) {
            Toast.makeText(context, "Duplicate value!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            dataList.add(item);
            // The whole list is redrawn, not just the inserted row. If dataList is null the add
            // throws and is caught, so nothing is added.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same selected flag into every item and redraws, since binding copies the flag
     * into each checkbox.
     */
    public void selectAll(boolean isChecked) {
        isListener = false;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setSelected(isChecked);
            }
        }
        notifyDataSetChanged();
        isListener = true;
    }

    /**
     * Replaces the list reference instead of copying into it, so later taps and addItem calls act
     * on the caller's new list.
     */
    public void addItems(ArrayList<SimpleAppInfo> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simple_app_2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        SimpleAppInfo item = dataList.get(position);
        holder.title.setText(item.getmName());

        // Only the model sets the checkbox here; the click listener keeps the model and the view
        // in step.
        holder.checkBox.setChecked(item.isSelected());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private AppCompatCheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            checkBox = view.findViewById(R.id.sw_enable);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox and the model are flipped together, using the holder's current
                    // adapter position; a row with no position yet is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    boolean isChecked = checkBox.isChecked();
                    checkBox.setChecked(!isChecked);
                    dataList.get(getAdapterPosition()).setSelected(!isChecked);

                    // The flag is cleared after the first display, so the reminder appears once
                    // for the life of this adapter.
                    if (isOnceShowToast) {
                        Toast.makeText(context, "Click 'Save & Send To Child' button to apply changes on child device",
                                Toast.LENGTH_LONG).show();
                        isOnceShowToast = false;
                    }
                }
            });
        }
    }
}
