package com.beldezo.kids.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.adapter.KeywordsAdapter;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.fragment.FAppListFragment;
import com.beldezo.kids.fragment.NAppListFragment;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.model.Keywords;
import com.beldezo.kids.model.RequestChildData;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppLoader;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.SharedPrefsUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Set;

/**
 * Two tabs over the installed apps: the apps whose internet is blocked (NAppListFragment) and
 * the apps whose notifications are read (FAppListFragment), and a tab of the suspicious-text
 * keywords. The top-bar action sends the block, or the unblock when it is on, to the current
 * child; "Save & Send To Child" sends the keywords and the notification apps.
 */
public class NBlockedActiivty extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {

    public ProgressBar progressBar1;
    private TabLayout tabLayout;
    private ArrayList<AppModel> apps;

    private void showTab(int position) {
        findViewById(R.id.fl_apps).setVisibility(position == 2 ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_keywords).setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_send_to_child).setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        if (apps == null || position == 2) {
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
        tabLayout.addTab(tabLayout.newTab().setText(R.string.net_block_tab_keywords));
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

        setUpKeywords();
        findViewById(R.id.btn_send_to_child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToChild();
            }
        });
        getLoaderManager().initLoader(0, null, this);
    }

    private void setUpKeywords() {
        final ArrayList<Keywords> keywords = new ArrayList<>();
        for (String keyword : AppPreferences.getAllSuspiciousTextKeywords(this)) {
            keywords.add(new Keywords(keyword));
        }
        final KeywordsAdapter adapter = new KeywordsAdapter(this, keywords);
        RecyclerView list = findViewById(R.id.rv_keywords);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        final EditText etKeyword = findViewById(R.id.et_keyword);
        findViewById(R.id.btn_add_keyword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = etKeyword.getText().toString().trim();
                int count = keywords.size();
                if (!TextUtils.isEmpty(keyword)) {
                    adapter.addItem(new Keywords(keyword));
                }
                if (keywords.size() > count) {
                    AppPreferences.addSuspiciousTextKeywords(ctx, keyword);
                    etKeyword.setText("");
                }
            }
        });
    }

    private void sendToChild() {
        Set<String> keywords = AppPreferences.getAllSuspiciousTextKeywords(this);
        if (MyApplication.currentChild == null) {
            Toast.makeText(ctx, getString(R.string.select_child_device), Toast.LENGTH_SHORT).show();
            return;
        }
        if (keywords.isEmpty()) {
            Toast.makeText(ctx, getString(R.string.empty_list), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestChildData data = new RequestChildData();
        data.setParentId(SharedPrefsUtil.getFCMToken());
        data.setChildId(MyApplication.currentChild.getDeviceId());
        data.setSetInChildKeywords(true);
        data.setExtraData(new JSONArray(keywords).toString());
        data.setSetInChildNotificationApps(true);
        data.setExtraNotifApps(new JSONArray(AppPreferences.getAllNotifApps(this)).toString());
        APIUtil.getInstance().requestChildData(ctx, "requestChildData", data, new APIUtil.OnRequestChildApi() {
            @Override
            public void success() {
                APIUtil.getInstance().showAlertToWait(ctx, "save the keywords and apps");
            }

            @Override
            public void failed() {
                Toast.makeText(ctx, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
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
            APIUtil.getInstance().sendNetworkBlockNotification(ctx, !AppPreferences.getAppNetBlock(this));
            invalidateOptionsMenu();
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
