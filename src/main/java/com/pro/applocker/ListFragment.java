/*
 * Extends the platform ListFragment and nests a Log that extends BaseFragment.Log.
 */
package com.pro.applocker;

public class ListFragment extends android.app.ListFragment {

    public static class Log extends BaseFragment.Log {
    }
}
