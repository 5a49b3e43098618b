package com.beldezo.kids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.model.User;
import com.beldezo.kids.payment.Utils;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.WorkerUtil;

import java.util.ArrayList;

/**
 * The parent's home: the paired children (one of them picked as MyApplication.currentChild) and
 * the screens and requests that act on them.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvChildren;

    private void showChildren() {
        ArrayList<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < MyApplication.childList.size(); i++) {
            User user = MyApplication.childList.get(i);
            names.add(user.getDeviceName());
            if (MyApplication.currentChild != null
                    && user.getDeviceId().equals(MyApplication.currentChild.getDeviceId())) {
                checked = i;
            }
        }
        lvChildren.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            lvChildren.setItemChecked(checked, true);
        }
    }

    private boolean needsChild(int id) {
        return id == R.id.btn_app_usage || id == R.id.btn_settings || id == R.id.btn_net_block;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        lvChildren = findViewById(R.id.lv_children);
        lvChildren.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvChildren.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.currentChild = MyApplication.childList.get(position);
                APIUtil.getInstance().getParentFlags(ctx);
            }
        });

        int[] ids = {R.id.btn_child_devices, R.id.btn_app_usage, R.id.btn_settings, R.id.btn_net_block,
                R.id.btn_lock_apps, R.id.btn_warnings, R.id.btn_suspicious_texts, R.id.btn_most_used,
                R.id.btn_usage_time, R.id.btn_change_pin, R.id.btn_membership};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        // Started once: a new start would restart the reminders' count.
        if (!AppUtils.getWorkerStatus(WorkerUtil.TAG_PARENT_MONITOR)) {
            WorkerUtil.getInstance().startParentMonitorTask();
        }
        APIUtil.getInstance().emailVerifiedStatus(this, null);

        APIUtil.getInstance().getChildDevice(this, true, new APIUtil.OnChildDeviceApiComplete() {
            @Override
            public void getChildDeviceDone() {
                showChildren();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (needsChild(id) && MyApplication.currentChild == null) {
            Toast.makeText(ctx, getString(R.string.select_child_device), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (id) {
            case R.id.btn_child_devices:
                startActivity(new Intent(ctx, ChildDeviceActivity.class));
                break;
            case R.id.btn_app_usage:
                startActivity(new Intent(ctx, ChildAppUsageActivity.class));
                break;
            case R.id.btn_settings:
                startActivity(new Intent(ctx, SettingActivity.class));
                break;
            case R.id.btn_net_block:
                startActivity(new Intent(ctx, NBlockedActiivty.class));
                break;
            case R.id.btn_lock_apps:
                startActivity(new Intent(ctx, MainActivity.class));
                break;
            case R.id.btn_warnings:
                APIUtil.getInstance().getWarnings(ctx);
                break;
            case R.id.btn_suspicious_texts:
                APIUtil.getInstance().getSuspiciousTexts(ctx);
                break;
            case R.id.btn_most_used:
                APIUtil.getInstance().getMostUsageApp(ctx);
                break;
            case R.id.btn_usage_time:
                APIUtil.getInstance().getAppUsageTime(ctx);
                break;
            case R.id.btn_change_pin:
                Intent intent = new Intent(ctx, SelectTypeActivity.class);
                intent.putExtra("isFromDashboard", true);
                startActivity(intent);
                break;
            case R.id.btn_membership:
                new Utils(this).showGoogleGold(this);
                break;
        }
    }
}
