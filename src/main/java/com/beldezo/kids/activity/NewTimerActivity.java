package com.beldezo.kids.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.adapter.ScheduleRecyclerAdapter;
import com.beldezo.kids.model.SchedulerRange;
import com.beldezo.kids.model.SchedulerTime;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The unlock windows of SchedulerRange: add one (day, start, end, title), edit one (a row's click
 * loads it into the form, and saving replaces it), switch one on or off, and the master switch
 * over all of them. Every change is saved where AppLockService and
 * AppLockServiceNew read it.
 */
public class NewTimerActivity extends BaseActivity {

    private List<SchedulerRange> schedule;
    private ScheduleRecyclerAdapter mAdapter;
    private Spinner spDay;
    private EditText etTitle, etStart, etEnd;
    // The row loaded into the form for editing, or -1 while the form adds a new window.
    private int editing = -1;

    /**
     * Reads "H:mm" (e.g. "7:30" or "22:00"); null for anything else.
     */
    private SchedulerTime parseTime(String text, int dayOfWeek) {
        String[] parts = text.trim().split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            int hr24 = Integer.parseInt(parts[0]);
            int min = Integer.parseInt(parts[1]);
            if (hr24 < 0 || hr24 > 23 || min < 0 || min > 59) {
                return null;
            }
            return new SchedulerTime(hr24, min, dayOfWeek);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void addWindow() {
        // Spinner position 0 is Sunday, Calendar's day 1.
        int dayOfWeek = spDay.getSelectedItemPosition() + 1;
        SchedulerTime start = parseTime(etStart.getText().toString(), dayOfWeek);
        SchedulerTime end = parseTime(etEnd.getText().toString(), dayOfWeek);
        if (start == null || end == null) {
            Toast.makeText(ctx, getString(R.string.timer_enter_times), Toast.LENGTH_SHORT).show();
            return;
        }
        SchedulerRange range = new SchedulerRange(start, end, etTitle.getText().toString().trim());
        if (editing >= 0) {
            range.isEnabled = schedule.get(editing).isEnabled;
            schedule.set(editing, range);
            mAdapter.notifyItemChanged(editing);
            editing = -1;
        } else {
            schedule.add(range);
            mAdapter.notifyItemInserted(schedule.size() - 1);
        }
        SchedulerRange.saveSchedule(this, schedule);
        etTitle.setText("");
        etStart.setText("");
        etEnd.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_timer);

        Switch swMaster = findViewById(R.id.sw_master);
        swMaster.setChecked(SchedulerRange.getMasterScheduleAllowed(this));
        swMaster.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SchedulerRange.setMasterScheduleAllowed(NewTimerActivity.this, isChecked);
            }
        });

        schedule = SchedulerRange.getSchedule(this);
        mAdapter = new ScheduleRecyclerAdapter(this, schedule);
        mAdapter.setOnCheckedChangeListener(new ScheduleRecyclerAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                schedule.get(position).isEnabled = isChecked;
                SchedulerRange.saveSchedule(NewTimerActivity.this, schedule);
            }
        });
        mAdapter.setOnClickListener(new ScheduleRecyclerAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(SchedulerRange range, int position) {
                editing = position;
                spDay.setSelection(range.start.dayOfWeek - 1);
                etTitle.setText(range.getTitle());
                etStart.setText(String.format(Locale.ROOT, "%d:%02d", range.start.hr24, range.start.min));
                etEnd.setText(String.format(Locale.ROOT, "%d:%02d", range.end.hr24, range.end.min));
            }
        });
        RecyclerView rvSchedule = findViewById(R.id.rv_schedule);
        rvSchedule.setLayoutManager(new LinearLayoutManager(this));
        rvSchedule.setAdapter(mAdapter);

        // getWeekdays() has an empty entry 0, then Sunday to Saturday.
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        spDay = findViewById(R.id.sp_day);
        spDay.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                Arrays.asList(weekdays).subList(1, 8)));
        etTitle = findViewById(R.id.et_title);
        etStart = findViewById(R.id.et_start);
        etEnd = findViewById(R.id.et_end);

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWindow();
            }
        });
    }
}
