/*
 * Shows every installed app with a lock toggle and lets the user search the list by label. The
 * apps come from AppsLoader, or from a list passed to the constructor, and one AppListAdapter
 * receives either that full list or a filtered copy. A tap adds or removes the app's package in
 * the locked-app string kept in Preferences, animates the row's lock icons, and stops or restarts
 * AppLockerService to match the active flag. The host must be a MainActivityNew, which receives
 * the text watcher used for searching.
 */
package com.pro.applocker;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.pro.applocker.activities.MainActivityNew;
import com.pro.applocker.adapter.AppListAdapter;
import com.pro.applocker.model.AppModel;
import com.pro.applocker.model.AppsLoader;
import com.pro.applocker.model.SharedPrefs;
import com.pro.applocker.service.AppLockerService;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class HomeFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {
    private AppListAdapter mAdapter;
    private ArrayList<AppModel> appslist = null;
    private SharedPrefs mPrefs;


    public HomeFragment() {
    }

    /**
     * With a preloaded list the loader is never started; onActivityCreated hands the list straight
     * to the adapter.
     */
    public HomeFragment(ArrayList<AppModel> appslist) {
        this.appslist = appslist;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseFragment.CURRENT_FRAGMENT = 0;
        setEmptyText(getResources().getString(R.string.no_application));
        mPrefs = new SharedPrefs(getActivity());

        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setDividerHeight(10);
        getListView().setPadding(20, 20, 20, 20);
        getListView().setDivider(getResources().getDrawable(R.drawable.ic_drawer));
        // The adapter is created once here; later loads and searches only replace its data through
        // setData.
        mAdapter = new AppListAdapter(getActivity());
        setListAdapter(mAdapter);
        getListView().setVerticalScrollBarEnabled(false);
        setListShown(false);


        if (appslist == null) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            mAdapter.setData(appslist);
            if (isResumed())
                setListShown(true);
            else
                setListShownNoAnimation(true);
        }


        // Runs only while the stored marker is empty: it flips the active flag once, then stores a
        // non-empty marker so this does not repeat.
        if (mPrefs.getCHECKPOWER().equals("")) {
            Preferences.prefs().setActive(Preferences.prefs().isActive() ? false : true);
            mPrefs.setCHECKPOWER("poseron");
        }

        getListView().setTextFilterEnabled(true);

        ((MainActivityNew) getActivity()).setSearchViewListener(mTextWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<ArrayList<AppModel>> onCreateLoader(int id, Bundle bundle) {
        String filter = "";
        if (bundle != null)
            filter = bundle.getString("filter");

        return new AppsLoader(getActivity(), filter);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppModel>> loader,
                               ArrayList<AppModel> result) {
        // Keeps the full, unfiltered result so each search filters from every app rather than from
        // the last search's results.
        appslist = result;
        mAdapter.setData(result);
        if (isResumed())
            setListShown(true);
        else
            setListShownNoAnimation(true);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {
        // Clears the adapter's data so it drops the loader's list.
        mAdapter.setData(null);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        AppModel app = (AppModel) getListAdapter().getItem(position);

        // Passes the clicked row v as the view to reuse, so the lock icons found below are in the
        // row on screen.
        ViewGroup row = (ViewGroup) getListAdapter().getView(position, v, listView);
        final ImageView ivStatus_on = (ImageView) row.findViewById(R.id.app_list_inflator_iv_lockstatus_on);
        final ImageView ivStatus_off = (ImageView) row.findViewById(R.id.app_list_inflator_iv_lockstatus_off);

        if (app != null) {
            // Locked apps are stored as package names, each ending in ";". For example, with
            // "a;b;", tapping b removes "b;" and leaves "a;".
            if (Preferences.prefs().getLockedApp().contains(app.getApplicationPackageName() + ";")) {
                Preferences.prefs().setLockedApp(Preferences.prefs()
                        .getLockedApp()
                        .replace(app.getApplicationPackageName()
                                + ";", ""));
                ivStatus_off.setVisibility(View.VISIBLE);
                Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_center);
                ivStatus_on.startAnimation(a);
                Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.center_to_top_fad_in);
                ivStatus_off.startAnimation(b);
                ivStatus_on.setVisibility(View.INVISIBLE);
            } else {
                Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_center);
                ivStatus_off.startAnimation(a);
                ivStatus_off.setVisibility(View.INVISIBLE);
                ivStatus_on.setVisibility(View.VISIBLE);
                Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.center_to_top);
                ivStatus_on.startAnimation(b);
                // Appends the package and its ";" terminator, keeping the stored format the same.
                Preferences.prefs().setLockedApp(Preferences.prefs().getLockedApp() + app.getApplicationPackageName() + ";");
            }
            // Restart the locker service so it picks up the new locked list
            Intent lockerServiceIntent = new Intent(getActivity(), AppLockerService.class);

            // Stopping before starting makes the service start again with the new list; when
            // locking is inactive, the service is only stopped.
            if (Preferences.prefs().isActive()) {
                getActivity().stopService(lockerServiceIntent);
                getActivity().startService(lockerServiceIntent);
            } else {
                getActivity().stopService(lockerServiceIntent);
            }
            // Redraws the rows so the icons match the updated locked list.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Filters on each keystroke with a case-insensitive substring match on the label; an empty
     * query matches every app.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Until the apps have loaded there is nothing to filter, and the adapter is only
            // refreshed.
            if (appslist != null) {
                ArrayList<AppModel> search_appslist = new ArrayList<>();

                for (AppModel appModel : appslist) {
                    String label = appModel.getLabel().toLowerCase();

                    if (label.contains(s.toString().toLowerCase())) {
                        search_appslist.add(appModel);
                    }
                }

                mAdapter.setData(search_appslist);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
