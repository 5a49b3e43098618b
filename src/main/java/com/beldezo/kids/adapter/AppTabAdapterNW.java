/*
 * A two-tab pager that does not build its own pages: getItem hands back whatever fragment sits at
 * the same index in the public mFragmentList. A caller must therefore put the pages for position 0
 * and position 1 there before the pager requests them. Titles follow the same scheme as the other
 * tab adapter: locked/unlocked, or blocked/unblocked when the network-block flag is set.
 */
package com.beldezo.kids.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldezo.kids.R;
import com.beldezo.kids.fragment.AppListFragment;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.utils.utl;

import java.util.ArrayList;

public class AppTabAdapterNW extends FragmentPagerAdapter {

    private ArrayList<AppModel> mLockedAppDataSet;
    private ArrayList<AppModel> mUnlockedAppDataSet;

    private Activity mainActivity;

    public ArrayList<AppListFragment> mFragmentList = new ArrayList<AppListFragment>();

    public boolean isWorkingOnNetworkBlockApps = false;

    public AppTabAdapterNW(FragmentManager fm, ArrayList<AppModel> mLockedAppDataSet, ArrayList<AppModel> mUnlockedAppDataSet, Activity mainActivity) {
        super(fm);
        this.mLockedAppDataSet = mLockedAppDataSet;
        this.mUnlockedAppDataSet = mUnlockedAppDataSet;
        this.mainActivity = mainActivity;
        // Logs the locked list size, which requires a non-null locked list at construction.
        utl.e("VPN", "AppTabAdapterNW.lockedAppDataSet " + mLockedAppDataSet.size());
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment at this index must already exist and have a non-null mDataList, since its
        // size is logged before it is returned.
        utl.e("VPN", "AppTabAdapterNW.mFragmentList.get(pos).mDataList " + mFragmentList.get(position).mDataList.size());
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tabName = "";
        switch (position) {
            case 0:
                tabName = mainActivity.getString(R.string.locked);
                break;
            case 1:
                tabName = mainActivity.getString(R.string.unlocked);
                break;
        }

        // Setting the flag only affects titles here; fragments in mFragmentList are not touched.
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
