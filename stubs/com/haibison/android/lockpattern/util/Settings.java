/*
 * Stand-in for the lock pattern library's Settings (not served by any registry here).
 * Keeps the display settings that the app uses in SharedPreferences.
 */
package com.haibison.android.lockpattern.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    public static class Display {
        private static final String MAX_RETRIES = "max_retries";

        public static void setMaxRetries(Context context, int maxRetries) {
            prefs(context).edit().putInt(MAX_RETRIES, maxRetries).commit();
        }

        public static int getMaxRetries(Context context) {
            return prefs(context).getInt(MAX_RETRIES, 5);
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("lockpattern", Context.MODE_PRIVATE);
        }
    }
}
