/*
 * Exercises MainActivityNew through its visible parts: start-up push registration and locker
 * start, the app list and search, the slide-out drawer, and locking by tapping. It also covers the
 * lock-setting toggles, pushed messages, the back dialog and the time-lock pickers. Each test
 * starts from startMain, which installs three sample apps, and drives views with clicks, while
 * idle and waitFor let the looper and background loading catch up. Helpers at the end tap rows,
 * read margins and labels, build pushed-message bundles and set times in the two time dialogs.
 */
package com.pro.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.app.TimePickerDialog;
import android.widget.ToggleButton;

import com.pro.applocker.activities.MainActivityNew;
import com.pro.applocker.model.AppModel;
import com.pro.applocker.model.SharedPrefs;
import com.pro.applocker.service.AppLockerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityNewTest extends AppTest {

    @Test
    public void startRegistersForPushAndStartsTheLocker() {
        MainActivityNew activity = startMain();
        SharedPrefs prefs = new SharedPrefs(activity);
        // Registration completes in the background, so the test waits for a stored key before it
        // checks the version and the started locker service.
        waitFor(() -> !prefs.getGCMKey().isEmpty());

        assertFalse(prefs.getGCMKey().isEmpty());
        assertEquals(1, prefs.getGCMRegisterVersion());
        assertEquals(AppLockerService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void listShowsTheInstalledAppsAndSearchNarrowsIt() {
        startMain();
        // turning the screen builds the activity and its fragment again
        main.recreate();
        MainActivityNew activity = main.get();
        waitFor(() -> list(activity).getChildCount() > 0);
        // The list holds a fourth entry, Security, besides the three installed apps, with all four
        // sorted by label.
        assertEquals(Arrays.asList("Camera", "Mail", "Notes", "Security"), labels(activity));

        activity.findViewById(R.id.main_header_iv_search).performClick();
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("mA");
        assertEquals(Arrays.asList("Mail"), labels(activity));
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() {
        MainActivityNew activity = startMain();
        View mainView = activity.findViewById(R.id.main_ll_view);

        activity.findViewById(R.id.main_header_iv_menu).performClick();
        idle();
        // The drawer opens to 85% of the main view's width, the same width as the menu panel; for
        // example, a 480-pixel view gets a 408-pixel margin.
        assertEquals((int) (mainView.getWidth() * 0.85), leftMargin(mainView));
        assertEquals(activity.findViewById(R.id.menu_rl_view).getWidth(), leftMargin(mainView));

        activity.findViewById(R.id.main_header_iv_menu).performClick();
        idle();
        assertEquals(0, leftMargin(mainView));
    }

    @Test
    public void tappingAnAppLocksItAndTappingAgainUnlocksIt() {
        MainActivityNew activity = startMain();
        // Row 2 is Notes in the sorted list; tapping it stores its package, followed by a
        // semicolon, as the locked list.
        tap(list(activity), 2);
        assertEquals("com.example.notes;", Preferences.prefs().getLockedApp());
        assertEquals(View.VISIBLE, list(activity).getChildAt(2)
                .findViewById(R.id.app_list_inflator_iv_lockstatus_on).getVisibility());

        menu(activity, R.id.menu_ll_AppLockMenu);
        waitFor(() -> list(activity).getChildCount() > 0);
        // The app-lock menu lists locked apps first, so Notes moves to row 0, and tapping it there
        // unlocks it and empties the list.
        assertEquals(Arrays.asList("Notes", "Camera", "Mail", "Security"), labels(activity));
        tap(list(activity), 0);
        assertEquals("", Preferences.prefs().getLockedApp());
        assertEquals(View.VISIBLE, list(activity).getChildAt(0)
                .findViewById(R.id.app_list_inflator_iv_lockstatus_off).getVisibility());
    }

    @Test
    public void lockSettingShowsWhichCodeIsSet() {
        MainActivityNew activity = startMain();
        // Code lengths map to toggles: an empty code sets neither, 4 and 8 characters count as a
        // PIN, and 9 characters count as a pattern.
        String[] codes = {"", "1234", "12345678", "123456789"};
        boolean[][] toggles = {{false, false}, {true, false}, {true, false}, {false, true}};
        for (int i = 0; i < codes.length; i++) {
            Preferences.prefs().setDefaultLockcode(codes[i]);
            menu(activity, R.id.menu_ll_LockSettingMenu);
            assertEquals(codes[i], toggles[i][0], ((ToggleButton) activity.findViewById(R.id.pinlock_toggle)).isChecked());
            assertEquals(codes[i], toggles[i][1], ((ToggleButton) activity.findViewById(R.id.patten_lock_toggle)).isChecked());
        }

        // The chngLan extra opens the lock-setting fragment at start instead of the list.
        MainActivityNew changed = Robolectric.buildActivity(MainActivityNew.class,
                new Intent().putExtra("chngLan", true)).setup().get();
        assertTrue(changed.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof LockSettingFragment);
    }

    @Test
    public void pushedMessageShowsItsTextAndOpensItsLink() throws Exception {
        MainActivityNew activity = startMain();
        // only the app's own broadcast is taken for a pushed message
        otherApp().sendBroadcast(new Intent(BaseApplication.push_receiver).putExtra("extra", message("Other", "example.net")));
        activity.sendBroadcast(new Intent(BaseApplication.push_receiver).putExtra("extra", message("Hello", "example.com")));
        assertEquals("http://example.com", openPushedLink("Hello", activity));

        // a screen closed before its message is fetched shows nothing
        Robolectric.buildActivity(MainActivityNew.class, new Intent().putExtra("extra", message("Late", "")))
                .create().destroy();
        MainActivityNew launched = Robolectric.buildActivity(MainActivityNew.class,
                new Intent().putExtra("extra", message("Offer", "https://example.org"))).setup().get();
        assertEquals("https://example.org", openPushedLink("Offer", launched));
        // Only two dialogs in all, Hello and Offer, shows that the Other and Late messages were
        // dropped.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksToRateOrExit() {
        MainActivityNew activity = startMain();
        activity.onBackPressed();
        // The positive button opens this app's store page through a market URI; the negative one
        // sends the user to the launcher.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.pro.applocker",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void timeLockStoresAValidWindowOnly() {
        MainActivityNew activity = startMain();
        // Adds a second camera activity, Camera Roll; once the package is time-locked, neither
        // camera row is offered any more.
        install("com.example.camera", "com.example.camera.Roll", "Camera Roll");
        menu(activity, R.id.menu_ll_TimeLockMenu);
        View plus = activity.findViewById(R.id.main_header_iv_timelockList);
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        waitFor(() -> activity.getFragmentManager().getBackStackEntryCount() == 1 && list(activity).getChildCount() > 0);

        list(activity).getChildAt(0).findViewById(R.id.app_list_inflator_iv_add_app).performClick();
        Dialog start = ShadowDialog.getLatestDialog();
        // Cancelling the start-time dialog stores nothing and opens no end-time dialog, so the
        // latest dialog is still the same one.
        start.cancel();
        idle();
        assertEquals(start, ShadowDialog.getLatestDialog());

        // A window from 9:05 to 17:30 puts the package in the time-lock list and stores
        // package;HH:MM///HH:MM# with zero-padded fields in the window list; the picker's
        // back-stack entry is then closed.
        setTime(activity, 0, 9, 5, 17, 30);
        assertEquals("com.example.camera;", Preferences.prefs().getTimeLockApp());
        assertEquals("com.example.camera;09:05///17:30#", Preferences.prefs().getAddTimeLockApp());
        waitFor(() -> activity.getFragmentManager().getBackStackEntryCount() == 0 && list(activity).getChildCount() > 0);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals(Arrays.asList("Mail", "Notes", "Security"), titles(list(activity)));

        // A start after the end is refused with a toast and leaves both stored lists as they were.
        setTime(activity, 0, 17, 30, 9, 5);
        assertEquals(activity.getString(R.string.not_time_set_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.camera;", Preferences.prefs().getTimeLockApp());
        assertEquals("com.example.camera;09:05///17:30#", Preferences.prefs().getAddTimeLockApp());
    }

    private static void setTime(MainActivityNew activity, int row, int startHour, int startMinute, int endHour, int endMinute) {
        list(activity).getChildAt(row).findViewById(R.id.app_list_inflator_iv_add_app).performClick();
        int[][] times = {{startHour, startMinute}, {endHour, endMinute}};
        for (int[] time : times) {
            // Each positive tap opens the next picker, so the latest dialog is first the
            // start-time picker and then the end-time picker.
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(time[0], time[1]);
            picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** Another installed app, as the sender of a broadcast. */
    private static Context otherApp() throws PackageManager.NameNotFoundException {
        // The package must be installed before createPackageContext can return a context for it.
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mail);
        return RuntimeEnvironment.getApplication().createPackageContext(mail.packageName, 0);
    }

    private static Bundle message(String text, String link) {
        Bundle extra = new Bundle();
        extra.putString("vDesc", text);
        extra.putString("vLink", link);
        return extra;
    }

    private static String openPushedLink(String text, MainActivityNew activity) {
        // Waits until a dialog is showing, since a pushed message's dialog appears only after its
        // message has been fetched.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.gcm_text)).getText().toString());
        dialog.findViewById(R.id.gcm_btn).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static void tap(ListView list, int position) {
        // Clicks through the list's item-click path with the row's own view, then idles so that
        // saving and redrawing finish.
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    private static int leftMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    /**
     * Reads from the adapter rather than child views, so rows that are not laid out are counted
     * too.
     */
    private static List<String> labels(MainActivityNew activity) {
        List<String> labels = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((AppModel) list.getAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    /**
     * Reads only the visible child rows, unlike labels.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.app_list_inflator_tv_title)).getText().toString());
        }
        return titles;
    }
}
