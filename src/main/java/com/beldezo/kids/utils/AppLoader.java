package com.beldezo.kids.utils;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.beldezo.kids.model.AppModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the launchable installed apps, leaving out this app, sorted by label. The last result is
 * cached in mInstalledApps so a restart can deliver it without reloading.
 */
public class AppLoader extends AsyncTaskLoader<ArrayList<AppModel>> {

    ArrayList<AppModel> mInstalledApps;
    final PackageManager mPm;

    public AppLoader(Context context) {
        super(context);
        mPm = context.getPackageManager();
    }

    /**
     * This is where the bulk of our work is done.  This function is
     * called in a background thread and should generate a new set of
     * data to be published by the loader.
     */
    @Override
    public ArrayList<AppModel> loadInBackground()
    {

        // Flag 0 asks for no extra metadata. A null list is treated as empty, so the load then
        // returns an empty list.
        List<ApplicationInfo> apps = mPm.getInstalledApplications(0);
        if(apps==null){
            apps = new ArrayList<ApplicationInfo>();
        }
        Context context = getContext();

        // Presized to the installed count, which is the upper bound on the number of results.
        ArrayList<AppModel> items = new ArrayList<AppModel>(apps.size());
        for (int i = 0; i < apps.size(); i++) {
            String packageName = apps.get(i).packageName;

            // Only launchable apps, excluding this app itself
            if(context.getPackageManager().
                    getLaunchIntentForPackage(packageName) != null &&
                    !(packageName.equalsIgnoreCase(context.getPackageName()))){
                AppModel application = new AppModel(context,apps.get(i));
                // The label is loaded here, on the background thread and before sorting, because
                // the comparator orders by getLabel().
                application.loadLabel(context);
                items.add(application);
            }

        }

        // Sort the list.
        Collections.sort(items, ALPHA_COMPARATOR);

        return items;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(ArrayList<AppModel> apps) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (apps != null) {
                onReleaseResources(apps);
            }
        }
        ArrayList<AppModel> oldApps = mInstalledApps;
        mInstalledApps = apps;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(apps);
        }

        // Release the resources associated with the previous list if needed.
        if (oldApps != null) {
            onReleaseResources(oldApps);
        }
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override public void onCanceled(ArrayList<AppModel> apps) {
        super.onCanceled(apps);

        // At this point we can release the resources associated with 'apps'
        // if needed.
        onReleaseResources(apps);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'apps'
        // if needed.
        if (mInstalledApps != null) {
            onReleaseResources(mInstalledApps);
            mInstalledApps = null;
        }

    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // A cached result is delivered first. A new load starts only if the content changed or
        // nothing is cached, so a restart with unchanged data does no work.
        if (mInstalledApps != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mInstalledApps);
        }

        if (takeContentChanged() || mInstalledApps == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    protected void onReleaseResources(ArrayList<AppModel> apps) {
        // For a simple List<> there is nothing to do.  For something
        // like a Cursor, we would close it here.
    }

    public static final Comparator<AppModel> ALPHA_COMPARATOR = new Comparator<AppModel>() {
        // The Collator takes the default locale once, when the comparator is created. Ordering is
        // locale-aware rather than by raw character codes, and a later locale change is not picked
        // up.
        private final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(AppModel first, AppModel second) {
            return sCollator.compare(first.getLabel(), second.getLabel());
        }
    };

}
