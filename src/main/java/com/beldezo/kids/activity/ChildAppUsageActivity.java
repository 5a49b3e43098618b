/*
 * Shows a child's recent app usage, read from a JSON string cached in shared preferences, and lets
 * the parent ask the server to fetch a fresh report from the child device. onCreate takes the
 * child from MyApplication.currentChild unless the activity was opened with the from_notification
 * extra. It then calls setInitData, which builds the views and RecyclerView before parsing the
 * cached JSON into dataList. processAppUsage fills dataList and mTotal, setDataToAdapter switches
 * between the list and the empty text, and MyAdapter draws each AppItem with a progress bar scaled
 * against mTotal. The update button posts a request and, on success, shows a dialog that closes
 * the screen.
 */
package com.beldezo.kids.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Visibility;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldezo.kids.R;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.model.AppItem;
import com.beldezo.kids.model.User;
import com.beldezo.kids.utils.AppUtil;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.utils.SharedPrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildAppUsageActivity extends AppCompatActivity {

  private PackageManager mPackageManager;
  private RecyclerView recycler;
  private LinearLayout llGetUpdate;
  private TextView tvEmpty;
  /**
   * Child whose data is requested; it is set only on the path not started from a notification, and
   * requestChildUsage reads its FCM token and device id.
   */
  private User user;

  private MyAdapter mAdapter;
  /**
   * Denominator for every row's progress bar; processAppUsage sets it and
   * MyAdapter.onBindViewHolder reads it.
   */
  private long mTotal;

  /**
   * Handed to MyAdapter by reference through updateData, so the adapter shows this same list
   * object.
   */
  private ArrayList<AppItem> dataList = new ArrayList<>();

  /**
   * Used when no child is available or when setup throws.
   */
  private void finishWithToastError() {
    Toast.makeText(this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
    finish();
  }

  private void initRecyclerView() {
    mAdapter = new MyAdapter();
    recycler.setLayoutManager(new LinearLayoutManager(this));
    DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, getTheme()));
    recycler.addItemDecoration(dividerItemDecoration);
    recycler.setAdapter(mAdapter);
  }

  private void initView() {
    mPackageManager = getPackageManager();

    llGetUpdate = findViewById(R.id.ll_get_update);
    recycler = findViewById(R.id.recycler);
    tvEmpty = findViewById(R.id.tv_empty);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.app_usage);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The button only sends the request; on success the activity closes, so the new data never
    // lands on this open screen.
    llGetUpdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        requestChildUsage();
      }
    });
  }

  /**
   * Expects a JSON array of objects whose fields are read with opt calls, so a missing key becomes
   * an empty string or 0 instead of throwing. The inner catch skips only the element that failed.
   * If the string is not an array at all, the outer catch still calls setDataToAdapter so the
   * empty text is shown.
   */
  private void processAppUsage(String response) {
    try {
      JSONArray appArray = new JSONArray(response);
      AppItem appItem;
      for (int i = 0; i < appArray.length(); i++) {
        JSONObject jsonObject = appArray.getJSONObject(i);
        appItem = new AppItem();
        try {
          appItem.setmName(jsonObject.optString("mName"));
          appItem.setmPackageName(jsonObject.optString("mPackageName"));
          appItem.setmCount(jsonObject.optInt("mCount"));
          appItem.setmEventTime(jsonObject.optLong("mEventTime"));
          appItem.setmEventType(jsonObject.optInt("mEventType"));
          appItem.setmUsageTime(jsonObject.optLong("mUsageTime"));
          // Overwritten on every element, so the last parsed value wins: if elements carry mTotal
          // 500 and then 800, every bar is scaled against 800.
          mTotal = jsonObject.optLong("mTotal");
          dataList.add(appItem);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      setDataToAdapter();
    } catch (Exception ex) {
      ex.printStackTrace();
      // Sets the list or empty view even when parsing fails before the loop runs.
      setDataToAdapter();
    }
  }

  /**
   * Posts the child's FCM token, the stored FCM token as parentId, and the child device id.
   */
  private void requestChildUsage() {
    AndroidNetworking.post("https://www.backend.example/api/requestChildAppUsage").addBodyParameter(
        "fcmToken", user.getFcmToken()).addBodyParameter("parentId", SharedPrefsUtil.getFCMToken())
        .addBodyParameter("childId", user.getDeviceId()).setPriority(Priority.HIGH).build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              // Success is judged only by the response text containing "Notification"; any other
              // body shows the generic error toast.
              if (response.toString().contains("Notification")) {
                showAlertToWait();
              } else {
                Toast.makeText(ChildAppUsageActivity.this,
                    getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          @Override
          public void onError(ANError anError) {
            Log.e("RESPONSE", "" + anError.getErrorBody());
            Toast.makeText(ChildAppUsageActivity.this, getString(R.string.error_something_wrong),
                Toast.LENGTH_SHORT).show();
          }
        });
  }

  /**
   * With at least one item, the list is shown and passed to the adapter. With zero items, the list
   * is hidden, tvEmpty is shown and the adapter is left untouched.
   */
  private void setDataToAdapter() {
    if (dataList.size() > 0) {
      recycler.setVisibility(View.VISIBLE);
      tvEmpty.setVisibility(View.GONE);
      mAdapter.updateData(dataList);
    } else {
      recycler.setVisibility(View.GONE);
      tvEmpty.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The order matters: initView must find recycler and tvEmpty, and initRecyclerView must create
   * mAdapter, before processAppUsage or setDataToAdapter use them. A missing or empty cache goes
   * straight to the empty state.
   */
  private void setInitData() {
    initView();

    initRecyclerView();

    String response = SharedPrefsHelper.getInstance().get("RECENT_APP_USAGE");
    if (!TextUtils.isEmpty(response)) {
      processAppUsage(response);
    } else {
      setDataToAdapter();
    }
  }

  /**
   * Pressing Ok dismisses the dialog and also finishes the activity.
   */
  private void showAlertToWait() {
    new AlertDialog.Builder(this).setTitle("Request Sent").setMessage(
        "Please wait while we fetch recent app usage activities from your child's device. We will notify you once its info is available.")
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
          }
        }).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestFeature must come before setContentView, or Android throws.
    getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    getWindow().setExitTransition(new Fade(Visibility.MODE_OUT));
    setContentView(R.layout.activity_child_app_usage);

    try {
      boolean fromNotification = getIntent().getBooleanExtra("from_notification", false);
      if (fromNotification) {
        setInitData();
        // Hidden on this path because user is never set here, and requestChildUsage needs it.
        llGetUpdate.setVisibility(View.GONE);
      } else {
        user = MyApplication.currentChild;
        // A null child means nothing was selected, so the screen closes with an error toast.
        if (user == null) {
          finishWithToastError();
        } else {
          setInitData();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      finishWithToastError();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private List<AppItem> mData = new ArrayList<>();

    @Override
    public int getItemCount() {
      return mData.size();
    }

    /**
     * Returns null for positions past the end instead of throwing.
     */
    AppItem getItemInfoByPosition(int position) {
      if (mData.size() > position) {
        return mData.get(position);
      }
      return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
      AppItem appItem = getItemInfoByPosition(position);

      holder.mName.setText(appItem.mName);
      holder.mUsage.setText(AppUtil.formatMilliSeconds(appItem.mUsageTime));
      // mEventTime is treated as epoch milliseconds and shown as a day, followed by the launch
      // count and the "times" label.
      String date = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(
          new Date(appItem.mEventTime));
      holder.mTime.setText(String.format(Locale.getDefault(), "%s · %d %s", date, appItem.mCount,
          getResources().getString(R.string.times_only)));
      // The percentage is 100 * usage / total, computed in long arithmetic before the int cast.
      // For example, usage 30000 ms with a total of 120000 ms gives 25. A total of zero or less
      // gives an empty bar and avoids dividing by zero.
      if (mTotal > 0) {
        holder.mProgress.setProgress((int) (100 * appItem.mUsageTime / mTotal));
      } else {
        holder.mProgress.setProgress(0);
      }
      holder.mIcon.setImageDrawable(AppUtil.getPackageIcon(ChildAppUsageActivity.this, appItem.mPackageName));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_list, parent, false);
      return new MyViewHolder(view);
    }

    void updateData(List<AppItem> data) {
      // Keeps the caller's list itself and redraws every row.
      mData = data;
      notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
      private TextView mName;
      private TextView mUsage;
      private TextView mTime;
      private ImageView mIcon;
      private ProgressBar mProgress;

      MyViewHolder(@NonNull View itemView) {
        super(itemView);
        mName = itemView.findViewById(R.id.app_name);
        mUsage = itemView.findViewById(R.id.app_usage);
        mTime = itemView.findViewById(R.id.app_time);
        mIcon = itemView.findViewById(R.id.app_image);
        mProgress = itemView.findViewById(R.id.progressBar);
      }
    }
  }
}
