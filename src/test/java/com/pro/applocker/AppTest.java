package com.pro.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import com.pro.applocker.activities.MainActivityNew;
import com.pro.applocker.service.AppLockerService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part for the app: launchable apps in the package manager,
 * the launcher's start, time for the background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Each pair is a package name and its label. Each package gets a launcher activity named
     * "<package>.Main".
     */
    static final String[][] APPS = {
            {"com.example.mail", "Mail"}, {"com.example.camera", "Camera"}, {"com.example.notes", "Notes"}};
    ActivityController<MainActivityNew> main;
    AppLockerService locker;

    @After
    public void forgetState() throws InterruptedException {
        // The locker thread is ended and awaited so it cannot write preferences during the next
        // test.
        if (locker != null) {
            locker.onDestroy();
            ((ExecutorService) ReflectionHelpers.getField(locker, "executorService")).awaitTermination(5, TimeUnit.SECONDS);
        }
        // Preferences keeps its MyPrefs, bound to this test's application, in a static field
        ReflectionHelpers.setStaticField(Preferences.class, "prefs", null);
    }

    static void installApps() {
        for (String[] app : APPS) {
            install(app[0], app[0] + ".Main", app[1]);
        }
    }

    /** Adds a launchable activity to the package manager. */
    static void install(String packageName, String activity, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        // This is the label the package manager returns for the entry.
        info.nonLocalizedLabel = label;
        // The entry answers only a MAIN intent with the LAUNCHER category, which is the query for
        // launchable apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** Installs the apps, starts the app from its launcher intent and waits for its list. */
    MainActivityNew startMain() {
        installApps();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, resume and makes the activity visible.
        main = Robolectric.buildActivity(MainActivityNew.class, launch).setup();
        // The list fills in the background, so an empty list right after setup is normal.
        waitFor(() -> list(main.get()).getChildCount() > 0);
        return main.get();
    }

    /** Opens the drawer and taps one of its entries. */
    static void menu(MainActivityNew activity, int entry) {
        // The drawer has to open before its entry can take the tap.
        activity.findViewById(R.id.main_header_iv_menu).performClick();
        activity.findViewById(entry).performClick();
        idle();
    }

    /** Lets the main thread's work, animations included, run for half a second. */
    static void idle() {
        // The paused looper's clock moves 500 ms ahead, and everything due in that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static ListView list(MainActivityNew activity) {
        return ((ListFragment) activity.getFragmentManager().findFragmentById(R.id.main_fragment_container)).getListView();
    }

    /** Puts the package in front and starts the locker service. */
    void startLocker(String front) {
        // Earlier starts are cleared, so nextStarted sees only what this locker starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        inFront(front);
        // Only create() runs. onStartCommand is never called here.
        locker = Robolectric.buildService(AppLockerService.class).create().get();
    }

    static void inFront(String packageName) {
        // A single running process, so the locker finds exactly one app in front.
        shadowOf(activityManager()).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[]{packageName})));
    }

    static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Waits for the next activity that the app starts. */
    static Intent nextStarted() {
        // The one-slot array lets the lambda hand the intent out.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the lock screen that the locker starts, which then comes to the front. */
    static Intent lockScreen() throws InterruptedException {
        Intent lock = nextStarted();
        // This imitates the lock screen coming to the front, so the locker stops asking for it.
        // The 250 ms sleep lets it notice before earlier starts are cleared.
        inFront(RuntimeEnvironment.getApplication().getPackageName());
        Thread.sleep(250);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return lock;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        // Runs at most 100 rounds of 50 ms looper time plus 50 ms real time, about 5 seconds. It
        // returns even if the condition never holds, and the caller's asserts catch that.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
