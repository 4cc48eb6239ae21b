/*
 * Shows and changes the default lock code kept in Preferences. On each resume, the two disabled
 * toggles are set from the length of the stored code. Tapping a row starts either the PIN screen
 * or the pattern creator and waits for a result. onActivityResult turns the returned PIN string or
 * pattern character array into one string and saves it as the default lock code. The next onResume
 * then shows that code's type.
 */
package com.pro.applocker;

import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.pro.applocker.activities.PassUINew;
import com.pro.applocker.activities.PwdUIPattern;
import com.pro.applocker.model.SharedPrefs;

public class LockSettingFragment extends Fragment {
    private View mView;
    private RelativeLayout rlPinLock, rlPattenLock;

    private ToggleButton pinlock_toggle, patten_lock_toggle;

    /**
     * Request codes that onActivityResult uses to tell the two results apart; any code other than
     * REQ_CREATE_LOCK is read as a pattern.
     */
    private static final int REQ_CREATE_LOCK = 1;
    private static final int REQ_CREATE_PATTERN = 0;

    private SharedPrefs mPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mPrefs = new SharedPrefs(getActivity());
        mView = inflater.inflate(R.layout.frg_lock_setting, container, false);
        findViewById();
        return mView;
    }

    @Override
    public void onResume() {
        // The toggles are disabled so they only show state; the lock type is changed through the
        // rows.
        pinlock_toggle.setEnabled(false);
        patten_lock_toggle.setEnabled(false);

        // A 4-8 character code is a PIN, anything longer is a pattern
        if (Preferences.prefs().getDefaultLockcode().length() == 0) {
            pinlock_toggle.setChecked(false);
            patten_lock_toggle.setChecked(false);
        } else if (Preferences.prefs().getDefaultLockcode().length() > 3
                && Preferences.prefs().getDefaultLockcode().length() < 9) {
            pinlock_toggle.setChecked(true);
            patten_lock_toggle.setChecked(false);
        } else {
            pinlock_toggle.setChecked(false);
            patten_lock_toggle.setChecked(true);
        }
        super.onResume();
    }


    private void findViewById() {
        rlPinLock = (RelativeLayout) mView
                .findViewById(R.id.frg_lockSetting_rl_pinLock);
        rlPinLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pwdIntent = new Intent(getActivity(), PassUINew.class);
                // Extras for PassUINew; its result comes back with the new code under "lockcode".
                pwdIntent.putExtra("onChange", 0);
                pwdIntent.putExtra("setDefault", true);
                startActivityForResult(pwdIntent, REQ_CREATE_LOCK);
            }
        });

        rlPattenLock = (RelativeLayout) mView
                .findViewById(R.id.frg_lockSetting_rl_pattenLock);
        rlPattenLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PwdUIPattern.ACTION_CREATE_PATTERN,
                        null, getActivity(), PwdUIPattern.class);
                startActivityForResult(intent, REQ_CREATE_PATTERN);
            }
        });

        pinlock_toggle = (ToggleButton) mView.findViewById(R.id.pinlock_toggle);
        patten_lock_toggle = (ToggleButton) mView
                .findViewById(R.id.patten_lock_toggle);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // A cancelled result leaves the stored lock code unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String str = "";

            if (reqCode == REQ_CREATE_LOCK) {
                str = data.getStringExtra("lockcode");
            } else {
                char[] pattern = data.getCharArrayExtra(PwdUIPattern.EXTRA_PATTERN);

                // Joins the pattern characters in order; for example, {'1','4','7'} becomes "147".
                for (int i = 0; i < pattern.length; i++) {
                    str += pattern[i];
                }
            }

            Preferences.prefs().setDefaultLockcode(str);
        }
    }

    /**
     * Empty DeviceAdminReceiver subclass that keeps the base class's default callbacks.
     */
    public static class MyAdmin extends DeviceAdminReceiver {
    }
}
