/*
 * Shows a list of apps, each row with its label, package icon and a switch, and passes row taps to
 * a listener given by the caller. The constructor flag picks which stored set drives the switches:
 * the network-blocked apps when true, the locked apps when false. Each bind and each tap reads
 * that set again from AppPreferences into the shared LockedAppSet field. The switch therefore
 * reflects what is stored at that moment, not the set passed in. On a tap the switch is flipped
 * against the stored membership before the listener runs; the adapter itself never writes the set.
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
import com.beldezo.kids.utils.utl;

import java.util.List;
import java.util.Set;

public class NAppAdapter extends RecyclerView.Adapter<NAppAdapter.MyViewHolder> {

    private final List<AppModel> mValues;
    Activity mContext;
    OnItemClickListener listener;
    /**
     * True selects AppPreferences.getAllNetBlockedApps and false selects getAllLockedApps, both
     * when binding and when handling a tap.
     */
    boolean isWorkingOnNetworkBlockApps = true;
    /**
     * Holds the last set read and is shared by every row; the first bind replaces the
     * constructor's value.
     */
    Set<String> LockedAppSet;

    public NAppAdapter(boolean isWorkingOnNetworkBlockApps, Activity activity, List<AppModel> items, Set<String> LockedAppSet, OnItemClickListener listener) {
        mValues = items;
        this.isWorkingOnNetworkBlockApps= isWorkingOnNetworkBlockApps;
        this.mContext = activity;
        this.LockedAppSet = LockedAppSet;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        utl.e("Lock","NAppAdapter isWorkingOnNetworkBlockApps "+isWorkingOnNetworkBlockApps);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.bind(mValues.get(position), listener, position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Receives the tapped item, the row view and the position the row was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(AppModel item, View v, int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public SwitchCompat item_app_list_switch;
        public TextView item_app_list_text;
        public ImageView item_app_list_image;

        public MyViewHolder(View view) {
            super(view);
            item_app_list_text = view.findViewById(R.id.item_app_list_text);
            item_app_list_image = view.findViewById(R.id.item_app_list_image);
            item_app_list_switch = view.findViewById(R.id.item_app_list_switch);
        }

        public void bind(final AppModel appmodel, final OnItemClickListener listener, final int position) {

            item_app_list_text.setText(appmodel.getLabel());

            // The set is read again on every bind, so a rebind picks up any change made to the
            // stored set since the last bind.
            if (isWorkingOnNetworkBlockApps)
            {
                LockedAppSet = AppPreferences.getAllNetBlockedApps(mContext);
            }
            else
                LockedAppSet = AppPreferences.getAllLockedApps(mContext);

            // The switch is checked when the row's package name is in the set;
            // mValues.get(position) is the same item as appmodel here.
            item_app_list_switch.setChecked(LockedAppSet.contains(mValues.get(position).getApplicationPackageName()));

            item_app_list_image.setImageDrawable(AppUtil.getPackageIcon(mContext, appmodel.getApplicationPackageName()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is set to the opposite of the stored membership: a package not in
                    // the set shows checked, and one in the set shows unchecked. The position used
                    // is the one captured at bind time, not the holder's current one.
                    if (isWorkingOnNetworkBlockApps)
                    {
                        LockedAppSet = AppPreferences.getAllNetBlockedApps(mContext);
                        if(!LockedAppSet.contains((mValues.get(position).getApplicationPackageName()))){
                            item_app_list_switch.setChecked(true);
                        }else{
                            item_app_list_switch.setChecked(false);
                        }
                    }
                    else {
                        LockedAppSet = AppPreferences.getAllLockedApps(mContext);
                        if(!LockedAppSet.contains((mValues.get(position).getApplicationPackageName()))){
                            item_app_list_switch.setChecked(true);
                        }else{
                            item_app_list_switch.setChecked(false);
                        }
                    }

                    // This runs after the switch has changed and passes the row view and the bound
                    // position.
                    listener.onItemClick(appmodel, itemView, position);
                }
            });
        }
    }
}
