/*
 * Helpers shared by the Robolectric tests. startBackend() resets the static image state of AQuery,
 * copies the Backend's data into the test's folder and starts the Backend on PORT.
 * bindLocationService() must run before an activity binds LocationUtility, so that the bind
 * returns the instance the test then feeds with fixes. await() runs the main looper's work until a
 * condition holds, for results that come from the Backend over other threads.
 */
package org.lanvalix.places;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.location.Location;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import org.lanvalix.places.sensors.LocationUtility;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Shared test steps: the backend stand-in, the host's part of binding LocationUtility, waiting. */
public final class TestSupport {

	public static final int PORT = 8765;

	/**
	 * Starts the backend on the port the URL strings name, serving a copy of its bundled data, and
	 * drops AQuery's static caches and pending image tasks, which would otherwise outlive each
	 * test's app (a task whose answer went to an earlier test's looper holds back its URL).
	 */
	public static Backend startBackend(File dataDir) throws IOException {
		// A new cache folder on every call, so images cached in one test are never served in
		// another.
		AQUtility.setCacheDir(Files.createTempDirectory("aquery").toFile());
		BitmapAjaxCallback.clearCache();
		ImageTasks.clear();
		// The path is relative, so it depends on the folder the tests are run from.
		Path source = new File("stubs/backend/data").toPath();
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk lists a directory before what is in it, so each folder exists before
			// files are copied into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = dataDir.toPath().resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return Backend.start(PORT, dataDir);
	}

	/** Idles the main looper until the condition holds, failing after 10 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check, so that callbacks posted by background
			// threads run and can make the condition true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// The condition is checked before the deadline, so a condition that holds on the last
			// pass still succeeds.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// The short sleep gives the network threads time to make progress between passes.
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Does what the host does when an activity binds LocationUtility, and returns the service. */
	public static LocationUtility bindLocationService() {
		// setupService runs the service's create lifecycle; its binder is then registered, so that
		// every later bindService for this component gets it.
		LocationUtility service = Robolectric.setupService(LocationUtility.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LocationUtility.class),
				service.onBind(null));
		return service;
	}

	public static Location location(double lat, double lng) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/**
	 * The subclass exists only so that clearTasks() can be called from inside the
	 * BitmapAjaxCallback hierarchy.
	 */
	private static class ImageTasks extends BitmapAjaxCallback {
		static void clear() {
			clearTasks();
		}
	}

	private TestSupport() {}
}
