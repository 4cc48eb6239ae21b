/*
 * Wraps the private "AppLock" shared preferences file with a getter and setter per stored setting.
 * Each setter opens a fresh editor, writes one key and commits it synchronously before returning.
 * Each getter reads with a fixed default when the key is absent. Per-app values use keys built
 * from a prefix and the package name. Time-lock entries use "package;HH:MM///HH:MM#" records,
 * which setAddTimeLockApp writes or removes and getAddTimeLockApp returns.
 */
package com.pro.applocker.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pro.applocker.Preferences;

public class MyPrefs {

    /**
     * Ad network choices; both banner and interstitial are fixed to admob below.
     */
    public enum adtype {
        admob, startapp
    }

    public final static adtype bannerType = adtype.admob;
    public final static adtype interstitialType = adtype.admob;
    /**
     * Replaced by a new editor in every setter, so no pending edit carries over between calls.
     */
    SharedPreferences.Editor prefEditor;
    Context context;
    SharedPreferences myPrefs;

    public MyPrefs(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        myPrefs = context.getSharedPreferences("AppLock",
                Context.MODE_PRIVATE);
    }

    // app status true/false
    public void setActive(boolean active) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("active", active);
        prefEditor.commit();
    }

    public boolean isActive() {
        return myPrefs.getBoolean("active", false);
    }

    // rate status true/false
    public void setRate() {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("rate", true);
        prefEditor.commit();
    }

    public boolean isRate() {
        return myPrefs.getBoolean("rate", false);
    }

    // default lockcode
    public void setExLockcode(String lock) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("defaultlockcode", lock);
        prefEditor.commit();
    }

    public String getExLockcode() {
        // Returns ";" when nothing is stored, unlike the other string getters, which default to
        // "".
        return myPrefs.getString("defaultlockcode", ";");
    }

    // lockcode
    public void setDefaultLockcode(String lock) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("lockcode", lock);
        prefEditor.commit();
    }

    public String getDefaultLockcode() {
        return myPrefs.getString("lockcode", "");
    }

    // grant app
    public void setGrantApp(String grant_app) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("grant_app", grant_app);
        prefEditor.commit();
    }

    public String getGrantApp() {
        return myPrefs.getString("grant_app", "");
    }

    // email
    public void setEmail(String email) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("email", email);
        prefEditor.commit();
    }

    public String getEmail() {
        return myPrefs.getString("email", "");
    }

    /**
     * Overloads setEmail with a boolean flag stored under its own key "isemail", separate from the
     * address.
     */
    public void setEmail(boolean email) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("isemail", email);
        prefEditor.commit();
    }

    public boolean isSetEmail() {
        return myPrefs.getBoolean("isemail", false);
    }

    // setting app
    public void setSettingApp(String grant_app) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("settingapp", grant_app);
        prefEditor.commit();
    }

    public String getSettingApp() {
        return myPrefs.getString("settingapp", "");
    }

    // store app
    public void setStoreApp(String grant_app) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("store", grant_app);
        prefEditor.commit();
    }

    public String getStoreApp() {
        return myPrefs.getString("store", "");
    }

    // Installer app
    public void setInstallApp(String grant_app) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("install", grant_app);
        prefEditor.commit();
    }

    public String getInstallApp() {
        return myPrefs.getString("install", "");
    }

    // Uninstaller app
    public void setUninstallApp(String grant_app) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("uninstall", grant_app);
        prefEditor.commit();
    }

    public String getUninstallApp() {
        return myPrefs.getString("uninstall", "");
    }

    // lock app
    public void setLockedApp(String lock_apps) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("lock_apps", lock_apps);
        prefEditor.commit();
    }

    public String getLockedApp() {
        return myPrefs.getString("lock_apps", "");
    }

    // setting
    public void setSetting(String setting) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("setting", setting);
        prefEditor.commit();
    }

    public String getSetting() {
        return myPrefs.getString("setting", "00000");
    }

    public void setExSetting(String setting) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("exsetting", setting);
        prefEditor.commit();
    }

    public String getExSetting() {
        return myPrefs.getString("exsetting", "0000");
    }

    // language
    public void setLanguage(int lang) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("language", lang);
        prefEditor.commit();
    }

    public int getLanguage() {
        return myPrefs.getInt("language", 0);
    }

    // billing
    public void Paid() {
        // Paid and setPaid(true) store the same flag; Paid also writes a debug log line.
        Log.d("tag", "********************************************************** paid money");
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("paid", true);
        prefEditor.commit();
    }

    public void setPaid(boolean isPaid) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("paid", isPaid);
        prefEditor.commit();
    }

    public boolean isPay() {
        return myPrefs.getBoolean("paid", false);
    }

    // background
    public void setBg(int bg) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("bg", bg);
        prefEditor.commit();
    }

    public int getBg() {
        return myPrefs.getInt("bg", 0);
    }

    // pin view
    public void pin(boolean pin) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("pin", pin);
        prefEditor.commit();
    }

    public boolean isPin() {
        // Defaults to true, so the pin view is on until turned off.
        return myPrefs.getBoolean("pin", true);
    }

    // relock app
    public void setRelockTimeApp(String packageName, Long relock) {
        prefEditor = myPrefs.edit();
        // One key per package, "relockMyApp-" followed by the package name; packages never stored
        // read back 0.
        prefEditor.putLong("relockMyApp-" + packageName, relock);
        prefEditor.commit();
    }

    public Long getRelockTimeApp(String packageName) {
        return myPrefs.getLong("relockMyApp-" + packageName, 0L);
    }

    public void setAppOpen(String packageName, boolean open) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("openApp-" + packageName, open);
        prefEditor.commit();
    }

    public boolean isAppOpen(String packageName) {
        // An app that was never recorded reads as open.
        return myPrefs.getBoolean("openApp-" + packageName, true);
    }

    // delay lock status
    public void setDelayLock(boolean delaylock) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("delayLockstatus", delaylock);
        prefEditor.commit();
    }

    public boolean isDelayLock() {
        return myPrefs.getBoolean("delayLockstatus", false);
    }

    // delay time
    public void setDelayTime(int relock) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("relockdelay", relock);
        prefEditor.commit();
    }

    public int getDelayTime() {
        return myPrefs.getInt("relockdelay", 0);
    }

    // Relock time position
    public void setDelayTimePosition(int position) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("delaytimeposition", position);
        prefEditor.commit();
    }

    public int getDelayTimePosition() {
        return myPrefs.getInt("delaytimeposition", 0);
    }

    // time out
    public void screenTimeOut(boolean timeout) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("timeOut", timeout);
        prefEditor.commit();
    }

    public boolean isScreenTimeOut() {
        return myPrefs.getBoolean("timeOut", false);
    }

    // timelockapp

    public void setTimeLockApp(String packagename) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("TimeLockApp", packagename);
        prefEditor.commit();
    }

    public String getTimeLockApp() {
        return myPrefs.getString("TimeLockApp", "");
    }

    // all-zero times remove the package's entry, otherwise the entry is stored
    public void setAddTimeLockApp(String packagename, int starthour,
                                  int startminute, int endhour, int endminute) {
        prefEditor = myPrefs.edit();
        // All four times being zero signals a delete; any other value writes an entry.
        if (starthour == 0 && startminute == 0 && endhour == 0
                && endminute == 0) {

            try {
                // The current list is read through Preferences.prefs() rather than myPrefs.
                String temp = Preferences.prefs().getAddTimeLockApp();
                // For "a;09:00///10:00#b;11:00///12:00#" and package b, the substring from "b;" up
                // to the next "#" is "b;11:00///12:00", and removing it plus "#" leaves
                // "a;09:00///10:00#".
                int index = temp.indexOf(packagename + ";");
                String substring = temp.substring(index, temp.length());
                substring = (String) substring.subSequence(0,
                        substring.indexOf("#"));
                prefEditor.putString("AddTimeLockApp",
                        Preferences.prefs().getAddTimeLockApp()
                                .replace(substring + "#", ""));
            } catch (Exception e) {
                // A package not in the list gives index -1 and substring throws; the exception is
                // printed and commit then runs with nothing changed.
                e.printStackTrace();
            }

        } else {
            // Writes exactly this one record as the whole stored value: package "p" with 9, 5, 17,
            // 0 gives "p;09:05///17:00#". Keeping other entries depends on what the caller puts in
            // packagename.
            prefEditor.putString(
                    "AddTimeLockApp",
                    packagename + ";" + String.format("%02d", starthour) + ":"
                            + String.format("%02d", startminute) + "///"
                            + String.format("%02d", endhour) + ":"
                            + String.format("%02d", endminute) + "#");
        }
        prefEditor.commit();

        // Logs the value read back after the commit.
        Log.e("TIMELOCKAPP", getAddTimeLockApp());
    }

    public String getAddTimeLockApp() {
        return myPrefs.getString("AddTimeLockApp", "");
    }

    /**
     * Empties the whole time-lock list in one write.
     */
    public void setAddTimeLockApp_deleteAll() {
        prefEditor = myPrefs.edit();
        prefEditor.putString("AddTimeLockApp", "");

        prefEditor.commit();
    }
}
