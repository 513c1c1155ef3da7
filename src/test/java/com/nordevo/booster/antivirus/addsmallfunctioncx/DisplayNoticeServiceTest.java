/*
 * Checks the ongoing status notification posted by DisplayNoticeService. Memory, storage, last
 * clean time and battery are set through Robolectric shadows and the app's own stores before the
 * service is created and started. The notification's remote views are then inflated so their texts
 * can be read. Turning the notice off and sending another start command must remove it.
 */
package com.nordevo.booster.antivirus.addsmallfunctioncx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.ControlPrefs;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.DisplayNoticeService;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.util.CleanTimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class DisplayNoticeServiceTest {

    @Test
    public void postsTheStatusNoticeAndRemovesItWhenSwitchedOff() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB in total and 1L << 30 is 1 GiB available.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 4 GB of storage in 4 KB blocks, 1 GB of it free; the last scan was three days ago.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        // 3 * 24 * 3600 is 259200, and multiplying by 1000L in long arithmetic gives 259,200,000
        // ms, three days.
        CleanTimeStore.saveLastCleanTimeMillis(app, ShadowSystem.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));

        ServiceController<DisplayNoticeService> service = Robolectric.buildService(DisplayNoticeService.class).create();
        // Idling after create lets work posted during creation run before the start command.
        shadowOf(Looper.getMainLooper()).idle();
        service.startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply inflates the remote views against a new parent, so the texts can be read as
        // ordinary views.
        View shown = notice.contentView.apply(app, new FrameLayout(app));
        // 1 << 18 free blocks of 4096 bytes are 1 GiB, shown as 1024 MB, and 2^18 of 2^20 blocks
        // is 25%.
        assertEquals("Free space: 1024 MB (25%)", ((TextView) shown.findViewById(R.id.tv_notice_free)).getText());
        assertEquals("Last scan: 3 days ago", ((TextView) shown.findViewById(R.id.tv_notice_scan)).getText());
        assertEquals("Battery: 80%", ((TextView) shown.findViewById(R.id.tv_notice_battery)).getText());
        // Because getIntExtra defaults to 0, a missing extra fails the check against 11.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(CleanMemoryActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(11, tap.getIntExtra("long_dispaly_notication_cl", 0));

        // Only the next start command, with a new start id, picks up the switched-off setting and
        // removes the notice, leaving no notifications.
        ControlPrefs.setNoticeEnabled(app, false);
        service.startCommand(0, 2);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
