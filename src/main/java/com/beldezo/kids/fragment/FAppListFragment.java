/*
 * Lists apps so the parent can toggle which package names are stored in the AppPreferences
 * notif-app set. When masterList is null, appsToShow is shown at once and the search box is
 * hidden. When masterList is set, the list starts empty. Pressing Enter in the search box runs
 * startSearch, which after a 50 ms delay keeps the masterList entries whose package or label
 * contains the query, then rebuilds the adapter. Searching needs an NBlockedActiivty host for its
 * progress bar.
 */
package com.beldezo.kids.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beldezo.kids.R;
import com.beldezo.kids.activity.NBlockedActiivty;
import com.beldezo.kids.adapter.FAppAdapter;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.utl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A fragment representing a list of Items.
 */
public class FAppListFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Read from arguments only; the list always uses a LinearLayoutManager.
     */
    private int mColumnCount = 1;
    public boolean isWorkingOnNotifApps = true;
    public ArrayList<AppModel> appsToShow = new ArrayList<>();
    /**
     * Must be assigned before onCreateView to get search mode; it stays the unfiltered source for
     * every search.
     */
    public ArrayList<AppModel> masterList = null;
    RecyclerView recyclerView;
    /**
     * Handed to each new adapter at setUpList time; reassigning the field later does not change
     * the set an existing adapter holds.
     */
    public Set<String> notifApps = new HashSet<String>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FAppListFragment() {

    }

    @SuppressLint("ValidFragment")
    public FAppListFragment(ArrayList<AppModel> appsToShow) {

        isWorkingOnNotifApps = true;

        this.appsToShow = appsToShow;
    }

    @SuppressWarnings("unused")
    public static FAppListFragment newInstance(int columnCount) {
        FAppListFragment fragment = new FAppListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Builds a fresh adapter over the current appsToShow each call, so every search replaces
        // the whole adapter.
        FAppAdapter adapter = new FAppAdapter(getActivity(), appsToShow, notifApps, new FAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppModel item, View view, int position) {
                utl.e("Lock", "Before notif App set : " + AppPreferences.getAllNotifApps(getContext()));
                // Membership is checked against freshly read preferences rather than the field, so
                // a toggle always flips the stored state.
                notifApps = AppPreferences.getAllNotifApps(getContext());
                if (notifApps.contains(item.getApplicationPackageName())) {
                    AppPreferences.removeNotifApp(getContext(), item.getApplicationPackageName());
                    utl.e("VPN", "Net UnLocked : " + item.getApplicationPackageName());
                } else {
                    AppPreferences.addNotifApp(getContext(), item.getApplicationPackageName());
                    utl.e("VPN", "Net Locked : " + item.getApplicationPackageName());
                }

                notifApps = AppPreferences.getAllNotifApps(getContext());

                utl.toast(getActivity(), "Changes will be reflected on child device the next time you start monitor");

                utl.e("Lock", "After notif App set : " + AppPreferences.getAllNotifApps(getContext()));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_app_list, container, false);
        utl.e("Lock", "FApplistFrgment isWorkingOnNotifApps " + isWorkingOnNotifApps);

        view.getContext();
        recyclerView = view.findViewById(R.id.list);

        final EditText search_et = view.findViewById(R.id.search_et);

        View searchView = view.findViewById(R.id.search);


        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    utl.hideSoftKeyboard(getActivity());
                    try {
                        // Matching uses the text as typed.
                        String q = "" + search_et.getText().toString();
                        if (q != null)
                            startSearch(q, FAppListFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // In search mode, no adapter is attached until the first search.
        if (masterList != null) {
            appsToShow = new ArrayList<>();
        } else {
            // This path runs before notifApps is loaded below, so this adapter receives the
            // field's value from before that load.
            setUpList();

            try {
                searchView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        notifApps = AppPreferences.getAllNotifApps(getContext());
        return view;
    }


    /**
     * Works on frg rather than this. It returns at once without a masterList, so no progress bar
     * is shown in that case.
     */
    public void startSearch(final String q, final FAppListFragment frg) {
        if (frg.masterList == null)
            return;

        final NBlockedActiivty activity = (NBlockedActiivty) frg.getActivity();
        activity.progressBar1.setVisibility(View.VISIBLE);

        // Posts to the current thread's looper; the 50 ms delay lets the progress bar appear
        // before the filtering loop runs on the same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frg.appsToShow = new ArrayList<>();
                for (AppModel model : frg.masterList) {
                    try {
                        // contains is case-sensitive, so "Cam" does not match "camera", and an
                        // empty query keeps every model. A model with a null pkg or label throws,
                        // is caught, and is left out.
                        if (model.pkg.contains(q) || (model.getLabel().contains(q)))
                            frg.appsToShow.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.progressBar1.setVisibility(View.GONE);
                frg.setUpList();
            }
        }, 50);

    }


}
