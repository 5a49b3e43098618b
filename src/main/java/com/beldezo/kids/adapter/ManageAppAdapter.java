package com.beldezo.kids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.kids.R;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists apps with a switch showing whether each package is locked. toggleSelection moves the app
 * in or out of the locked set in AppPreferences. The filter matches app labels, ignoring case.
 */
public class ManageAppAdapter extends RecyclerView.Adapter<ManageAppAdapter.MyViewHolder> implements Filterable {

    public boolean isWorkingOnNetworkBlockApps = false;
    private Context mContext;
    private List<AppModel> mAllValues = new ArrayList<>();
    private List<AppModel> mValues = new ArrayList<>();
    private Set<String> mLockedApps;
    private OnItemClickListener listener;

    public ManageAppAdapter(Context context, List<AppModel> items, Set<String> lockedApps, OnItemClickListener listener) {
        this.mContext = context;
        this.mLockedApps = lockedApps == null ? new HashSet<String>() : new HashSet<>(lockedApps);
        this.listener = listener;
        if (items != null) {
            mAllValues = new ArrayList<>(items);
            mValues = new ArrayList<>(items);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AppModel item, View view, int position);
    }

    public void toggleSelection(int position) {
        if (position < 0 || position >= mValues.size()) {
            return;
        }
        String pkg = mValues.get(position).getApplicationPackageName();
        if (mLockedApps.contains(pkg)) {
            AppPreferences.removeLockApp(mContext, pkg);
            mLockedApps.remove(pkg);
        } else {
            AppPreferences.addLockApp(mContext, pkg);
            mLockedApps.add(pkg);
        }
        notifyItemChanged(position);
    }

    public void swap(ArrayList<AppModel> items) {
        mAllValues = items == null ? new ArrayList<AppModel>() : new ArrayList<>(items);
        mValues = new ArrayList<>(mAllValues);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AppModel appModel = mValues.get(position);
        holder.item_app_list_text.setText(appModel.getLabel());
        holder.item_app_list_switch.setChecked(mLockedApps.contains(appModel.getApplicationPackageName()));
        holder.item_app_list_image.setImageDrawable(AppUtil.getPackageIcon(mContext, appModel.getApplicationPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(appModel, holder.itemView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<AppModel> filtered = new ArrayList<>();
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                for (AppModel app : mAllValues) {
                    String label = app.getLabel();
                    if (text.isEmpty() || (label != null && label.toLowerCase().contains(text))) {
                        filtered.add(app);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mValues = (List<AppModel>) results.values;
                notifyDataSetChanged();
            }
        };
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
    }
}
