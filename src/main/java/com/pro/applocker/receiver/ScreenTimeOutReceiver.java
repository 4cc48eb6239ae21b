package com.pro.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pro.applocker.Preferences;

public class ScreenTimeOutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Screen off ends the grant: a locked app asks for its code again
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			Preferences.prefs().setGrantApp("");
			Preferences.prefs().screenTimeOut(false);
		}
	}
}
