/*
 * Sets up the Preferences singleton when the process starts and, if Google Play services are
 * available, obtains a GCM registration id. The id and the app version code it was obtained under
 * are cached in SharedPrefs. A cached id is reused only when its stored version matches the
 * current version code. Otherwise a background task registers again and stores the new id with the
 * current version.
 */
package com.pro.applocker;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pro.applocker.model.SharedPrefs;

import java.io.IOException;

public class BaseApplication extends Application {
    public static String push_receiver = "com.pro.applocker.activities.pushnotification";
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private GoogleCloudMessaging gcm;
    private String regid;
    private SharedPrefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the singletons so their instances
        // are bound to the application process.

        Preferences.setup(getApplicationContext());
        // Comes after setup, which binds Preferences to the application context before prefs() is
        // called.
        Preferences.prefs().setActive(true);
        // Must be assigned before checkPlayServices runs, because that method writes the result
        // code into prefs.
        prefs = new SharedPrefs(getApplicationContext());

        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            regid = getRegistrationId(getApplicationContext());
            // Empty means no id is cached or the app version changed since it was stored.
            if (regid.isEmpty()) {
                registerInBackground();
            } else
                storeRegistrationId(regid);
        }
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // The code is stored whatever its value, not only on success.
        prefs.setPlayServiceResultCode(resultCode);

        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }

        return false;
    }


    /**
     * Returns the cached id, or "" when nothing is cached or the stored version differs from the
     * running version code.
     */
    private String getRegistrationId(Context context) {
        String registrationId = prefs.getGCMKey();
        if (registrationId.isEmpty()) {
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getGCMRegisterVersion();
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The version code changes between app releases, which is what invalidates a cached
            // id.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {
        // gcm.register blocks on the network, so it runs off the main thread in an AsyncTask.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // Only assigns gcm if onCreate has not already done so.
                    if (gcm == null) gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    regid = gcm.register(SENDER_ID);
                    storeRegistrationId(regid);
                } catch (IOException ex) {
                    // On failure nothing is stored, so the cached id still reads as invalid and
                    // the next start tries to register again.
                    ex.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    /**
     * Saves the id together with the current version code so getRegistrationId can detect a later
     * app update.
     */
    private void storeRegistrationId(String regId) {
        prefs.setGCMKey(regId);
        prefs.setGCMRegisterVersion(getAppVersion(getApplicationContext()));
    }
}
