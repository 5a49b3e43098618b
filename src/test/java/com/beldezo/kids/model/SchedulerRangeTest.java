package com.beldezo.kids.model;

import android.content.Context;

import com.beldezo.kids.services.AppLockServiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SchedulerRangeTest {

    @Test
    public void savedWindowHoldingNowCountsOnlyWithTheMasterSwitchOn() {
        Context context = RuntimeEnvironment.getApplication();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // 00:00 to 00:00 is the whole of today.
        SchedulerRange allDay = new SchedulerRange(new SchedulerTime(0, 0, today), new SchedulerTime(0, 0, today), "all day");
        SchedulerRange.saveSchedule(context, Collections.singletonList(allDay));
        AppLockServiceNew service = Robolectric.buildService(AppLockServiceNew.class).get();

        assertFalse(service.checkIfScheduleAllowsApp());
        SchedulerRange.setMasterScheduleAllowed(context, true);
        assertTrue(service.checkIfScheduleAllowsApp());
    }

    @Test
    public void windowHoldsItsHoursPastMidnightAndNothingWhenDisabled() {
        SchedulerRange night = new SchedulerRange(new SchedulerTime(22, 0, Calendar.SATURDAY),
                new SchedulerTime(6, 0, Calendar.SUNDAY), "night");

        assertTrue(night.isCurrentTimeInRange(new SchedulerTime(22, 0, Calendar.SATURDAY)));
        assertTrue(night.isCurrentTimeInRange(new SchedulerTime(5, 59, Calendar.SUNDAY)));
        assertFalse(night.isCurrentTimeInRange(new SchedulerTime(6, 0, Calendar.SUNDAY)));
        assertFalse(night.isCurrentTimeInRange(new SchedulerTime(21, 59, Calendar.SATURDAY)));
        assertFalse(night.isCurrentTimeInRange(new SchedulerTime(23, 0, Calendar.FRIDAY)));
        night.isEnabled = false;
        assertFalse(night.isCurrentTimeInRange(new SchedulerTime(23, 0, Calendar.SATURDAY)));
    }
}
