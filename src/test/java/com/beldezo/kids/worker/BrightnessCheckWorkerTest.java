/*
 * Saves a child brightness of 40 and its set flag through SharedPrefsHelper, runs
 * BrightnessCheckWorker once, and reads Settings.System to check that brightness is 40 and the
 * mode was switched to manual.
 */
package com.beldezo.kids.worker;

import android.app.Application;
import android.provider.Settings;

import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrightnessCheckWorkerTest {

    @Test
    public void writesTheParentsBrightnessInManualMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.getInstance().save(AppConstants.CHILD_BRIGHTNESS, 40);
        SharedPrefsHelper.getInstance().save(AppConstants.IS_CHILD_BRIGHTNESS_SET, true);

        // doWork is called directly, without WorkManager; WorkerParams.create supplies the
        // worker's parameters.
        new BrightnessCheckWorker(app, WorkerParams.create()).doWork();

        assertEquals(40, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }
}
