/*
 * Shows apps in a list with a locked or unlocked status icon, and narrows the list by label.
 * setData keeps the full list in datas and fills the adapter through addAll, which puts apps whose
 * package name Preferences.prefs().getLockedApp() contains ahead of the rest. filter rebuilds the
 * shown items from datas in the same way. getView reads each item back and picks which of the two
 * status icons is visible.
 */
package com.pro.applocker.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pro.applocker.Preferences;
import com.pro.applocker.R;
import com.pro.applocker.model.AppModel;

import java.util.ArrayList;
import java.util.Collection;

public class AppListAdapter extends ArrayAdapter<AppModel> {

    private final LayoutInflater mInflater;
    /**
     * Full unfiltered list from the last setData; filter reads from it and does nothing while it
     * is null.
     */
    private ArrayList<AppModel> datas;

    public AppListAdapter(Context context) {
        // getView inflates its own row layout, so this built-in resource is not what it draws.
        super(context, android.R.layout.simple_list_item_2);
        mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<AppModel> data) {
        datas = data;
        clear();
        if (data != null) {
            addAll(data);
        }
    }

    /**
     * Adds locked apps first, then the remaining ones.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void addAll(Collection<? extends AppModel> collection) {
        // Two passes keep each group in its incoming order: for [A, B, C] with only B locked the
        // result is [B, A, C].
        for (AppModel object : collection) {
            if (Preferences.prefs().getLockedApp()
                    .contains(object.getApplicationPackageName())) {
                super.add(object);
            }
        }

        for (AppModel object : collection) {
            if (!Preferences.prefs().getLockedApp()
                    .contains(object.getApplicationPackageName())) {
                super.add(object);
            }
        }
    }

    /**
     * Populate new items in the list.
     */
    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        // Reuses a recycled row when one is given, inflating only when there is none.
        if (v == null) {
            v = mInflater.inflate(R.layout.inf_app_list, parent, false);
        }

        AppModel item = getItem(position);

        ImageView imgIcon = (ImageView) v
                .findViewById(R.id.app_list_inflator_iv_appIcon);
        TextView txtTitle = (TextView) v
                .findViewById(R.id.app_list_inflator_tv_title);
        TextView txtDescription = (TextView) v
                .findViewById(R.id.app_list_inflator_tv_description);
        ImageView ivStatuson = (ImageView) v
                .findViewById(R.id.app_list_inflator_iv_lockstatus_on);
        ImageView ivStatusoff = (ImageView) v
                .findViewById(R.id.app_list_inflator_iv_lockstatus_off);
        // If decoding the icon runs out of memory, the error is printed and the view keeps
        // whatever image it already held.
        try {
            imgIcon.setImageDrawable(item.getIcon());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        txtTitle.setText(item.getLabel());
        txtDescription.setVisibility(View.GONE);
        // Both icons are set on every call because a recycled row may still show the other state
        // from its previous item.
        if (!Preferences
                .prefs()
                .getLockedApp()
                .contains(item.getApplicationPackageName())) {
            ivStatusoff.setVisibility(View.VISIBLE);
            ivStatuson.setVisibility(View.INVISIBLE);
        } else {
            ivStatuson.setVisibility(View.VISIBLE);
            ivStatusoff.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    public void filter(String text) {
        if (datas != null) {
            // Matching is case-insensitive on the label: "  Cam " becomes "cam" and keeps
            // "Camera".
            text = text.toLowerCase().trim();
            clear();
            ArrayList<AppModel> data = new ArrayList<AppModel>();
            // An empty query restores every item from datas, still locked first.
            if (text.length() == 0) {
                addAll(datas);
            } else {
                if (null != datas && 0 < datas.size()) {
                    for (AppModel g : datas) {
                        if (g.getLabel().toLowerCase()
                                .contains(text)) {
                            data.add(g);
                        }
                    }
                }
                if (null != data) {
                    // Matches go through addAll, so filtered results are also ordered locked
                    // first.
                    addAll(data);
                }
            }
        }
    }
}
