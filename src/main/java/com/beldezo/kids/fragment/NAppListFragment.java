/*
 * Shows a list of apps in a RecyclerView; tapping a row toggles that app's package in the
 * persisted network-blocked set held by AppPreferences. When masterList has been assigned before
 * the view is created, pressing Enter in the search box filters masterList into appsToShow and
 * rebuilds the adapter. When masterList is null, the list passed to the constructor is shown as is
 * and the search bar is hidden. Search needs the host activity to be NBlockedActiivty, because its
 * progressBar1 is shown while filtering.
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
import com.beldezo.kids.adapter.NAppAdapter;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.utl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A fragment listing apps whose network access can be blocked or unblocked.
 */
public class NAppListFragment extends Fragment {

    /**
     * Key under which newInstance stores the column count in the arguments; onCreate reads it back
     * into mColumnCount.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;

    /**
     * Chooses which persisted set onCreateView loads into LockedApps (net-blocked apps when true,
     * locked apps when false). It is also handed to the adapter.
     */
    public boolean isWorkingOnNetworkBlockApps = true;

    RecyclerView recyclerView;
    /**
     * The list the adapter is built from. startSearch replaces it with a new filtered list instead
     * of changing it in place.
     */
    public ArrayList<AppModel> appsToShow = new ArrayList<>();
    /**
     * Unfiltered source for search. While it is null, startSearch returns at once and onCreateView
     * hides the search bar.
     */
    public ArrayList<AppModel> masterList = null;
    /**
     * The adapter gets this set object when it is built. Reassigning the field later does not
     * change the object the adapter already holds.
     */
    public Set<String> LockedApps = new HashSet<String>();
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NAppListFragment() {
    }

    /**
     * The framework recreates fragments through the empty constructor, so a list passed here is
     * not restored after recreation.
     */
    @SuppressLint("ValidFragment")
    public NAppListFragment(ArrayList<AppModel> appList) {
        isWorkingOnNetworkBlockApps = true;
        this.appsToShow = appList;
    }

    /**
     * Puts the column count in the arguments Bundle, where onCreate finds it again after
     * recreation.
     */
    public static NAppListFragment newInstance(int columnCount) {
        NAppListFragment fragment = new NAppListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new layout manager and adapter on every call. That is why startSearch calls it
     * again to show each new appsToShow.
     */
    private void setUpList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        NAppAdapter adapter = new NAppAdapter(isWorkingOnNetworkBlockApps, getActivity(), appsToShow, LockedApps, new NAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppModel item, View view, int pos) {

                utl.e("Lock", "Before App set : " + AppPreferences.getAllLockedApps(getContext()));
                utl.e("Lock", "Before Net App set : " + AppPreferences.getAllNetBlockedApps(getContext()));

                // Toggle the network block state of the tapped app
                LockedApps = AppPreferences.getAllNetBlockedApps(getContext());
                // Toggle on the freshly read set: if "com.example.game" is already blocked it is
                // removed, otherwise it is added.
                if (LockedApps.contains(item.getApplicationPackageName())) {
                    AppPreferences.removeNetBlockApp(getContext(), item.getApplicationPackageName());
                    utl.e("VPN", "Net UnLocked : " + item.getApplicationPackageName());
                } else {
                    AppPreferences.addNetBlockApp(getContext(), item.getApplicationPackageName());
                    utl.e("VPN", "Net Locked : " + item.getApplicationPackageName());
                }
                // Reread so the field matches what was just persisted.
                LockedApps = AppPreferences.getAllNetBlockedApps(getContext());
                // The "unblock and " part appears only while AppPreferences.getAppNetBlock reports
                // true.
                utl.toast(getActivity(), "Please " + (AppPreferences.getAppNetBlock(getActivity()) ? "unblock and " : "") + "block again from top bar to reflect changes on child device !");
                utl.e("Lock", "After App set : " + AppPreferences.getAllLockedApps(getContext()));
                utl.e("Lock", "After Net App set : " + AppPreferences.getAllNetBlockedApps(getContext()));

            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is made through a constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_app_list, container, false);
        utl.e("Lock", "NApplistFrgment isWorkingOnNetworkBlockApps " + isWorkingOnNetworkBlockApps);
        view.getContext();
        // Must be assigned before setUpList runs below, since setUpList uses recyclerView
        // directly.
        recyclerView = view.findViewById(R.id.list);

        final EditText search_et = view.findViewById(R.id.search_et);
        View searchlayout = view.findViewById(R.id.search);

        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps the matching key-up from running the search a
                // second time. Returning true consumes the Enter key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    utl.hideSoftKeyboard(getActivity());

                    // filter the list with the entered query as typed
                    try {
                        String query = "" + search_et.getText().toString();
                        if (query != null) {
                            startSearch(query, NAppListFragment.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // With a master list, the screen starts with an empty appsToShow and no adapter, so
        // nothing is listed until the first search.
        if (masterList != null) {
            appsToShow = new ArrayList<>();
        } else {
            setUpList();
            try {
                // Any exception from hiding the search layout is caught and logged, so view
                // creation goes on.
                searchlayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LockedApps = (isWorkingOnNetworkBlockApps ? AppPreferences.getAllNetBlockedApps(getContext()) : AppPreferences.getAllLockedApps(getContext()));

        return view;
    }

    /**
     * Works on the fields of the fragment passed in, not on this one. The cast needs the host to
     * be NBlockedActiivty.
     */
    public void startSearch(final String query, final NAppListFragment fragment) {
        if (fragment.masterList == null) {
            return;
        }

        final NBlockedActiivty activity = ((NBlockedActiivty)fragment.getActivity());
        activity.progressBar1.setVisibility(View.VISIBLE);
        // Uses a Handler on the calling thread with a 50 ms delay. The progress bar can then draw
        // before the filter loop runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.appsToShow = new ArrayList<AppModel>();
                for (AppModel model : fragment.masterList) {
                    try {
                        // Case-sensitive substring match. For example, "cam" matches package
                        // "com.android.camera" but not label "Camera". An empty query matches
                        // every app. An item that throws, for example on a null field, is skipped.
                        if (model.pkg.contains(query) || model.getLabel().contains(query)) {
                            fragment.appsToShow.add(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.progressBar1.setVisibility(View.GONE);
                // Rebuilds the adapter so the RecyclerView shows the new filtered list.
                fragment.setUpList();
            }
        }, 50);
    }


}
