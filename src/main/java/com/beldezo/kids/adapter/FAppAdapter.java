/*
 * Shows apps as rows with a label, an icon and a switch that reflects whether the app's package
 * name is in the stored notification-app set. Each bind and each click re-reads that set from
 * AppPreferences, so the set passed to the constructor is replaced on the first bind. A row click
 * flips the switch to the opposite of the stored state. It then reports the item, row view and
 * bind-time position to the listener; this adapter writes nothing back to preferences itself.
 */
package com.beldezo.kids.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.kids.R;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtil;

import java.util.List;
import java.util.Set;

public class FAppAdapter extends RecyclerView.Adapter<FAppAdapter.MyViewHolder> {

    private final List<AppModel> mValues;

    Activity mContext;

    OnItemClickListener listener;
    Set<String> notifAppSet;

    public FAppAdapter(Activity mContext, List<AppModel> items, Set<String> notifApps, OnItemClickListener listener) {
        this.mValues = items;
        this.mContext = mContext;
        this.notifAppSet = notifApps;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AppModel item, View view, int position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(mValues.get(position), listener, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_list, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView item_app_list_text;
        public ImageView item_app_list_image;
        public SwitchCompat item_app_list_switch;

        public MyViewHolder(View view) {
            super(view);
            item_app_list_text = view.findViewById(R.id.item_app_list_text);
            item_app_list_image = view.findViewById(R.id.item_app_list_image);
            item_app_list_switch = view.findViewById(R.id.item_app_list_switch);
        }

        public void bind(final AppModel appmodel, final OnItemClickListener listener, final int position) {
            item_app_list_text.setText(appmodel.getLabel());
            // Reading preferences again on every bind keeps recycled rows in step with changes
            // made after the list was built.
            notifAppSet = AppPreferences.getAllNotifApps(mContext);
            item_app_list_switch.setChecked(notifAppSet.contains(mValues.get(position).getApplicationPackageName()));

            item_app_list_image.setImageDrawable(AppUtil.getPackageIcon(mContext, appmodel.getApplicationPackageName()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifAppSet = AppPreferences.getAllNotifApps(mContext);
                    // The switch is set from the stored state rather than from its own checked
                    // value. An app already in the set shows unchecked and one not in it shows
                    // checked, so the switch previews the toggled state before the listener runs.
                    if (notifAppSet.contains(mValues.get(position).getApplicationPackageName()))
                        item_app_list_switch.setChecked(false);
                    else
                        item_app_list_switch.setChecked(true);

                    // position and appmodel come from the last bind of this holder, since each
                    // bind installs a new click listener.
                    listener.onItemClick(appmodel, itemView, position);
                }
            });
        }
    }
}
