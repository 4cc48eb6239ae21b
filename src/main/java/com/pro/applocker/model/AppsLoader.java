/*
 * Loads in the background the launcher activities whose label contains a filter, ignoring case, as
 * AppModel entries sorted by label. The last result is cached in apps, so starting again
 * redelivers it without a new query. Stopping cancels a running load, and reset also drops the
 * cache.
 */
package com.pro.applocker.model;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppsLoader extends AsyncTaskLoader<ArrayList<AppModel>> {
    private String filter;
    private ArrayList<AppModel> apps;

    public AppsLoader(Context context, String filter) {
        super(context);
        // Null becomes empty, which every label contains, so no filter keeps all apps; lowercasing
        // here and below makes the match ignore case.
        this.filter = filter == null ? "" : filter.toLowerCase();
    }

    /**
     * Reads the apps that the user can launch, sorted by label.
     */
    @Override
    public ArrayList<AppModel> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ArrayList<AppModel> list = new ArrayList<AppModel>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String label = info.loadLabel(pm).toString();
            if (label.toLowerCase().contains(filter)) {
                // An app with several launcher activities gives one entry per activity.
                list.add(new AppModel(info.activityInfo.packageName, label, info.loadIcon(pm)));
            }
        }

        Collections.sort(list, new Comparator<AppModel>() {
            @Override
            public int compare(AppModel a, AppModel b) {
                return a.getLabel().compareToIgnoreCase(b.getLabel());
            }
        });
        return list;
    }

    @Override
    public void deliverResult(ArrayList<AppModel> data) {
        apps = data;
        // The result is kept even while stopped, so the next start delivers it at once.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (apps != null) {
            deliverResult(apps);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // The cache is dropped so that a later start queries again.
        apps = null;
    }
}
