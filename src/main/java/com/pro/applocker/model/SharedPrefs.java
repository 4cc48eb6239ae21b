package com.pro.applocker.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	public SharedPrefs(Context context) {
		this.appSharedPrefs = context.getSharedPreferences("PREFS",
				Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public void setGCMKey(String userKey) {
		prefsEditor.putString("gcmkey", userKey);
		prefsEditor.commit();
	}

	public String getGCMKey() {
		return appSharedPrefs.getString("gcmkey", "");
	}

	public void setGCMRegisterVersion(int userKey) {
		prefsEditor.putInt("appVersion", userKey);
		prefsEditor.commit();
	}

	public int getGCMRegisterVersion() {
		return appSharedPrefs.getInt("appVersion", Integer.MIN_VALUE);
	}

	public void setPlayServiceResultCode(int userKey) {
		prefsEditor.putInt("playcode", userKey);
		prefsEditor.commit();
	}

	public int getPlayServiceResultCode() {
		return appSharedPrefs.getInt("playcode", 0);
	}

	public void setThemeName(String userKey) {
		prefsEditor.putString("themename", userKey);
		prefsEditor.commit();
	}

	public String getThemeName() {
		return appSharedPrefs.getString("themename", "window");
	}

	// time lock list
	public void setTimeLockList(String userKey) {
		prefsEditor.putString("timelockList", userKey);
		prefsEditor.commit();
	}

	public String getTimeLockList() {
		return appSharedPrefs.getString("timelockList", "");
	}

	// app status true/false
	public void setActive(boolean active) {

		prefsEditor.putBoolean("active", active);
		prefsEditor.commit();
	}

	public boolean isActive() {
		return appSharedPrefs.getBoolean("active", false);
	}

	public String getCHECKPOWER() {
		return appSharedPrefs.getString("CHECKPOWER", "");
	}

	public void setCHECKPOWER(String cHECKPOWER) {
		prefsEditor.putString("CHECKPOWER", cHECKPOWER);
		prefsEditor.commit();
	}

	public boolean isCatchFirstTime() {
		return appSharedPrefs.getBoolean("uninstallationprocess", false);
	}

	public void setCatchFirstTime(boolean active) {
		prefsEditor.putBoolean("uninstallationprocess", active);
		prefsEditor.commit();
	}

	public boolean isCancelUninstallation() {
		return appSharedPrefs.getBoolean("uninstallationCancel", false);
	}

	public void setCancelUninstallation(boolean active) {
		prefsEditor.putBoolean("uninstallationCancel", active);
		prefsEditor.commit();
	}
}
