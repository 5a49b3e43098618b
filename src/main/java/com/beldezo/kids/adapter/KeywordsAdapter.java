/*
 * Displays a list of keyword titles, each with a delete icon. addItem appends a keyword only if no
 * existing title matches it ignoring case; otherwise it shows a duplicate toast. addItems replaces
 * the whole list. Deleting a row removes the keyword from stored preferences and from the list,
 * then shows a one-time reminder that changes still have to be saved and sent to the child device.
 */
package com.beldezo.kids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.model.Keywords;
import com.beldezo.kids.utils.AppPreferences;

import java.util.ArrayList;

public class KeywordsAdapter extends RecyclerView.Adapter<KeywordsAdapter.MyViewHolder> {

    private ArrayList<Keywords> dataList;

    private boolean isListener = true;

    private Context context;
    /**
     * True until the first delete in this adapter instance, so the reminder toast appears at most
     * once per adapter.
     */
    private boolean isOnceShowToast = true;

    public KeywordsAdapter(Context context, ArrayList<Keywords> dataList) {
        this.dataList = dataList;
        this.context = context;
        isOnceShowToast = true;
    }

    public void addItem(Keywords keywords) {
        boolean isExist = false;
        // Existing entries with empty titles are skipped. For example, with "Games" already
        // listed, adding "games" stops at that entry and shows the duplicate toast, while adding
        // "Chat" scans every entry and is appended.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                String key = dataList.get(i).getTitle();
                if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase(keywords.getTitle())) {
                    isExist = true;
                    break;
                }
            }
        }

        if (isExist) {
            Toast.makeText(context, "Duplicate value!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                dataList.add(keywords);
                // The whole list is redrawn because the index of the appended row is not passed
                // on.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void addItems(ArrayList<Keywords> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Keywords model = dataList.get(position);

        holder.title.setText(model.getTitle());
    }

    @Override
    public KeywordsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_keywords, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView ivDelete;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            ivDelete = view.findViewById(R.id.iv_delete);


            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preferences are updated before the item is removed from the list, because
                    // the title is read from the list at the same adapter position.
                    AppPreferences.removeSuspiciousTextKeywords(context, dataList.get(getAdapterPosition()).getTitle());
                    dataList.remove(dataList.get(getAdapterPosition()));
                    notifyDataSetChanged();
                    if (isOnceShowToast) {
                        Toast.makeText(context, "Click 'Save & Send To Child' button to apply changes on child device", Toast.LENGTH_LONG).show();
                        isOnceShowToast = false;
                    }
                }

            });

        }
    }
}
