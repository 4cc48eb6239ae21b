/*
 * Shows a code screen in one of two modes, picked by the "onChange" extra. With ON_UNLOCK it
 * compares the typed PIN with the stored lock code and grants the package named in the launching
 * intent. Otherwise it takes a new PIN twice and returns it as the "lockcode" result. The OK
 * button reads and clears the field, then hands the text to checkCode or setCode, and newCode
 * carries the first entry between the two taps. unlock and goHome are static and work on whichever
 * Activity they are given.
 */
package com.pro.applocker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pro.applocker.Preferences;
import com.pro.applocker.R;

public class PassUINew extends Activity {
	public static final int ON_UNLOCK = 3;
	private TextView tvTitle;
	private EditText etCode;
	/**
	 * Mode taken from the launching intent; a missing extra gives 0, which is the set-a-new-PIN
	 * mode.
	 */
	private int onChange;
	/**
	 * First entry of a new PIN; null until an entry of valid length is taken, and null again after
	 * a mismatch.
	 */
	private String newCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pass);
		onChange = getIntent().getIntExtra("onChange", 0);

		tvTitle = (TextView) findViewById(R.id.pass_tv_title);
		tvTitle.setText(onChange == ON_UNLOCK ? R.string.enter_pin : R.string.enter_new_pin);
		etCode = (EditText) findViewById(R.id.pass_et_code);
		Button btnOk = (Button) findViewById(R.id.pass_btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString();
				// The field is cleared before the check, so after a wrong PIN, a rejected length
				// or the move to the confirm step the user starts from an empty field.
				etCode.setText("");
				if (onChange == ON_UNLOCK) {
					checkCode(code);
				} else {
					setCode(code);
				}
			}
		});
	}

	private void checkCode(String code) {
		// Only an exact string match unlocks; any other input, empty included, shows a toast and
		// keeps the screen open.
		if (code.equals(Preferences.prefs().getDefaultLockcode())) {
			unlock(this);
		} else {
			toast(this, R.string.wrong_code_msg);
		}
	}

	// A new PIN is typed twice; 4-8 digits tell it from a pattern
	private void setCode(String code) {
		if (newCode == null) {
			if (code.length() < 4 || code.length() > 8) {
				toast(this, R.string.pin_length_msg);
			} else {
				newCode = code;
				tvTitle.setText(R.string.confirm_pin);
			}
		} else if (newCode.equals(code)) {
			setResult(RESULT_OK, new Intent().putExtra("lockcode", code));
			finish();
		} else {
			newCode = null;
			tvTitle.setText(R.string.enter_new_pin);
			toast(this, R.string.mismatch_msg);
		}
	}

	static void toast(Activity activity, int text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// In set mode back closes the screen normally without setting a result.
		if (onChange == ON_UNLOCK) {
			goHome(this);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Grants the package under the name that AppLockerService checks for its
	 * setting (0 an app, 1 settings, 2 store, 3 installer), then uncovers it.
	 */
	static void unlock(Activity activity) {
		String packname = activity.getIntent().getStringExtra("packname");
		switch (activity.getIntent().getIntExtra("setting", 0)) {
		case 1:
			Preferences.prefs().setSettingApp(packname);
			break;
		case 2:
			Preferences.prefs().setStoreApp(packname);
			break;
		case 3:
			Preferences.prefs().setInstallApp(packname);
			break;
		default:
			Preferences.prefs().setGrantApp(packname);
			break;
		}
		activity.finish();
	}

	// The locked app stays covered
	static void goHome(Activity activity) {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(startMain);
		activity.finish();
	}
}
