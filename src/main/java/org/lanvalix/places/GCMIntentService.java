/*
 * Handles the GCM callbacks of the base service. A new registration id is posted to the server
 * together with the stored user id, while unregistering and errors are only logged. Each push
 * message becomes one notification. Tapping it brings MainActivity forward with showPopup set, so
 * the home screen repeats its version check.
 */
package org.lanvalix.places;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dg.libs.rest.callbacks.HttpCallback;
import com.dg.libs.rest.domain.ResponseStatus;
import com.google.android.gcm.GCMBaseIntentService;

import org.lanvalix.places.communication.RegistrationService;
import org.lanvalix.places.util.DataUtil;

/**
 * Receives the GCM registration id, which is sent to the server with the user id, and push
 * messages, which put up a notification that brings the home screen up with the showPopup extra.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	/** The sender id MainActivity registers with. */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifications on API 26 and later must name a channel, and this is the one every message
	 * uses.
	 */
	private static final String CHANNEL_ID = "push";

	/**
	 * The id is fixed, so each new message replaces the previous notification instead of adding
	 * another.
	 */
	private static final int NOTIFICATION_ID = 1;

	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "registered");
		String userId = DataUtil.getUserId(context);
		// This runs on the service's worker thread, so the request can run here.
		RegistrationService.getRegistrationRequest(context, registrationId, userId, new HttpCallback<Void>() {
			@Override
			public void onSuccess(Void responseData) {
				Log.d(TAG, "registration sent");
			}

			@Override
			public void onHttpError(ResponseStatus responseStatus) {
				Log.e(TAG, "http error in registration: " + responseStatus.getStatusCode());
			}
		}).execute();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		Log.i(TAG, "message received: " + message);

		// MainActivity reads showPopup in onNewIntent/onResume and runs the version check again.
		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.putExtra("showPopup", true);
		// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and hands this
		// intent to it. Any screens above it are closed, so no second home screen is stacked.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent whose extras each
		// message refreshes. From API 31 a pending intent must state whether it is mutable, hence
		// FLAG_IMMUTABLE.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists changes nothing but its name, so this can run
			// on every message.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.kfclogo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// A push without the message extra still shows a notification, with the title only.
		if (message != null) {
			builder.setContentText(message);
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "error: " + errorId);
	}
}
