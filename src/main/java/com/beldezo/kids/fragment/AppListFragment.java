/*
 * Shows a list of AppModel entries in a RecyclerView through ManageAppAdapter, wrapped in a
 * fade-in animation adapter. The list and title come from the arguments set by newInstance or,
 * when there are no arguments, from the two-argument constructor. A titled, empty list swaps the
 * RecyclerView for a "No … Apps Found" message. searchList forwards text to the adapter's filter,
 * and onLoaderReset empties the adapter; both only work once onCreateView has built the adapter.
 */
package com.beldezo.kids.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldezo.kids.R;
import com.beldezo.kids.adapter.ManageAppAdapter;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.utl;

import java.util.ArrayList;
import java.util.Set;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class AppListFragment extends Fragment {
    private static final String APP_LIST = "installed_apps_list";
    private static final String PAGE_TITLE = "PAGE_TITLE";
    public ArrayList<AppModel> mDataList;
    /**
     * Copied into the adapter only in onCreateView, so it must be set before the view is created.
     */
    public boolean isWorkingOnNetworkBlockApps = false;
    private RecyclerView recyclerView;
    private ManageAppAdapter mAdapter;
    private String pageTitle;

    public AppListFragment() {
    }

    /**
     * These values are not stored in arguments; a fragment recreated through the empty constructor
     * starts with no list and no title.
     */
    public AppListFragment(ArrayList<AppModel> mDataList, String title) {
        this.mDataList = mDataList;
        this.pageTitle = title;
    }

    public static AppListFragment newInstance(ArrayList<AppModel> dataList, String pageTitle) {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(APP_LIST, dataList);
        args.putString(PAGE_TITLE, pageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDataList = getArguments().getParcelableArrayList(APP_LIST);
            pageTitle = getArguments().getString(PAGE_TITLE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        utl.e("VPN", "isWorkingOnNetworkBlockApps " + isWorkingOnNetworkBlockApps);
        // The empty message needs a non-empty title: "Blocked" with an empty list shows "No
        // Blocked Apps Found". The adapter is still set up behind the hidden list.
        if (!TextUtils.isEmpty(pageTitle) && (mDataList == null || mDataList.size() == 0)) {
            recyclerView.setVisibility(View.GONE);
            TextView mTvEmpty = view.findViewById(R.id.tv_empty);
            mTvEmpty.setVisibility(View.VISIBLE);
            mTvEmpty.setText("No " + pageTitle + " Apps Found");
        }


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The locked set is read once, so later changes reach this screen only when its view is
        // rebuilt.
        Set<String> lockedAppsList = AppPreferences.getAllLockedApps(getContext());
        mAdapter = new ManageAppAdapter(getContext(), null, lockedAppsList,
                new ManageAppAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(AppModel item, View view, int position) {
                        mAdapter.toggleSelection(position);
                    }
                });
        mAdapter.isWorkingOnNetworkBlockApps = isWorkingOnNetworkBlockApps;
        utl.e("VPN", "App List " + (mDataList == null ? 0 : mDataList.size()));
        recyclerView.setAdapter(new AlphaInAnimationAdapter(mAdapter));
        // Runs after the adapter is attached; mDataList may be null here.
        mAdapter.swap(mDataList);
        return view;
    }

    /**
     * Before onCreateView, mAdapter is null; the resulting exception is caught and logged.
     */
    public void onLoaderReset() {
        try {
            mAdapter.swap(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters through the adapter's Filter; calls made before the view exists only log an
     * exception.
     */
    public void searchList(String text) {
        try {
            mAdapter.getFilter().filter(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
