/*
 * Watches which app is in the foreground and, when it is a locked app, an app inside a configured
 * time window, or one of the guarded system screens, opens an unlock screen over it. onCreate
 * starts a polling loop on a single-thread executor and registers a receiver for screen on/off
 * broadcasts, and onDestroy shuts the executor down, which ends the loop. The loop and protactApp
 * share state only through the Preferences singleton. Per-target "granted" values stop relocking
 * until the user leaves that target, and the app-open and screen-timeout flags decide whether a
 * lock screen is needed.
 */
package com.pro.applocker.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.haibison.android.lockpattern.util.Settings;
import com.pro.applocker.Preferences;
import com.pro.applocker.activities.PassUINew;
import com.pro.applocker.activities.PwdUIPattern;
import com.pro.applocker.receiver.ScreenTimeOutReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("SimpleDateFormat")
public class AppLockerService extends Service {
	/**
	 * Runs only the LockerThread; its shutdown state is the loop's stop condition.
	 */
	private ExecutorService executorService;
	private ScreenTimeOutReceiver mScreenTimeOutReceiver;

	private ActivityManager activityManager = null;
	final int PROCESS_STATE_TOP = 2;

	public static final String UNINSTALLER = "com.android.packageinstaller.UninstallerActivity";
	public static final String INSTALLER = "com.android.packageinstaller.PackageInstallerActivity";
	/**
	 * SETTINGS, PLAY_STORE and INSTALLER are compared with the foreground class name and passed to
	 * protactApp as the target key.
	 */
	public static final String SETTINGS = "com.android.settings.Settings";
	public static final String PLAY_STORE = "com.android.vending.AssetBrowserActivity";
	public static final String LOLIPOPUNINSTALLER = "com.android.packageinstaller";
	public static final int UNINSTALLER_UID = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		executorService = Executors.newSingleThreadExecutor();

		/**
		 * initial activity manager for process and check current activity on
		 * screen.
		 */
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		LockerThread runner = new LockerThread();
		executorService.submit(runner);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		mScreenTimeOutReceiver = new ScreenTimeOutReceiver();
		registerReceiver(mScreenTimeOutReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// While the locker is active, the service starts itself again before tearing down, so
		// watching resumes.
		if (Preferences.prefs().isActive()) {
			startService(new Intent(AppLockerService.this, AppLockerService.class));
		}
		if (executorService != null) {
			// shutdown makes isShutdown() true, so the loop exits after its current pass rather
			// than mid-check.
			executorService.shutdown();
		}

		if (mScreenTimeOutReceiver != null) {
			unregisterReceiver(mScreenTimeOutReceiver);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	class LockerThread implements Runnable {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			String mPackageName;
			String mClassName;
			while (!executorService.isShutdown()) {
				// Above KITKAT_WATCH (API 20) the first running process entry is read; older
				// versions read the top activity of the most recent task.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					mPackageName = activityManager.getRunningAppProcesses().get(0).processName;
					mClassName = activityManager.getRunningAppProcesses().get(0).getClass().getName();
				} else {
					mPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
					mClassName = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
				}

				// Clears the grant once another package is in front, unless that package is this
				// app, so showing this app's own lock screen keeps the grant. Example: grant
				// "com.x", user switches to "com.y", grant becomes "", and com.x locks again when
				// it returns.
				if (Preferences.prefs().getGrantApp().length() > 0 && !Preferences.prefs().getGrantApp().equals(mPackageName) && !mPackageName.equals("" + getPackageName())) {
					Preferences.prefs().setGrantApp("");
				}

				// The locked list is a run of ";"-terminated package names, so appending ";"
				// matches a whole entry.
				if (Preferences.prefs().getLockedApp().contains(mPackageName + ";") && !Preferences.prefs().getGrantApp().equals(mPackageName)) {
					protactApp(mPackageName, 0);
				}
				
				/***************************************
				 * Check Time
				 */
				if (Preferences.prefs().getAddTimeLockApp().contains(mPackageName) && !Preferences.prefs().getGrantApp().equals(mPackageName) && checktime(mPackageName)){
					// Time-locked packages lock only while checktime finds the current time inside
					// their window.
					protactApp(mPackageName, 0);
				}

				// Same grant-clearing rule as for apps, but keyed by activity class name.
				if (Preferences.prefs().getSettingApp().length() > 0 && !Preferences.prefs().getSettingApp().equals(mClassName) && !mPackageName.equals("" + getPackageName())) {
					Preferences.prefs().setSettingApp("");
				}
				// getSetting is a flag string: position 0 guards settings, 1 the Play Store, 2 the
				// installer, and the int passed on (1, 2, 3) names the target. It must hold at
				// least three characters.
				if (Preferences.prefs().getSetting().charAt(0) == '1' && mClassName.equals(SETTINGS) && !Preferences.prefs().getSettingApp().equals(SETTINGS)) {
					protactApp(SETTINGS, 1);
				}

				if (Preferences.prefs().getStoreApp().length() > 0 && !Preferences.prefs().getStoreApp().equals(mClassName) && !mPackageName.equals("" + getPackageName())) {
					Preferences.prefs().setStoreApp("");
				}
				if (Preferences.prefs().getSetting().charAt(1) == '1' && mClassName.equals(PLAY_STORE) && !Preferences.prefs().getStoreApp().equals(PLAY_STORE)) {
					protactApp(PLAY_STORE, 2);
				}

				if (Preferences.prefs().getInstallApp().length() > 0 && !Preferences.prefs().getInstallApp().equals(mClassName) && !mPackageName.equals("" + getPackageName())) {
					Preferences.prefs().setInstallApp("");
				}
				if (Preferences.prefs().getSetting().charAt(2) == '1' && mClassName.equals(INSTALLER) && !Preferences.prefs().getInstallApp().equals(INSTALLER)) {
					protactApp(INSTALLER, 3);
				}

				try {
					// Polls every 200 ms, about five checks a second.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Broadcasts the passcode action, then either opens a lock screen for packname or marks it as
	 * open. The setting value is forwarded to the lock screen unchanged.
	 */
	private void protactApp(String packname, int setting) {

		/** For App Lock App **/

		Intent pwdIntent = new Intent("applocker.pro.passcodereceiver");
		sendBroadcast(pwdIntent);

		Long prefTimeInMilis = Preferences.prefs().getRelockTimeApp(packname);
		long currentTime = Calendar.getInstance().getTimeInMillis();

		// Locks when the app is not open and the screen has not timed out; when a delay is set
		// (not -1) and the stored relock time has passed; or when there is no delay and the
		// timeout flag is clear.
		if (!(Preferences.prefs().isAppOpen(packname) || Preferences.prefs().isScreenTimeOut()) || (Preferences.prefs().getDelayTime() != -1 && currentTime > prefTimeInMilis) || (Preferences.prefs().getDelayTime() == -1 && !Preferences.prefs().isScreenTimeOut())) {
			// With the flag set, the first and third conditions fail, so later polls do not open a
			// second lock screen unless the relock time has passed.
			Preferences.prefs().screenTimeOut(true);
			// A stored code of 4 to 8 characters goes to the passcode screen; any other length is
			// passed as a pattern.
			if ((Preferences.prefs().getDefaultLockcode().length() > 3) && (Preferences.prefs().getDefaultLockcode().length() < 9)) {
				Intent pwdIntent1 = new Intent(AppLockerService.this, PassUINew.class);
				pwdIntent1.putExtra("onChange", PassUINew.ON_UNLOCK);
				pwdIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				pwdIntent1.putExtra("packname", packname);
				pwdIntent1.putExtra("setting", setting);
				startActivity(pwdIntent1);
			} else {
				Intent pwdIntent1 = new Intent(PwdUIPattern.ACTION_COMPARE_PATTERN, null, AppLockerService.this, PwdUIPattern.class);
				pwdIntent1.putExtra(PwdUIPattern.EXTRA_PATTERN, Preferences.prefs().getDefaultLockcode().toCharArray());
				// The pattern screen allows at most 3 attempts.
				Settings.Display.setMaxRetries(AppLockerService.this, 3);
				pwdIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				pwdIntent1.putExtra("packname", packname);
				pwdIntent1.putExtra("setting", setting);
				startActivity(pwdIntent1);
			}
		} else {
			// Marking the app open makes the first condition fail on later polls.
			Preferences.prefs().setAppOpen(packname, true);
		}
	}

	/**
	 * The list holds "#"-separated entries, each with ";"-separated fields: a package name
	 * followed by "start///end" in HH:mm. Example: "com.x;09:00///17:00" at 10:30 gives true and
	 * at 18:00 gives false. If several windows match, the last one checked decides.
	 */
	public boolean checktime(String mPackageName) {
		Boolean is_time = false;

		// contains is only a substring filter; exact names are matched with equals on the split
		// fields.
		if (!Preferences.prefs().getAddTimeLockApp().contains(mPackageName)){
			return false;
		}else{
			String[] timelockapps = Preferences.prefs().getAddTimeLockApp().split("#");
			for (int i=0;i<timelockapps.length;i++) {
				String[] app_name_time = timelockapps[i].split(";");
				for (int j=0;j<app_name_time.length;j++) {
					if (app_name_time[j].equals(""))
							continue;
					if (app_name_time[j].equals(mPackageName)){

						// the entry after the package name holds "start///end"
						j++;
						String[] start_end_time = app_name_time[j].split("///");
						for (int k=0;k<start_end_time.length;k++){
							if (start_end_time[k].equals("")||start_end_time.length<=0)
								continue;
							String start_time = start_end_time[0];
							String end_time = start_end_time[1];

							SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm");
							Date start_date = new Date();
							try {
								start_date = simpleDateFormat.parse(start_time);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Date end_date = new Date();
							try {
								end_date = simpleDateFormat.parse(end_time);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Date current_date= new Date();
							try {
								String current_date_str = simpleDateFormat.format(current_date);
								// Formatting and reparsing drops the date, so the current time
								// shares the same base day as the parsed start and end.
								current_date = simpleDateFormat.parse(current_date_str);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// Both ends are inclusive: 09:00 and 17:00 themselves count as inside
							// the window.
							if (current_date.getTime()>=start_date.getTime()){
								if (current_date.getTime()<=end_date.getTime()){
									is_time = true;
								}
							}else {
								is_time = false;
							}
						}
					}
				}
			}
		}
	return is_time;
	}

}
