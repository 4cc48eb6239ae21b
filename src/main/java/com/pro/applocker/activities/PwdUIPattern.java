/*
 * Lets the user draw a pattern on a 3x3 grid of dot views, then either creates a new pattern or
 * checks one against the intent's pattern extra, chosen by the intent action. Done hashes the
 * tapped dot sequence and hands it to create or compare. A confirmed new pattern goes back as a
 * char array extra with RESULT_OK. Comparing unlocks through PassUINew on a match, and sends the
 * user home after too many misses or on back.
 */
package com.pro.applocker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibison.android.lockpattern.util.Settings;
import com.pro.applocker.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PwdUIPattern extends Activity {
	public static final String ACTION_CREATE_PATTERN = "com.pro.applocker.action.CREATE_PATTERN";
	public static final String ACTION_COMPARE_PATTERN = "com.pro.applocker.action.COMPARE_PATTERN";
	public static final String EXTRA_PATTERN = "com.pro.applocker.extra.PATTERN";
	private static final int MIN_DOTS = 4;
	private TextView tvTitle;
	private LinearLayout llGrid;
	private String dots = "";
	private String newCode;
	private int retries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pattern);

		tvTitle = (TextView) findViewById(R.id.pattern_tv_title);
		tvTitle.setText(isCompare() ? R.string.draw_pattern : R.string.draw_new_pattern);
		llGrid = (LinearLayout) findViewById(R.id.pattern_ll_grid);
		for (int i = 0; i < 9; i++) {
			final int dot = i;
			dot(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// each dot counts once
					if (dots.indexOf('0' + dot) < 0) {
						dots += dot;
						v.setEnabled(false);
					}
				}
			});
		}
		Button btnDone = (Button) findViewById(R.id.pattern_btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fewer than MIN_DOTS dots gives null, which create reports as too short and
				// compare counts as a miss.
				String code = dots.length() < MIN_DOTS ? null : code(dots);
				// The sequence is reset and all nine dots re-enabled before acting on the code, so
				// the next drawing starts empty whatever the outcome.
				dots = "";
				for (int i = 0; i < 9; i++) {
					dot(i).setEnabled(true);
				}
				if (isCompare()) {
					compare(code);
				} else {
					create(code);
				}
			}
		});
	}

	private View dot(int index) {
		// The grid is three rows of three, so index 7 is row 7 / 3 = 2, column 7 % 3 = 1.
		return ((LinearLayout) llGrid.getChildAt(index / 3)).getChildAt(index % 3);
	}

	private boolean isCompare() {
		return ACTION_COMPARE_PATTERN.equals(getIntent().getAction());
	}

	private void compare(String code) {
		if (code != null && code.equals(new String(getIntent().getCharArrayExtra(EXTRA_PATTERN)))) {
			setResult(RESULT_OK);
			PassUINew.unlock(this);
		} else if (++retries >= Settings.Display.getMaxRetries(this)) {
			PassUINew.goHome(this);
		} else {
			PassUINew.toast(this, R.string.wrong_code_msg);
		}
	}

	// A new pattern is drawn twice
	private void create(String code) {
		if (code == null) {
			PassUINew.toast(this, R.string.pattern_short_msg);
		} else if (newCode == null) {
			newCode = code;
			tvTitle.setText(R.string.confirm_pattern);
		} else if (newCode.equals(code)) {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, code.toCharArray()));
			finish();
		} else {
			newCode = null;
			tvTitle.setText(R.string.draw_new_pattern);
			PassUINew.toast(this, R.string.mismatch_msg);
		}
	}

	// SHA-1 of the dot sequence, 40 hex characters: longer than any PIN
	private static String code(String dots) {
		try {
			StringBuilder code = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(dots.getBytes())) {
				// %02x gives two lowercase hex digits per byte, negative bytes included, so the 20
				// digest bytes make 40 characters.
				code.append(String.format("%02x", b));
			}
			return code.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onBackPressed() {
		if (isCompare()) {
			PassUINew.goHome(this);
		} else {
			super.onBackPressed();
		}
	}
}
