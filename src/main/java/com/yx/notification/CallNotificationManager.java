/*
 * Shows and cancels the call status-bar notifications. Outgoing and incoming calls share one id,
 * and the in-call notification uses a second, ongoing id. All three show methods go through show,
 * which builds the channel on newer Android. Its content intent reopens the given activity, and
 * for incoming calls it adds an answer action with its own PendingIntent. Cancelling reads the
 * context from SdkConfig, while showing uses the context passed in.
 */
package com.yx.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.yx.common.SdkConfig;

/**
 * 通话状态栏通知：呼出中 / 来电（可直接接听）/ 通话中（常驻）。点击回到通话界面。
 */
public class CallNotificationManager {

	/**
	 * Shared by all three notification kinds.
	 */
	private static final String CHANNEL_ID = "usdk_call";
	/** 呼出中、来电 */
	private static final int ID_CALL = 10200;
	/** 通话中（常驻） */
	private static final int ID_ONGOING = 10201;

	private static class InstanceHolder {
		private static final CallNotificationManager INSTANCE = new CallNotificationManager();
	}

	private CallNotificationManager() {
	}

	public static CallNotificationManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 呼出中 */
	public void showCallingNotification(Context context, String name, Bitmap head, String activityClass) {
		// Uses ID_CALL, so it replaces an incoming-call notification and is replaced by one.
		show(context, ID_CALL, name, "正在呼叫...", head, activityClass, false, false);
	}

	/** 来电，带"接听"按钮；标题为对方名字（调用方不给 title） */
	public void showIncomingNotification(Context context, String title, String name, Bitmap head,
			String activityClass) {
		// The title argument is not used; both the title and the text are built from name.
		show(context, ID_CALL, name, name + " 来电", head, activityClass, false, true);
	}

	/** 通话中，显示通话时长 */
	public void showInCallNotification(Context context, String name, Bitmap head, String time, String activityClass) {
		// Removes the ringing or calling notification first, so only the ongoing one stays once
		// the call connects.
		cancelNotification();
		// A null time becomes an empty string, so the text still reads "通话中 ".
		show(context, ID_ONGOING, name, "通话中 " + (time == null ? "" : time), head, activityClass, true, false);
	}

	public void cancelNotification() {
		// Cancelling uses SdkConfig's context; if that is null, nothing is cancelled.
		NotificationManager nm = manager(SdkConfig.getInstance().getContext());
		if (nm != null) {
			nm.cancel(ID_CALL);
		}
	}

	public void cancelOngoingNotification() {
		NotificationManager nm = manager(SdkConfig.getInstance().getContext());
		if (nm != null) {
			nm.cancel(ID_ONGOING);
		}
	}

	public void clearNotifications() {
		cancelNotification();
		cancelOngoingNotification();
	}

	/**
	 * Returns null for a null context, and every caller treats that as a silent no-op.
	 */
	private static NotificationManager manager(Context context) {
		return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void show(Context context, int id, String title, String text, Bitmap head, String activityClass,
			boolean ongoing, boolean answerAction) {
		NotificationManager nm = manager(context);
		if (nm == null) {
			return;
		}
		Notification.Builder builder;
		// On Android 8 and later a notification needs a channel. Creating a channel that already
		// exists with the same id is allowed, so calling this on every show is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Ongoing notifications cannot be swiped away and do not auto-cancel; the others disappear
		// when tapped.
		builder.setSmallIcon(android.R.drawable.sym_action_call).setContentTitle(title).setContentText(text)
				.setOngoing(ongoing).setAutoCancel(!ongoing).setContentIntent(open(context, activityClass, false, 0));
		if (head != null) {
			builder.setLargeIcon(head);
		}
		if (answerAction) {
			// The answer action uses request code 1 (10301). Extras are ignored when
			// PendingIntents are matched, so with the same code FLAG_UPDATE_CURRENT would make the
			// plain tap intent and the answer intent one entry.
			builder.addAction(new Notification.Action.Builder(android.R.drawable.sym_action_call, "接听",
					open(context, activityClass, true, 1)).build());
		}
		nm.notify(id, builder.build());
	}

	/** 回到通话界面；answer 时带 FROM_NOTIFICATION，来电界面据此直接接听 */
	private static PendingIntent open(Context context, String activityClass, boolean answer, int requestCode) {
		Intent intent = new Intent();
		// activityClass must be a fully qualified class name in this app's own package.
		intent.setClassName(context.getPackageName(), activityClass);
		// NEW_TASK is required to start an activity from outside an activity; SINGLE_TOP reuses a
		// call screen already on top instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (answer) {
			intent.putExtra("FROM_NOTIFICATION", true);
		}
		// FLAG_IMMUTABLE is required on Android 12 and later; FLAG_UPDATE_CURRENT refreshes the
		// extras of an existing matching PendingIntent.
		return PendingIntent.getActivity(context, 10300 + requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
