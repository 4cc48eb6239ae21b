/*
 * Tests the PIN and pattern screens end to end. It covers setting a code from the lock-setting
 * menu and feeding the result back to the main screen, and unlocking a locked app from the screen
 * the locker starts. It also covers granting under the name the setting extra selects and giving
 * up after wrong patterns. type fills the code field and taps OK; draw taps grid dots, numbered 0
 * to 8 row by row, and then Done.
 */
package com.pro.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.pro.applocker.activities.MainActivityNew;
import com.pro.applocker.activities.PassUINew;
import com.pro.applocker.activities.PwdUIPattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LockScreenTest extends AppTest {
    private static final String MAIL = "com.example.mail";

    @Test
    public void pinSetFromLockSettingIsStoredOnceConfirmed() {
        MainActivityNew activity = startMain();
        menu(activity, R.id.menu_ll_LockSettingMenu);
        activity.findViewById(R.id.frg_lockSetting_rl_pinLock).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The screen is built from the exact intent the main screen asked for; the length toast
        // that follows shows it runs in the set-a-new-PIN mode.
        PassUINew pass = Robolectric.buildActivity(PassUINew.class, request.intent).setup().get();

        type(pass, "123");
        assertEquals(pass.getString(R.string.pin_length_msg), ShadowToast.getTextOfLatestToast());
        // 1234 is taken as the first entry and 4321 then mismatches and resets it, so the two 1234
        // entries that follow form a fresh pair.
        type(pass, "1234");
        type(pass, "4321");
        assertEquals(pass.getString(R.string.mismatch_msg), ShadowToast.getTextOfLatestToast());
        type(pass, "1234");
        type(pass, "1234");
        assertTrue(pass.isFinishing());

        // The result is delivered between pause and resume, the same order as a real return from
        // another activity.
        main.pause();
        shadowOf(activity).receiveResult(request.intent, shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());
        main.resume();
        assertEquals("1234", Preferences.prefs().getDefaultLockcode());
        assertTrue(((ToggleButton) activity.findViewById(R.id.pinlock_toggle)).isChecked());
    }

    @Test
    public void lockedAppIsGrantedOnlyAfterTheRightPin() throws InterruptedException {
        Preferences.prefs().setDefaultLockcode("1234");
        Preferences.prefs().setLockedApp(MAIL + ";");
        startLocker(MAIL);
        Intent lock = lockScreen();
        assertEquals(PassUINew.class.getName(), lock.getComponent().getClassName());
        PassUINew pass = Robolectric.buildActivity(PassUINew.class, lock).setup().get();

        type(pass, "4321");
        assertEquals("", Preferences.prefs().getGrantApp());
        assertFalse(pass.isFinishing());
        assertEquals("", ((EditText) pass.findViewById(R.id.pass_et_code)).getText().toString());
        type(pass, "1234");
        assertEquals(MAIL, Preferences.prefs().getGrantApp());
        assertTrue(pass.isFinishing());

        // A second screen built from the same intent checks back: in unlock mode it opens the
        // launcher and finishes instead of returning to the locked app.
        PassUINew again = Robolectric.buildActivity(PassUINew.class, lock).setup().get();
        again.onBackPressed();
        assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(again.isFinishing());
    }

    @Test
    public void unlockGrantsUnderTheNameTheLockerChecksForItsSetting() {
        Preferences.prefs().setDefaultLockcode("1234");
        // Settings 1 to 3 each grant through their own preference, so getGrantApp stays empty. The
        // packages named screen1 to screen3 show which preference received which name.
        for (int setting = 1; setting <= 3; setting++) {
            Intent lock = new Intent(Intent.ACTION_MAIN).putExtra("onChange", 3)
                    .putExtra("packname", "screen" + setting).putExtra("setting", setting);
            type(Robolectric.buildActivity(PassUINew.class, lock).setup().get(), "1234");
        }
        assertEquals("screen1", Preferences.prefs().getSettingApp());
        assertEquals("screen2", Preferences.prefs().getStoreApp());
        assertEquals("screen3", Preferences.prefs().getInstallApp());
        assertEquals("", Preferences.prefs().getGrantApp());
    }

    @Test
    public void patternSetFromLockSettingIsWhatTheLockerAsksFor() throws InterruptedException {
        MainActivityNew activity = startMain();
        menu(activity, R.id.menu_ll_LockSettingMenu);
        activity.findViewById(R.id.frg_lockSetting_rl_pattenLock).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        PwdUIPattern create = Robolectric.buildActivity(PwdUIPattern.class, request.intent).setup().get();

        // Three dots are too short. The next two drawings differ only in their last dot, so the
        // first one is dropped with a mismatch toast.
        draw(create, 0, 1, 2);
        assertEquals(create.getString(R.string.pattern_short_msg), ShadowToast.getTextOfLatestToast());
        draw(create, 0, 1, 2, 5, 8);
        draw(create, 0, 1, 2, 5, 7);
        assertEquals(create.getString(R.string.mismatch_msg), ShadowToast.getTextOfLatestToast());
        // Tapping dot 1 twice gives the same code as 0,1,2,5,8, since the pair confirms: the
        // repeated dot adds nothing to the pattern.
        draw(create, 0, 1, 1, 2, 5, 8);
        draw(create, 0, 1, 2, 5, 8);
        assertTrue(create.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        String code = Preferences.prefs().getDefaultLockcode();
        // The stored code has 40 characters, outside the 4 to 8 PIN range, so the locker below
        // asks through the pattern screen and passes this code as EXTRA_PATTERN.
        assertEquals(40, code.length());

        Preferences.prefs().setLockedApp(MAIL + ";");
        startLocker(MAIL);
        Intent lock = lockScreen();
        assertEquals(PwdUIPattern.ACTION_COMPARE_PATTERN, lock.getAction());
        assertEquals(code, new String(lock.getCharArrayExtra(PwdUIPattern.EXTRA_PATTERN)));
        PwdUIPattern compare = Robolectric.buildActivity(PwdUIPattern.class, lock).setup().get();
        draw(compare, 0, 1, 2, 5, 7);
        assertEquals("", Preferences.prefs().getGrantApp());
        draw(compare, 0, 1, 2, 5, 8);
        assertEquals(MAIL, Preferences.prefs().getGrantApp());
        assertEquals(Activity.RESULT_OK, shadowOf(compare).getResultCode());
        assertTrue(compare.isFinishing());
    }

    @Test
    public void patternLockGivesUpAfterThreeWrongTries() throws InterruptedException {
        // A 40-character code puts the locker on the pattern screen, and none of the drawings
        // below matches it.
        Preferences.prefs().setDefaultLockcode("0123456789012345678901234567890123456789");
        Preferences.prefs().setLockedApp(MAIL + ";");
        startLocker(MAIL);
        PwdUIPattern compare = Robolectric.buildActivity(PwdUIPattern.class, lockScreen()).setup().get();

        // Two wrong drawings keep the screen open; the third sends the user home, finishes the
        // screen and grants nothing.
        draw(compare, 0, 1, 2, 5);
        draw(compare, 0, 1);
        assertFalse(compare.isFinishing());
        draw(compare, 8, 7, 6, 3);
        assertTrue(compare.isFinishing());
        assertTrue(shadowOf(compare).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("", Preferences.prefs().getGrantApp());
    }

    private static void type(PassUINew pass, String code) {
        ((EditText) pass.findViewById(R.id.pass_et_code)).setText(code);
        pass.findViewById(R.id.pass_btn_ok).performClick();
    }

    private static void draw(PwdUIPattern pattern, int... dots) {
        LinearLayout grid = (LinearLayout) pattern.findViewById(R.id.pattern_ll_grid);
        // dot / 3 picks the row and dot % 3 the column, so dot 5 is row 1, column 2.
        for (int dot : dots) {
            ((LinearLayout) grid.getChildAt(dot / 3)).getChildAt(dot % 3).performClick();
        }
        pattern.findViewById(R.id.pattern_btn_done).performClick();
    }
}
