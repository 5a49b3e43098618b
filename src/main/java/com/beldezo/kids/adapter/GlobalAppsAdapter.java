/*
 * Lists SimpleAppInfo entries, each with a name and a switch bound to the entry's selected flag.
 * Tapping a row toggles both the switch and the model in place, and getAllSelected later collects
 * the entries whose flag is set, in list order. addItems swaps in a whole new list and redraws
 * everything. Selections made on the old list are therefore not carried over unless the new
 * entries already hold them.
 */
package com.beldezo.kids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldezo.kids.R;
import com.beldezo.kids.model.SimpleAppInfo;

import java.util.ArrayList;
import java.util.List;

public class GlobalAppsAdapter extends RecyclerView.Adapter<GlobalAppsAdapter.ViewHolder> {

    /**
     * The constructor and addItems replace this list by reference, so the adapter reads and
     * changes the caller's list objects directly.
     */
    private List<SimpleAppInfo> items = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    private Context context;

    public GlobalAppsAdapter(Context context, ArrayList<SimpleAppInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void addItems(ArrayList<SimpleAppInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * For example, with three entries where only the second is selected, the result holds just
     * that one entry; an empty list gives an empty result.
     */
    public ArrayList<SimpleAppInfo> getAllSelected() {
        ArrayList<SimpleAppInfo> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isSelected())
                selected.add(items.get(i));

        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SimpleAppInfo model = items.get(position);
        Log.d("DATA", model.getmName());
        holder.tvAppName.setText(model.getmName());
        // Restoring the checked state from the model on every bind stops recycled rows from
        // showing a previous row's switch position.
        holder.switchCompat.setChecked(model.isSelected());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_global_apps, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAppName;
        private SwitchCompat switchCompat;

        public ViewHolder(View view) {
            super(view);
            tvAppName = view.findViewById(R.id.tv_app_name);
            switchCompat = view.findViewById(R.id.sw_enable);

            // The listener is set once per holder here rather than in onBindViewHolder, so
            // rebinding a recycled row does not install another one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new value is taken from what the switch currently shows. The model is
                    // updated at the click-time adapter position, so it still follows earlier
                    // inserts or removals; a row with no position yet is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    boolean isSelected = switchCompat.isChecked();
                    switchCompat.setChecked(!isSelected);
                    items.get(getAdapterPosition()).setSelected(!isSelected);
                }

            });

        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String addr, int position);
    }
}
