/*
 * Lists installed apps, loaded in the background by AppsLoader, for the user to pick from, leaving
 * out any package already in the time-lock list. onActivityCreated styles and hides the list and
 * starts loader 0. onLoadFinished filters the result, wraps it in a new SelectappListAdapter and
 * shows the list. onLoaderReset detaches the adapter.
 */
package com.pro.applocker;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pro.applocker.adapter.SelectappListAdapter;
import com.pro.applocker.model.AppModel;
import com.pro.applocker.model.AppsLoader;
import com.pro.applocker.model.SharedPrefs;

import java.util.ArrayList;

public class AddAppForLockFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {
    private SelectappListAdapter mAdapter;
    private SharedPrefs mPrefs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores the shared fragment index in a static field; HomeFragment sets the same value 0.
        BaseFragment.CURRENT_FRAGMENT = 0;
        setEmptyText(getResources().getString(R.string.no_application));
        mPrefs = new SharedPrefs(getActivity());

        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setDividerHeight(10);
        getListView().setPadding(20, 20, 20, 20);
        getListView().setDivider(getResources().getDrawable(R.drawable.ic_drawer));

        getListView().setVerticalScrollBarEnabled(false);
        // The list stays hidden until onLoadFinished reveals it.
        setListShown(false);

        getLoaderManager().initLoader(0, null, this);
        registerForContextMenu(getListView());

        // Runs only while the stored marker is empty: it flips the active flag once, then writes a
        // non-empty marker so later calls skip this block.
        if (mPrefs.getCHECKPOWER().equals("")) {
            Preferences.prefs().setActive(Preferences.prefs().isActive() ? false : true);
            mPrefs.setCHECKPOWER("poseron");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<ArrayList<AppModel>> onCreateLoader(int id, Bundle bundle) {
        // initLoader passes a null bundle, so the filter stays empty here.
        String filter = "";
        if (bundle != null)
            filter = bundle.getString("filter");

        return new AppsLoader(getActivity(), filter);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppModel>> loader,
                               ArrayList<AppModel> result) {
        // Hide apps that are already time-locked
        for (String s : Preferences.prefs().getTimeLockApp().split(";")) {
            // Matches are removed in place, so j-- steps back to check the element that shifted
            // into slot j; in [A,B,C], removing B at 1 moves C to 1 and the loop returns to 1.
            for (int j = 0; j < result.size(); j++) {
                AppModel app = result.get(j);

                if (s.equals(app.getApplicationPackageName())) {
                    result.remove(app);
                    j--;
                }
            }
        }

        mAdapter = new SelectappListAdapter(getActivity(), result);
        setListAdapter(mAdapter);
        // Animate the reveal only when the fragment is resumed; otherwise show it at once.
        if (isResumed())
            setListShown(true);

        else
            setListShownNoAnimation(true);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {
        setListAdapter(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        AppModel app = (AppModel) getListAdapter().getItem(position);
    }
}
