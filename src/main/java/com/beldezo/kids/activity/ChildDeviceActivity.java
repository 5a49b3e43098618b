/*
 * Lists the parent's registered child devices fetched from the server and lets the parent lock or
 * unlock each one with a switch. onCreate binds the views, shows an interstitial ad and calls
 * getChildDevice. Its response fills mDataList with User objects, and only then does initLayout
 * build the adapter. Switch changes go to mOnCheckedChangeListener, which, when locking, first
 * asks whether to block all apps or only selected ones. startBlock then resolves the parent id,
 * and remoteLockChildApi posts the lock request together with the locally stored blocked-app list.
 */
package com.beldezo.kids.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldezo.kids.R;
import com.beldezo.kids.adapter.SwitchRecyclerAdapter;
import com.beldezo.kids.model.User;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.DeviceUtils;
import com.beldezo.kids.utils.InterstitialAdUtil;
import com.beldezo.kids.utils.utl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildDeviceActivity extends BaseActivity {

  private RecyclerView recyclerView = null;
  private LinearLayoutManager layoutMgr = null;

  /**
   * Filled from the server response and passed to SwitchRecyclerAdapter; positions reported by the
   * listeners index into this list.
   */
  private List<User> mDataList = new ArrayList<>();
  private SwitchRecyclerAdapter mAdapter = null;

  private TextView tvEmpty;

  /**
   * Uses AppUtils.getDeviceId as the parent id. Each array element becomes a User, and fields read
   * with opt calls fall back to "" or false. A missing or malformed childList leaves that user's
   * list empty, but the user is still added. Network errors are only logged, so the views stay as
   * the layout defines them.
   */
  private void getChildDevice() {
    String parentId = AppUtils.getDeviceId(this);
    AndroidNetworking.post("https://www.backend.example/api/findChild").addBodyParameter("parentId",
        parentId).setPriority(Priority.HIGH).build().getAsJSONArray(new JSONArrayRequestListener() {
      @Override
      public void onResponse(JSONArray response) {
        try {
          for (int i = 0; i < response.length(); i++) {
            JSONObject jsonObject = response.getJSONObject(i);
            String deviceName = jsonObject.optString("deviceName");
            String deviceId = jsonObject.optString("deviceId");
            String pin = jsonObject.optString("pin");
            boolean appLocked = jsonObject.optBoolean("locked");
            boolean isSafeModeDone = jsonObject.optBoolean("isSafeModeDone");
            String fcmToken = jsonObject.optString("fcmToken");
            ArrayList<String> childList = new ArrayList<>();
            try {
              JSONArray childAry = jsonObject.getJSONArray("childList");
              for (int j = 0; j < childAry.length(); j++) {
                childList.add(childAry.getString(j));
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            User user = new User(pin, deviceId, deviceName, appLocked, isSafeModeDone, childList);
            user.setFcmToken(fcmToken);
            mDataList.add(user);
          }
          // The adapter is created only when at least one device arrived; otherwise the empty text
          // replaces the list.
          if (mDataList.size() > 0) {
            initLayout();
          } else {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      @Override
      public void onError(ANError anError) {
        Log.e("RESPONSE", "" + anError.getErrorBody());
      }
    });
  }

  /**
   * Runs only after data exists, so the adapter is built around the filled list, and both
   * listeners are attached before any switch can fire.
   */
  private void initLayout() {
    layoutMgr = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(layoutMgr);

    mAdapter = new SwitchRecyclerAdapter(this, mDataList);
    recyclerView.setAdapter(mAdapter);

    // add the adapter listener
    mAdapter.setOnCheckedChangeListener(mOnCheckedChangeListener);
    mAdapter.setOnClickListener(mOnClickedListener);
  }

  private SwitchRecyclerAdapter.OnCheckedChangeListener mOnCheckedChangeListener =
      new SwitchRecyclerAdapter.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final int position, final boolean isChecked) {
          Log.e("", ">>> position : " + position + ", isChecked : " + isChecked);
          final String[] itemsArray = new String[] { "Block All Apps", "Block Selected Apps" };

          // Unlocking asks nothing; it passes isSelected true, so the blocked-app list is sent as
          // well.
          if (!isChecked) {
            startBlock(mDataList.get(position), isChecked, true);
          } else {
            // The dialog cannot be cancelled, so back does not dismiss it. Item 0, "Block All
            // Apps", sends isSelected false with no blockedApps parameter, and item 1 sends true.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setCancelable(false);
            builder.setItems(itemsArray, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int pos) {
                // Perform action for the selected item
                startBlock(mDataList.get(position), isChecked, pos == 1);
              }
            });
            builder.show();
          }
        }
      };

  private SwitchRecyclerAdapter.OnItemClickedListener mOnClickedListener =
      new SwitchRecyclerAdapter.OnItemClickedListener() {
        @Override
        public void onItemClicked(final User vo, final int position) {
          Log.e("", ">>>  vo : " + vo.getDeviceName() + ", position : " + position);
        }
      };

  /**
   * Turns the set of locked apps stored by AppPreferences on this device into a JSON array. All
   * parameters are sent as strings: concatenating with "" turns a null id into "null", and isLock
   * becomes "true" or "false".
   */
  private void remoteLockChildApi(final String parentId, final String childId,
      final String fcmToken, final boolean isLock, boolean isSelected) {

    Set<String> selectedApps = AppPreferences.getAllLockedApps(getApplicationContext());
    JSONArray blockedApps = null;
    if (selectedApps != null) {
      try {
        blockedApps = new JSONArray();
        Iterator<String> iterator = selectedApps.iterator();

        while (iterator.hasNext()) {
          String app = iterator.next();
          blockedApps.put(app);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    Map<String, String> params = new HashMap<>();
    params.put("fcmToken", fcmToken);
    params.put("parentId", parentId + "");
    params.put("childId", childId + "");
    params.put("locked", isLock + "");

    // blockedApps is added only for selected-app blocking; if the preferences returned no set, the
    // literal text "null" is sent.
    if (isSelected) {
      params.put("blockedApps", blockedApps == null ? "null" : blockedApps.toString());
    }

    utl.e("Lock Reques pkr", params.toString());
    AndroidNetworking.post("https://www.backend.example/api/sendNotification")
        .addBodyParameter(params)
        .setPriority(Priority.HIGH)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              // Success is judged by the response text containing "Notification", and the toast
              // then reports lock or unlock according to isLock.
              if (response.toString().contains("Notification")) {
                if (isLock) {
                  Toast.makeText(ChildDeviceActivity.this, "Child Device is locked!",
                      Toast.LENGTH_SHORT).show();
                } else {
                  Toast.makeText(ChildDeviceActivity.this, "Child Device is unlocked!",
                      Toast.LENGTH_SHORT).show();
                }
              } else {

                Toast.makeText(ChildDeviceActivity.this,
                    getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          @Override
          public void onError(ANError anError) {
            Log.e("RESPONSE", "" + anError.getErrorBody());
            Toast.makeText(ChildDeviceActivity.this, getString(R.string.error_something_wrong),
                Toast.LENGTH_SHORT).show();
          }
        });
  }

  /**
   * Uses DeviceUtils.getDeviceId for the parent id, and takes the child id and FCM token from the
   * chosen User.
   */
  private void startBlock(User user, boolean isLock, boolean isSelected) {
    String parentId = DeviceUtils.getDeviceId(this);
    remoteLockChildApi(parentId, user.getDeviceId(), user.getFcmToken(), isLock, isSelected);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_child_device);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("Child's Devices");
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    tvEmpty = findViewById(R.id.tv_empty);
    recyclerView = findViewById(R.id.recycler);

    InterstitialAdUtil interstitialAdUtil = new InterstitialAdUtil(this);
    interstitialAdUtil.showProfitAds(0);

    // The device list is requested on every create, and mDataList is appended to by the response.
    getChildDevice();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  /**
   * The toolbar's up arrow closes the screen.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
