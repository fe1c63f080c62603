// Stand-in for the GCM client library's constants: the intent actions and extras exchanged with
// the GCM service.
package com.google.android.gcm;

public final class GCMConstants {

	/** Sent to the GCM service to ask for a registration id. */
	public static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
	/** Sent by the GCM service with the result of a registration or unregistration. */
	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	/** Sent by the GCM service with a pushed message. */
	public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	/** Package of the GCM service. */
	public static final String GSF_PACKAGE = "com.google.android.gsf";

	public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
	public static final String EXTRA_SENDER = "sender";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	private GCMConstants() {
	}
}
