package com.beldezo.kids.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.beldezo.kids.R;
import com.beldezo.kids.adapter.AppTabAdapter;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.utils.AppLoader;
import com.beldezo.kids.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Set;

/**
 * The installed apps in a Locked and an Unlocked tab. A tap in a tab moves the app in or out of
 * AppPreferences' locked set, the set ChildDeviceActivity sends with "Block Selected Apps".
 */
public class MainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabs);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ArrayList<AppModel>> onCreateLoader(int id, Bundle args) {
        return new AppLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppModel>> loader, ArrayList<AppModel> apps) {
        Set<String> lockedApps = AppPreferences.getAllLockedApps(this);
        ArrayList<AppModel> locked = new ArrayList<>();
        ArrayList<AppModel> unlocked = new ArrayList<>();
        for (AppModel app : apps) {
            if (lockedApps.contains(app.getApplicationPackageName())) {
                locked.add(app);
            } else {
                unlocked.add(app);
            }
        }
        viewPager.setAdapter(new AppTabAdapter(getSupportFragmentManager(), locked, unlocked, this));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {
    }
}
