/*
 * Robolectric tests that feed the app's messaging services fake incoming intents and check what
 * they start, post or log. push builds MyFirebaseMessagingService with an intent carrying one
 * extra, then runs create and a single start command. The first test reads the shadow
 * application's started-service queue before and after the shadow ActivityManager reports
 * GalleryService as running. The second reads back the posted notification and the instance-id
 * service's log line. getNextStartedService removes what it returns, so each read sees only
 * services started since the previous read.
 */
package com.nordevo.booster.antivirus.addsmallfunctioncx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.activity.WelcomeActivity;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.MyFirebaseInstanceIDService;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.MyFirebaseMessagingService;
import com.nordevo.booster.antivirus.photo.lock.GalleryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The start command runs with flags 0 and start id 1, the first start of a newly created
     * service.
     */
    private static ServiceController<MyFirebaseMessagingService> push(String key, String value) {
        return Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION).putExtra(key, value)).create().startCommand(0, 1);
    }

    @Test
    public void dataStartsTheGalleryServiceOnlyWhenItIsNotRunning() {
        // The queue is emptied first so the next read returns the service this push started, not
        // one queued during startup.
        shadowOf(app).clearStartedServices(); // those of the app start
        push("wake", "1");
        assertEquals(GalleryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GalleryService.class);
        // Once GalleryService is reported as running, a second identical push is expected to start
        // nothing; that is the case checked below.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        push("wake", "1");
        // Null means the queue is empty, since the first read already took the only earlier entry.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationIsShownAndOpensTheStartScreenAndATokenRefreshIsLogged() {
        // The key is the notification-body field of a push payload; its text is expected unchanged
        // as the notification's body.
        push("gcm.notification.body", "Scan your phone today");
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The title comes from a string resource, not from the message.
        assertEquals(app.getString(R.string.activity_remote_antivirus_text), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Scan your phone today", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        // The expected line is built from the current token, so the check holds whatever getToken
        // returns.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION)).create().startCommand(0, 1);
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
