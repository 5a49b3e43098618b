package com.beldezo.kids.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.fragment.FAppListFragment;
import com.beldezo.kids.fragment.NAppListFragment;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppLoader;
import com.beldezo.kids.utils.AppPreferences;

import java.util.ArrayList;

/**
 * Two tabs over the installed apps: the apps whose internet is blocked (NAppListFragment) and
 * the apps whose notifications are read (FAppListFragment). The top-bar action sends the block,
 * or the unblock when it is on, to the current child.
 */
public class NBlockedActiivty extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {

    public ProgressBar progressBar1;
    private TabLayout tabLayout;
    private ArrayList<AppModel> apps;

    private void showTab(int position) {
        if (apps == null) {
            return;
        }
        Fragment fragment = position == 0 ? new NAppListFragment(apps) : new FAppListFragment(apps);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_apps, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nblocked);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar1 = findViewById(R.id.progressBar1);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.net_block_tab_internet));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.net_block_tab_notifications));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_net_block, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_net_block).setTitle(AppPreferences.getAppNetBlock(this)
                ? R.string.net_block_action_unblock : R.string.net_block_action_block);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_net_block) {
            if (MyApplication.currentChild == null) {
                Toast.makeText(ctx, getString(R.string.select_child_device), Toast.LENGTH_SHORT).show();
            } else {
                APIUtil.getInstance().sendNetworkBlockNotification(ctx, !AppPreferences.getAppNetBlock(this));
                invalidateOptionsMenu();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<ArrayList<AppModel>> onCreateLoader(int id, Bundle args) {
        return new AppLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppModel>> loader, ArrayList<AppModel> data) {
        apps = data;
        progressBar1.setVisibility(View.GONE);
        showTab(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {
    }
}
