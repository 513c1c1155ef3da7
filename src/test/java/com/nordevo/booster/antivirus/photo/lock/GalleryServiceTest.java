/*
 * Checks the notices GalleryService posts, using Robolectric's main looper as the clock. idleFor
 * moves time forward and runs whatever the service has scheduled, and the shadow
 * NotificationManager gives the notices still posted. Free memory is set through the shadow
 * ActivityManager, and the last clean time through CleanTimeStore, before the service is created.
 */
package com.nordevo.booster.antivirus.photo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.ControlPrefs;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.util.CleanTimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GalleryServiceTest {
    private static final long MINUTE = 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void setAvailableKb(long kb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // MemoryInfo.availMem is in bytes, hence the factor 1024.
        memory.availMem = kb * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Lets the time pass and gives the number of notifications then shown. */
    private int noticesAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        // Cancelled notices are not counted, which is why the tests call cancelAll between steps.
        return shadowOf(manager).size();
    }

    @Test
    public void remindsOncePerDateAndMovesTheThresholdADayOn() {
        // Long.MAX_VALUE / 4096 kB is Long.MAX_VALUE / 4 bytes, so free memory is huge and memory
        // use stays far below the notice threshold.
        setAvailableKb(Long.MAX_VALUE / 4096);
        // Taken before idling, this is the clock value once the twelve hours below have passed.
        long now = 12 * 60 * MINUTE + ShadowSystem.currentTimeMillis();
        noticesAfter(12 * 60 * MINUTE);
        // The last clean is set two days before now, which is enough for the first reminder.
        CleanTimeStore.saveLastCleanTimeMillis(app, now - 2 * 24 * 60 * MINUTE);
        Robolectric.buildService(GalleryService.class).create();
        assertEquals(app.getString(R.string.no_scan_notification_title),
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The counter is 1 after the first reminder and 2 after the second one below.
        assertEquals(1, ControlPrefs.getInt("Move_One_Open", app));

        // Just past midnight: a new date, but less than the three days now needed.
        manager.cancelAll();
        Calendar midnight = Calendar.getInstance();
        // 00:01 on the next date, which lies after now and less than a day on.
        midnight.setTimeInMillis(now + 24 * 60 * MINUTE);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 1);
        assertEquals(0, noticesAfter(midnight.getTimeInMillis() - now));
        // A full day later the gap since the saved clean passes three days, and one reminder
        // appears.
        assertEquals(1, noticesAfter(24 * 60 * MINUTE));
        assertEquals(2, ControlPrefs.getInt("Move_One_Open", app));
    }

    @Test
    public void memoryNoticeAtSeventyPercentAtMostHourlyOpensTheBoost() throws Exception {
        long totalKb;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line of Linux's /proc/meminfo is MemTotal in kB; stripping the non-digits
            // leaves the number.
            totalKb = Long.parseLong(meminfo.readLine().replaceAll("\\D+", ""));
        }
        // Half the memory free is 50% in use, under the threshold, so nothing is posted even after
        // more than an hour.
        setAvailableKb(totalKb / 2);
        Robolectric.buildService(GalleryService.class).create();
        assertEquals(0, noticesAfter(61 * MINUTE));
        // 29.5% free means 70.5% in use, which the notice shows as 70%.
        setAvailableKb((long) (totalKb * 0.295));
        assertEquals(1, noticesAfter(MINUTE));
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("70% of memory in use. Tap to boost.", ((TextView) notice.contentView
                .apply(app, new FrameLayout(app)).findViewById(R.id.content)).getText().toString());

        manager.cancelAll();
        // After cancelAll, no second notice comes within 59 minutes of the first, but one does at
        // 61, so notices are at most an hour apart.
        assertEquals(0, noticesAfter(59 * MINUTE));
        assertEquals(1, noticesAfter(2 * MINUTE));

        // The tap starts CleanMemoryActivity and then MainActivity, in that order in the started
        // queue.
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CleanMemoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDestroyedServiceEndsItsReminderLoop() {
        // The test counts on a running loop starting a service within a minute; after destroy,
        // none is started.
        Robolectric.buildService(GalleryService.class).create().destroy();
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
