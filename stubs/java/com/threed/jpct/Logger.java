// Stand-in for the jPCT-AE 3D engine: Logger, which writes to the Android log.
package com.threed.jpct;

import android.util.Log;

public final class Logger {
	private Logger() {
	}

	public static void log(String message) {
		Log.i("jPCT-AE", message);
	}
}
