/*
 * Handles incoming Firebase messages. A data payload logs an event and starts GalleryService if it
 * is not running. A notification payload does the same and also shows a local notification with
 * the message body. A message carrying both runs both blocks, each with its own running check.
 * Every message ends by logging the current token as a user_id event.
 */
package com.nordevo.booster.antivirus.addsmallfunctioncx.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.activity.WelcomeActivity;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.NoticeHelper;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.photo.lock.GalleryService;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// The running check prevents repeated start requests when GalleryService is already up.
		if (remoteMessage.getData().size() > 0) {
			EventTracker.getInstance(this).logEvent(
					"FCM通知",
					"接收到data");

			if (!NoticeHelper.isServiceRunning(this,
					GalleryService.class.getName())) {
				// 锁屏服务没有开启时启动它

				EventTracker.getInstance(this).logEvent(
						"FCM唤醒", "FCMdata唤醒");
				startService(new Intent(this, GalleryService.class));
			}
		}
		if (remoteMessage.getNotification() != null) {
			EventTracker.getInstance(this).logEvent(
					"FCM通知",
					"接收到消息");

			if (!NoticeHelper
					.isServiceRunning(this,
							GalleryService.class.getName())) {
				// 锁屏服务没有开启时启动它

				EventTracker.getInstance(this).logEvent(
						"FCM唤醒", "FCM唤醒");
				startService(new Intent(this, GalleryService.class));
			}
			// Only the body is used; the title always comes from a string resource.
			showNotification(remoteMessage.getNotification().getBody());

		}

		// 刷新currentToken
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		EventTracker.getInstance(this).logEvent(
				"user_id", refreshedToken);
	}

	private void showNotification(String messageBody) {
		Intent intent = new Intent(this, WelcomeActivity.class);
		// CLEAR_TOP reuses an existing WelcomeActivity in the task, dropping any activities above
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT makes the intent usable once, so a second tap on the same notification
		// does nothing.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.san_cx)
				.setLargeIcon(BitmapFactory.decodeResource(AntiVirusApplication.appContext.getResources(), R.drawable.ic_launcher))
				.setContentTitle(getResources().getString(R.string.activity_remote_antivirus_text))
				.setContentText(messageBody)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 0 makes each new message replace the previous notification from this
		// service.
		notificationManager.notify(0, notificationBuilder.build());
	}

}
