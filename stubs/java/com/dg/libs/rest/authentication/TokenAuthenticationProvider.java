// Stand-in for the REST client library's token authentication setup: only keeps the application
// context; no token is ever added to a request.
package com.dg.libs.rest.authentication;

import android.content.Context;

public final class TokenAuthenticationProvider {

	private static Context appContext;

	private TokenAuthenticationProvider() {
	}

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}
}
