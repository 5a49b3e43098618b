/*
 * Lists URL entries, each with a checkbox for its active flag, and lets the screen add entries or
 * set every flag at once. A tap on a row flips both the checkbox and the model's active flag, so
 * the list itself holds the edited state for the caller to read back. The first tap for each
 * adapter shows a long toast reminding the user to save and send; later taps show nothing.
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
import com.beldezo.kids.model.NetworkUrl;

import java.util.ArrayList;

public class NetworkUrlAdapter extends RecyclerView.Adapter<NetworkUrlAdapter.MyViewHolder> {

    private ArrayList<NetworkUrl> dataList;
    private boolean isListener = true;
    private Context context;
    private boolean isOnceShowToast = true;

    public NetworkUrlAdapter(Context context, ArrayList<NetworkUrl> list) {
        this.dataList = list;
        this.context = context;
    }

    /**
     * Adds an inactive entry at the end unless a stored URL equals url when case is ignored. For
     * example, with "Example.com" stored, adding "example.com" only shows the duplicate toast.
     * Stored entries with empty URLs never count as matches.
     */
    public void addItem(String url, String title) {
        boolean isExist = false;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                String data = dataList.get(i).getUrl();
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase(url)) {
                    isExist = true;
                    break;
                }
            }
        }
        if (isExist) {
            Toast.makeText(context, "Domain already present!", Toast.LENGTH_SHORT).show();
            return;
        }
        // notifyItemInserted uses the new last index: a list of 3 grows to 4 and index 3 is
        // announced. If dataList is null the add throws and is caught, so nothing is added.
        try {
            dataList.add(new NetworkUrl(url, title, false));
            notifyItemInserted(dataList.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every entry's active flag to the same value and redraws all rows, since
     * onBindViewHolder copies the flag into each checkbox.
     */
    public void selectAll(boolean isChecked) {
        isListener = false;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setActive(isChecked);
            }
        }
        notifyDataSetChanged();
        isListener = true;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.network_url, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        NetworkUrl item = dataList.get(position);
        holder.tvUrl.setText(item.getUrl());

        // Only the model sets the checkbox here; the holder's click listener updates the model
        // itself.
        holder.swUrl.setChecked(item.isActive());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUrl;
        private AppCompatCheckBox swUrl;

        public MyViewHolder(View view) {
            super(view);
            tvUrl = view.findViewById(R.id.tv_url);
            swUrl =  view.findViewById(R.id.switch_url);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of what the checkbox shows. It is written to
                    // both the view and the model, so a later rebind shows the same value.
                    boolean isChecked = swUrl.isChecked();
                    swUrl.setChecked(!isChecked);
                    dataList.get(getAdapterPosition()).setActive(!isChecked);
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
