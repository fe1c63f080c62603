/*
 * Fetches a walking route between two LatLngs and hands back two point lists. getPoints runs
 * readRoute on a new thread. readRoute builds the request URL, reads the JSON reply and fills the
 * lists from the first route's first leg and its overview polyline. Any exception there becomes
 * onError, and the result is posted to the main looper, so listeners may touch the map directly.
 */
package org.lanvalix.places.overlays;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The walking route between two points, asked of the directions service.
 */
public class MapRoute {
	private static final String TAG = MapRoute.class.getSimpleName();

	/** The directions service; origin, destination and mode are added as query parameters. */
	public static String directionsURL = "http://localhost:8765/directions/json";

	public interface RouteListener {
		/**
		 * routePoints: the start of the first step and the end of every step; polylinePoints: the
		 * decoded overview polyline.
		 */
		void onDetermined(List<LatLng> routePoints, List<LatLng> polylinePoints);
		void onError();
	}

	private final LatLng source;
	private final LatLng target;

	public MapRoute(LatLng source, LatLng target) {
		this.source = source;
		this.target = target;
	}

	/**
	 * Asks the service on a background thread; the listener is called on the main looper, with
	 * onError() for any failure (connection, HTTP status, status not OK, missing fields).
	 */
	public void getPoints(final RouteListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// Only this thread fills the lists; it hands them over through handler.post and
				// does not touch them afterwards.
				final List<LatLng> routePoints = new ArrayList<LatLng>();
				final List<LatLng> polylinePoints = new ArrayList<LatLng>();
				boolean ok;
				try {
					readRoute(routePoints, polylinePoints);
					ok = true;
				} catch (Exception e) {
					Log.e(TAG, "Route not available", e);
					ok = false;
				}
				final boolean determined = ok;
				handler.post(new Runnable() {
					public void run() {
						if (determined)
							listener.onDetermined(routePoints, polylinePoints);
						else
							listener.onError();
					}
				});
			}
		}, "MapRoute").start();
	}

	private void readRoute(List<LatLng> routePoints, List<LatLng> polylinePoints) throws Exception {
		// Locale.ROOT keeps a dot as the decimal separator whatever the device locale, and %f
		// writes six decimals, so 22.3 becomes 22.300000.
		String url = String.format(Locale.ROOT, "%s?origin=%f,%f&destination=%f,%f&mode=walking",
				directionsURL, source.latitude, source.longitude, target.latitude, target.longitude);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading are each capped at 10 seconds; a timeout throws and ends in
		// onError.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		JsonNode root;
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			root = new ObjectMapper().readTree(in);
		} finally {
			// The tree is read in full before the disconnect, which runs even when the status
			// check throws.
			connection.disconnect();
		}
		if (!"OK".equals(root.path("status").asText()))
			throw new Exception("status " + root.path("status").asText());
		// path never returns null, so a missing routes or legs key ends at the steps check rather
		// than in a NullPointerException.
		JsonNode route = root.path("routes").path(0);
		JsonNode steps = route.path("legs").path(0).path("steps");
		if (!steps.isArray() || steps.size() == 0)
			throw new Exception("no steps");
		// n steps give n + 1 route points: the first step's start, then the end of every step.
		routePoints.add(toLatLng(steps.get(0).path("start_location")));
		for (JsonNode step : steps)
			routePoints.add(toLatLng(step.path("end_location")));
		JsonNode encoded = route.path("overview_polyline").path("points");
		if (!encoded.isTextual())
			throw new Exception("no overview polyline");
		polylinePoints.addAll(decodePolyline(encoded.asText()));
	}

	private static LatLng toLatLng(JsonNode location) throws Exception {
		// Unlike path, get returns null for a missing key, hence the null checks before isNumber.
		JsonNode lat = location.get("lat"), lng = location.get("lng");
		if (lat == null || lng == null || !lat.isNumber() || !lng.isNumber())
			throw new Exception("bad location " + location);
		return new LatLng(lat.asDouble(), lng.asDouble());
	}

	/**
	 * Google's encoded polyline: per point the latitude and longitude deltas (1e-5 degrees), each
	 * zig-zag signed and written as 5-bit groups plus 63, low group first, 0x20 marking "more".
	 */
	static List<LatLng> decodePolyline(String encoded) {
		List<LatLng> points = new ArrayList<LatLng>();
		int index = 0;
		long lat = 0, lng = 0;
		while (index < encoded.length()) {
			long[] delta = new long[2];
			for (int k = 0; k < 2; k++) {
				long result = 0;
				int shift = 0;
				int b;
				do {
					if (index >= encoded.length())
						throw new IllegalArgumentException("truncated polyline");
					b = encoded.charAt(index++) - 63;
					result |= (long) (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// Undoes the zig-zag sign: an even result is halved, and an odd one becomes the
				// complement of its half. '@' gives b = 1, so result 1 and delta -1; 'A' gives 2
				// and delta +1; '?' gives 0.
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
			}
			lat += delta[0];
			lng += delta[1];
			// The running totals are in units of 1e-5 degrees, so "@?" decodes to one point at
			// latitude -0.00001, longitude 0.
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
