// Stand-in for the GCM client library's registrar: plain device/manifest checks, the stored
// registration id, and the registration intent sent to the GCM service (which nothing answers here).
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Throws UnsupportedOperationException below API 8; only logs when the GCM service package is
	 * not installed.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
		try {
			context.getPackageManager().getPackageInfo(GCMConstants.GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Only logged here, while the library throws when this package is missing.
			Log.w(TAG, "Device does not have package " + GCMConstants.GSF_PACKAGE);
		}
	}

	/** Logs a warning when the app declares no GCMIntentService; never throws. */
	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SERVICES);
			if (info.services != null) {
				for (ServiceInfo service : info.services) {
					if (service.name != null && service.name.endsWith(".GCMIntentService")) {
						return;
					}
				}
			}
			// Only logged here, while the library's check throws IllegalStateException when the
			// manifest lacks what GCM needs, and it inspects receivers and permissions, not
			// services.
			Log.w(TAG, "No GCMIntentService declared in the manifest of " + packageName);
		} catch (Exception e) {
			Log.w(TAG, "Could not read the manifest of " + packageName, e);
		}
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		// Returns whatever is stored, while the library also drops an id that was stored under an
		// older app version.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** Stores the registration id; null or "" clears it. */
	static void setRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (regId == null || regId.isEmpty()) {
			editor.remove(PROPERTY_REG_ID);
		} else {
			editor.putString(PROPERTY_REG_ID, regId);
		}
		editor.commit();
	}

	/**
	 * Sends the registration request the GCM service would receive. The answer, if any, arrives
	 * later at the app's GCMIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		String senders = TextUtils.join(",", senderIds);
		try {
			Intent intent = new Intent(GCMConstants.INTENT_TO_GCM_REGISTRATION);
			intent.setPackage(GCMConstants.GSF_PACKAGE);
			intent.putExtra(GCMConstants.EXTRA_APPLICATION_PENDING_INTENT,
					PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			intent.putExtra(GCMConstants.EXTRA_SENDER, senders);
			if (context.startService(intent) == null) {
				Log.w(TAG, "No GCM service answered the registration for " + senders);
			}
		} catch (Exception e) {
			Log.w(TAG, "Could not send the registration for " + senders, e);
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
