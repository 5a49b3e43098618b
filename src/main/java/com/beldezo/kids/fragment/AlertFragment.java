/*
 * Settings screen for parent alerts, built from R.xml.alerts, with switches for the daily child
 * report, fall alerts and SOS, and an entry that fetches all warnings. At creation it reads the
 * gold and pro flags and sets the report switch from the stored ParentFlags. The switch is forced
 * off when the user is neither gold nor pro, or when the email is not verified, and each
 * switch-off is sent to the server. Click handlers send switch changes for
 * MyApplication.currentChild through APIUtil. isListener is cleared around programmatic switch
 * changes so the report handler ignores them.
 */
package com.beldezo.kids.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.model.ParentFlags;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.SharedPrefsHelper;

public class AlertFragment extends PreferenceFragmentCompat {

    public static final String FRAGMENT_TAG = "alert_preference_fragment";

    /**
     * Stays false when reading preferences fails, so the user is then treated as neither gold nor
     * pro.
     */
    private boolean isGold;

    private boolean isPro;

    /**
     * While false, the report click handler returns at once without acting.
     */
    private boolean isListener = true;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.alerts, rootKey);
        try {
            isPro = AppPreferences.getBooleanValue(getContext(), "IS_PRO_USER");
            isGold = AppPreferences.getBooleanValue(getContext(), "IS_GOLD_USER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hidden for non-parents but still configured and wired below.
        final SwitchPreferenceCompat childReport = (SwitchPreferenceCompat) findPreference("child_report");

        if (!AppPreferences.isParent(getContext()))
            childReport.setVisible(false);

        // A free user's stored "on" state is reverted here, and reportStatus pushes the off state
        // and the updated flags to the server.
        try {
            childReport.setChecked(AppPreferences.getParentFlags(getContext()).isReport());
            if (!isGold && !isPro) {
                if (childReport.isChecked()) {
                    isListener = false;
                    childReport.setChecked(false);
                    reportStatus(childReport);
                    isListener = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read once and captured by the click handler, so verifying the email later only takes
        // effect once this screen is rebuilt.
        final boolean isVerifiedEmail = SharedPrefsHelper.getInstance().get("IS_VERIFIED_EMAIL", false);

        childReport.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The click handler runs after the switch has toggled, so isChecked is the state
                // the user just chose.
                if (!isListener) return true;

                // With no current child, nothing happens and the switch keeps its toggled state.
                if (MyApplication.currentChild != null) {
                    if (isVerifiedEmail) {
                        if (isGold || isPro)
                            reportStatus(childReport);
                        else {
                            // Free users get the switch turned back off and are offered a
                            // membership instead of a server update.
                            isListener = false;
                            childReport.setChecked(false);
                            isListener = true;
                            AppUtils.showBuyDialogForParent(getActivity(), "Membership", getString(R.string.need_pro_access));
                        }
                    } else {
                        // Only the UI is reset here; no off state is sent, because an unverified
                        // account is forced off below at creation anyway.
                        childReport.setChecked(false);
                        APIUtil.getInstance().showVerifyEmailDialog(getContext());
                    }
                }
                return true;
            }
        });

        // Reaching this with the switch on means a paid but unverified user. The off state goes to
        // the server, but unlike reportStatus the stored parent flags are not touched. A null
        // currentChild throws here, is caught, and leaves the switch off.
        if(!isVerifiedEmail)
            try {
                if (childReport.isChecked()) {
                    childReport.setChecked(false);
                    APIUtil.getInstance().requestChildReportService(getActivity(), MyApplication.currentChild.getDeviceId(), childReport.isChecked());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        final SwitchPreferenceCompat childFall = (SwitchPreferenceCompat) findPreference("child_fall");

        childFall.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Sends the new switch state on every click; with no current child nothing is sent.
                if (MyApplication.currentChild != null) {
                    // Uses the same click handler idea as the report switch, sending the freshly
                    // toggled state.
                    APIUtil.getInstance().requestChildFallAlertService(
                            getActivity(), MyApplication.currentChild.getDeviceId(), childFall.isChecked());
                }
                return true;
            }
        });

        final SwitchPreferenceCompat sosPanic = (SwitchPreferenceCompat) findPreference("sos_panic");
        // SOS is forced on both at creation and on every click, so the switch cannot stay off; a
        // click only shows the info dialog.
        sosPanic.setChecked(true);
        sosPanic.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sosPanic.setChecked(true);

                showSosMsg();
                return true;
            }
        });

        findPreference("all_alerts").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                APIUtil.getInstance().getWarnings(getActivity());
                return true;
            }
        });

    }

    /**
     * Sends the switch state for the current child, then loads the ParentFlags and completes them
     * through AppUtils.initParentFlag. The updated flags are pushed only when they carry a device
     * id. Turning the report on also shows the setup reminder. Without a current child, only an
     * error toast is shown.
     */
    private void reportStatus(SwitchPreferenceCompat childReport) {
        if (MyApplication.currentChild != null) {
            APIUtil.getInstance().requestChildReportService(getActivity(),
                    MyApplication.currentChild.getDeviceId(), childReport.isChecked());

            try {
                ParentFlags flag = AppPreferences.getParentFlags(getContext());
                flag = AppUtils.initParentFlag(getActivity(), flag);
                // Flags without a device id are not sent, although the report request above has
                // already gone out.
                if (!TextUtils.isEmpty(flag.getDeviceId())) {
                    flag.setReport(childReport.isChecked());
                    APIUtil.setParentFlagToServer(getActivity(), flag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (childReport.isChecked())
                showSetupCompletenessDialog();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void showSetupCompletenessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Setup Completeness");
        builder.setMessage("Please make sure in your child's device, setup completeness is more than 80% in order for 'Daily Report' to work correctly.");
        builder.setCancelable(false);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void showSosMsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("SOS Panic Button");
        builder.setMessage("SOS panic button is located in child device on any lock screen. To trigger SOS, Child must:\n" +
                "1. Open this app or any other locked app\n" +
                "2. On password screen press SOS button twice \n\n" + "SOS feature is always enabled");
        builder.setCancelable(false);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
