/*
 * Keeps the locker service in step with the active preference: each broadcast re-arms a one-shot
 * wakeup alarm that repeats this broadcast about 500 ms later, then starts or stops the service.
 */
package com.pro.applocker.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pro.applocker.Preferences;
import com.pro.applocker.service.AppLockerService;

public class RebootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		setReboot(context);

		Intent service = new Intent(context, AppLockerService.class);
		if (Preferences.prefs().isActive()) {
			context.startService(service);
		} else {
			context.stopService(service);
		}
	}

	public static void setReboot(Context ctx) {

		Intent intent = new Intent(ctx, RebootReceiver.class);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// The same intent and request code 0 match one PendingIntent, so each call replaces the
		// pending alarm rather than adding another.
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, 0);

		// Fire again after a short delay
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pi);
	}
}
