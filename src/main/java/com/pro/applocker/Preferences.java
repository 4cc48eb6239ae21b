/*
 * Gives the app one shared MyPrefs, built on the first prefs() call from the Context saved by
 * setup, so setup must run before that call.
 */
package com.pro.applocker;

import android.content.Context;

import com.pro.applocker.model.MyPrefs;

public class Preferences {
    private static Context context;
    private static volatile MyPrefs prefs;

    public static void setup(Context context) {
        Preferences.context = context;
    }

    public static MyPrefs prefs() {
        if (prefs == null) {
            // The volatile field and this second null check under the lock stop two threads from
            // creating separate instances.
            synchronized (Preferences.class) {
                if (prefs == null) {
                    prefs = new MyPrefs(context);
                }
            }
        }
        return prefs;
    }
}
