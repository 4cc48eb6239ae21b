/*
 * Base fragment with a short toast helper, a shared static fragment marker, and logging shortcuts
 * that write every message under the fixed tag "tag".
 */
package com.pro.applocker;

import android.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {
    public static int CURRENT_FRAGMENT;

    public void toast(String text) {
        // Concatenating with "" turns a null text into the string "null".
        Toast.makeText(getActivity(), "" + text, Toast.LENGTH_SHORT).show();
    }

    public static class Log {
        public static void d(String text) {
            android.util.Log.d("tag", "" + text);
        }

        public static void d(String tag, String text) {
            android.util.Log.d("tag", "" + text);
        }

        public static void d(int text) {
            android.util.Log.d("tag", "" + text);
        }

        public static void e(Exception e) {
            android.util.Log.e("tag", e.getMessage(), e);
        }

        public static void e(String tag, String tags, Throwable text) {
            android.util.Log.e("tag", text.getMessage(), text);
        }
    }
}
