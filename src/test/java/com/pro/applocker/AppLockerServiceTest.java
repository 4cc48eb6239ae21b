/*
 * Drives AppLockerService under Robolectric with a faked foreground process and checks when it
 * starts the PIN screen. It also checks how screen-off and time windows change that, that
 * destroying the service ends its worker, and how the boot broadcast starts or stops it. Each test
 * sets the preferences first, then starts the locker through startLocker, and reads started
 * activities from the application shadow. The sleeps give the service's background thread time to
 * run.
 */
package com.pro.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pro.applocker.activities.PassUINew;
import com.pro.applocker.receiver.RebootReceiver;
import com.pro.applocker.service.AppLockerService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class AppLockerServiceTest extends AppTest {
    private static final String MAIL = "com.example.mail";
    private static final String NOTES = "com.example.notes";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenOffMakesAGrantedAppAskForItsCodeAgain() throws InterruptedException {
        Preferences.prefs().setDefaultLockcode("1234");
        Preferences.prefs().setLockedApp(MAIL + ";");
        Preferences.prefs().setGrantApp(MAIL);
        startLocker(MAIL);
        // MAIL is already granted, so after the locker's thread has had time to run it must not
        // have started a lock screen.
        Thread.sleep(600);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The screen-off broadcast clears the grant; with MAIL still in front, the locker then
        // starts PassUINew for it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent lock = nextStarted();
        assertEquals(PassUINew.class.getName(), lock.getComponent().getClassName());
        assertEquals(MAIL, lock.getStringExtra("packname"));
    }

    @Test
    public void destroyEndsTheLockerThread() throws InterruptedException {
        startLocker(MAIL);
        locker.onDestroy();
        assertTrue(((ExecutorService) ReflectionHelpers.getField(locker, "executorService")).awaitTermination(2, TimeUnit.SECONDS));
        locker = null;
    }

    @Test
    public void timeLockedAppIsLockedInsideItsWindowOnly() throws InterruptedException {
        Preferences.prefs().setDefaultLockcode("1234");
        // NOTES gets a window in the half of the day that excludes the current hour: 13:00 to
        // 23:00 before noon, 00:00 to 11:00 otherwise, so NOTES is unlocked now. MAIL's window,
        // 00:00 to 23:59, covers nearly any time.
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        Preferences.prefs().setAddTimeLockApp(NOTES, morning ? 13 : 0, 0, morning ? 23 : 11, 0);
        Preferences.prefs().setAddTimeLockApp(Preferences.prefs().getAddTimeLockApp() + MAIL, 0, 0, 23, 59);
        startLocker(NOTES);
        Thread.sleep(600);
        assertNull(shadowOf(app).getNextStartedActivity());

        inFront(MAIL);
        assertEquals(MAIL, nextStarted().getStringExtra("packname"));
    }

    @Test
    public void bootStartsTheLockerWhileActiveStopsItOtherwiseAndSetsItsAlarm() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(AppLockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(RebootReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        // Once the app is inactive, boot must start nothing and stop the service instead.
        Preferences.prefs().setActive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AppLockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
