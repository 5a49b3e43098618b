/*
 * Supplies a two-tab pager whose pages are app list fragments. Position 0 is backed by the locked
 * app list and position 1 by the unlocked list. getItem builds each page with the title from
 * getPageTitle and copies the public network-block flag into it, so the flag must be set before
 * the pager asks for pages. Every page it builds is also kept in a list that callers can read
 * through getmFragmentList.
 */
package com.beldezo.kids.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldezo.kids.R;
import com.beldezo.kids.activity.MainActivity;
import com.beldezo.kids.fragment.AppListFragment;
import com.beldezo.kids.model.AppModel;

import java.util.ArrayList;

public class AppTabAdapter extends FragmentPagerAdapter {

    private ArrayList<AppModel> mLockedAppDataSet;
    private ArrayList<AppModel> mUnlockedAppDataSet;

    private MainActivity mainActivity;

    private ArrayList<AppListFragment> mFragmentList = new ArrayList<AppListFragment>();

    /**
     * When true, tab titles switch to the blocked/unblocked strings and newly created fragments
     * get the same flag.
     */
    public boolean isWorkingOnNetworkBlockApps = false;

    public AppTabAdapter(FragmentManager fm, ArrayList<AppModel> mLockedAppDataSet, ArrayList<AppModel> mUnlockedAppDataSet, MainActivity mainActivity) {
        super(fm);
        this.mLockedAppDataSet = mLockedAppDataSet;
        this.mUnlockedAppDataSet = mUnlockedAppDataSet;
        this.mainActivity = mainActivity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        AppListFragment fragment = new AppListFragment();
        if (position == 0) {
            fragment = AppListFragment.newInstance(mLockedAppDataSet, (String) getPageTitle(position));
        } else if (position == 1) {
            fragment = AppListFragment.newInstance(mUnlockedAppDataSet, (String) getPageTitle(position));
        }
        // The flag is copied at creation, so later changes to this adapter's field do not reach
        // fragments already built.
        fragment.isWorkingOnNetworkBlockApps = isWorkingOnNetworkBlockApps;
        mFragmentList.add(fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 fall through both switches and get an empty title.
        String tabName = "";
        switch (position) {
            case 0:
                tabName = mainActivity.getString(R.string.locked);
                break;
            case 1:
                tabName = mainActivity.getString(R.string.unlocked);
                break;
        }

        if (isWorkingOnNetworkBlockApps) {
            switch (position) {
                case 0:
                    tabName = mainActivity.getString(R.string.blocked);
                    break;
                case 1:
                    tabName = mainActivity.getString(R.string.unblocked);
                    break;
            }
        }

        return tabName;
    }

    public ArrayList<AppListFragment> getmFragmentList() {
        return mFragmentList;
    }
}
