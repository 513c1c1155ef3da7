/*
 * Follows the no-scan reminder from its notification to its dialog, and from the dialog's OK
 * button to the scan screen. NoticeHelper posts the notification, and the intent saved in its
 * content PendingIntent launches NoScanDialogActivity. The OK click is expected to start two
 * activities and finish the dialog.
 */
package com.nordevo.booster.antivirus.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.NoticeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NoScanDialogActivityTest {

    @Test
    public void reminderOpensTheDialogWhoseOkOpensTheScanOverTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        NoticeHelper.showNotification(app);

        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent is reused to build the dialog, so it starts with the same extras a tap
        // would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NoScanDialogActivity.class.getName(), tap.getComponent().getClassName());

        NoScanDialogActivity dialog =
                Robolectric.buildActivity(NoScanDialogActivity.class, tap).setup().get();
        assertEquals(app.getString(R.string.no_scan_message),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // Runs anything the click handler posted before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Most recent first: MD5Activity on top of MainActivity.
        ShadowActivity shadow = shadowOf(dialog);
        Intent scan = shadow.getNextStartedActivity();
        assertEquals(MD5Activity.class.getName(), scan.getComponent().getClassName());
        // The default of false makes the check fail when the extra is missing, not only when it is
        // false.
        assertTrue(scan.getBooleanExtra("from_dialog", false));
        assertEquals(MainActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // The dialog finishes itself once both screens are started.
        assertTrue(dialog.isFinishing());
    }
}
