package com.beldezo.kids.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.adapter.SimpleAppAdapter;
import com.beldezo.kids.model.AppModel;
import com.beldezo.kids.model.SimpleAppInfo;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppLoader;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.utils.WorkerUtil;

import java.util.ArrayList;
import java.util.Set;

/**
 * The daily time budget: the hours a day (DAILY_LIMIT_HOURS), the apps that stay usable over it
 * (AppPreferences' daily-time app set) and whether DailyTimeBudgetWorker runs.
 */
public class DailyTimeLimitActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {

    private EditText etHours;
    private Switch swBudget;
    private RecyclerView rvApps;
    private ArrayList<SimpleAppInfo> appList = new ArrayList<>();

    private void save() {
        int hours;
        try {
            hours = Integer.parseInt(etHours.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(ctx, getString(R.string.daily_limit_enter_hours), Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPrefsHelper.getInstance().save(AppConstants.DAILY_LIMIT_HOURS, hours);

        AppPreferences.clearDailyTimeApp(this);
        for (SimpleAppInfo app : appList) {
            if (app.isSelected()) {
                AppPreferences.addDailyTimeApp(this, app.getmPackageName());
            }
        }

        if (swBudget.isChecked()) {
            WorkerUtil.getInstance().startDailyTimeBudgetTask();
        } else {
            WorkerUtil.getInstance().stopDailyTimeBudgetTask();
        }
        Toast.makeText(ctx, getString(R.string.daily_limit_saved), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_time_limit);

        etHours = findViewById(R.id.et_hours);
        swBudget = findViewById(R.id.sw_budget);
        rvApps = findViewById(R.id.rv_apps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));

        Integer hours = SharedPrefsHelper.getInstance().get(AppConstants.DAILY_LIMIT_HOURS);
        if (hours != null) {
            etHours.setText(String.valueOf(hours));
        }
        swBudget.setChecked(AppUtils.getWorkerStatus(WorkerUtil.TAG_DAILY_BUDGET));

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ArrayList<AppModel>> onCreateLoader(int id, Bundle args) {
        return new AppLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppModel>> loader, ArrayList<AppModel> apps) {
        Set<String> allowed = AppPreferences.getAllDailyTimeApps(this);
        appList = new ArrayList<>();
        for (AppModel app : apps) {
            SimpleAppInfo info = new SimpleAppInfo();
            info.setmName(app.getLabel());
            info.setmPackageName(app.getApplicationPackageName());
            info.setSelected(allowed.contains(app.getApplicationPackageName()));
            appList.add(info);
        }
        rvApps.setAdapter(new SimpleAppAdapter(this, appList));
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {
    }
}
