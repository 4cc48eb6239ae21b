/*
 * Stores push-registration, theme, time-lock and uninstall-flow settings in a private preferences
 * file named "PREFS", separate from the "AppLock" file. One editor is created in the constructor
 * and reused by every setter. Each setter commits right after its single put.
 */
package com.pro.applocker.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private SharedPreferences appSharedPrefs;
	/**
	 * Shared by all setters; each put is committed at once, so no change waits for a later call.
	 */
	private SharedPreferences.Editor prefsEditor;

	public SharedPrefs(Context context) {
		this.appSharedPrefs = context.getSharedPreferences("PREFS",
				Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public void setGCMKey(String gcmKey) {
		prefsEditor.putString("gcmkey", gcmKey);
		prefsEditor.commit();
	}

	public String getGCMKey() {
		return appSharedPrefs.getString("gcmkey", "");
	}

	public void setGCMRegisterVersion(int appVersion) {
		prefsEditor.putInt("appVersion", appVersion);
		prefsEditor.commit();
	}

	public int getGCMRegisterVersion() {
		// Integer.MIN_VALUE is returned when no version has been stored, so a missing value can be
		// told apart from a stored 0.
		return appSharedPrefs.getInt("appVersion", Integer.MIN_VALUE);
	}

	public void setPlayServiceResultCode(int resultCode) {
		prefsEditor.putInt("playcode", resultCode);
		prefsEditor.commit();
	}

	public int getPlayServiceResultCode() {
		return appSharedPrefs.getInt("playcode", 0);
	}

	public void setThemeName(String themeName) {
		prefsEditor.putString("themename", themeName);
		prefsEditor.commit();
	}

	public String getThemeName() {
		// Falls back to "window" when no theme has been chosen.
		return appSharedPrefs.getString("themename", "window");
	}

	// time lock list
	public void setTimeLockList(String timeLockList) {
		prefsEditor.putString("timelockList", timeLockList);
		prefsEditor.commit();
	}

	public String getTimeLockList() {
		return appSharedPrefs.getString("timelockList", "");
	}

	// app status true/false
	public void setActive(boolean active) {

		// Lives in "PREFS", so it is independent of the "active" key in the "AppLock" file.
		prefsEditor.putBoolean("active", active);
		prefsEditor.commit();
	}

	public boolean isActive() {
		return appSharedPrefs.getBoolean("active", false);
	}

	public String getCHECKPOWER() {
		return appSharedPrefs.getString("CHECKPOWER", "");
	}

	public void setCHECKPOWER(String checkPower) {
		prefsEditor.putString("CHECKPOWER", checkPower);
		prefsEditor.commit();
	}

	public boolean isCatchFirstTime() {
		// Read and written under the key "uninstallationprocess", not under a key named after the
		// method.
		return appSharedPrefs.getBoolean("uninstallationprocess", false);
	}

	public void setCatchFirstTime(boolean catchFirstTime) {
		prefsEditor.putBoolean("uninstallationprocess", catchFirstTime);
		prefsEditor.commit();
	}

	public boolean isCancelUninstallation() {
		return appSharedPrefs.getBoolean("uninstallationCancel", false);
	}

	public void setCancelUninstallation(boolean cancelUninstallation) {
		prefsEditor.putBoolean("uninstallationCancel", cancelUninstallation);
		prefsEditor.commit();
	}
}
