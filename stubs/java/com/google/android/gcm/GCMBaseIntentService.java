// Stand-in for the GCM client library's base intent service: turns the GCM service's intents into
// calls of the abstract callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService(String... senderIds) {
		// The sender ids are dropped here, while the library's service keeps them.
		super("GCMIntentService");
	}

	/** Called after a registration id was received and stored. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** Called after the stored registration id was cleared; gets the id that was stored. */
	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/**
	 * Handles an intent as the GCM service would send it. Public so tests can call it directly on
	 * a created service.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = this;
		String action = intent.getAction();
		if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String registrationId = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else if (error != null) {
				onError(context, error);
			} else {
				Log.w(TAG, "Registration intent without a result");
			}
		} else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			// Every message goes to onMessage here, while the library sends a deleted-messages
			// notice to onDeletedMessages instead.
			onMessage(context, intent);
		} else {
			Log.w(TAG, "Unknown action " + action);
		}
	}
}
