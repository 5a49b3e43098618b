package com.beldezo.kids.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.beldezo.kids.R;
import com.beldezo.kids.StandIn;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackendFlowsTest {

    private SelectTypeActivity registerParent(String email, String pin) {
        SharedPrefsUtil.setFCMToken("parent-token");
        SelectTypeActivity activity = Robolectric.buildActivity(SelectTypeActivity.class).setup().get();
        activity.findViewById(R.id.cv_parent).performClick();
        ((EditText) activity.findViewById(R.id.tv_email)).setText(email);
        ((EditText) activity.findViewById(R.id.tv_pin)).setText(pin);
        activity.findViewById(R.id.btn_next).performClick();
        return activity;
    }

    @Test
    public void newParentAnswersTheSecurityQuestionAndReachesTheDashboard() throws Exception {
        try (StandIn standIn = new StandIn()) {
            SelectTypeActivity activity = registerParent("new@mail.example", "4321");
            DialogFragment[] question = new DialogFragment[1];
            StandIn.waitFor(() -> (question[0] = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("SecurityQuestion")) != null && question[0].getView() != null);
            View dialog = question[0].getView();
            ((EditText) dialog.findViewById(R.id.txt_email_slide4)).setText("Rex");
            dialog.findViewById(R.id.btn_next).performClick();

            StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("4321", AppPreferences.getStringValue(activity, "PARENT_PIN"));
        }
    }

    @Test
    public void knownEmailWithAnotherPinIsRefusedAndWithItsOwnAsksTheQuestionUnreported() throws Exception {
        try (StandIn standIn = new StandIn()) {
            standIn.request("POST", "/api/users?deviceId=other-device&email=parent@mail.example&pin=1234"
                    + "&fcmToken=other-token&isSecurityQuestionAdded=1&securityQuestion=q&securityAnswer=Rex-the-dog");
            registerParent("parent@mail.example", "9999");
            StandIn.waitFor(() -> "PIN is wrong!".equals(ShadowToast.getTextOfLatestToast()));

            SelectTypeActivity activity = registerParent("parent@mail.example", "1234");
            StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SecurityQuestion") != null);
            for (ShadowLog.LogItem report : ShadowLog.getLogsForTag("Rollbar")) {
                assertFalse(report.msg, report.msg.contains("Rex-the-dog"));
            }
        }
    }

    @Test
    public void childDeviceListShowsThePairedChildOrTellsThereIsNone() throws Exception {
        try (StandIn standIn = new StandIn()) {
            standIn.parent(AppUtils.getDeviceId(RuntimeEnvironment.getApplication()), "parent-token");
            ChildDeviceActivity empty = Robolectric.buildActivity(ChildDeviceActivity.class).setup().get();
            StandIn.waitFor(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

            standIn.child("kid-phone", "kid-token");
            ChildDeviceActivity listed = Robolectric.buildActivity(ChildDeviceActivity.class).setup().get();
            RecyclerView recycler = listed.findViewById(R.id.recycler);
            StandIn.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1);
            recycler.measure(0, 0);
            recycler.layout(0, 0, 480, 800);
            assertNotNull(recycler.findViewHolderForAdapterPosition(0));
        }
    }
}
