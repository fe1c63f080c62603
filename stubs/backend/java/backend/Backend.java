// Stand-in for the app's backend server (not reachable here): serves the version, store list, ad images,
// promo/popup/delivery pages, registration and AR-usage calls, plus a walking-directions service, from a data folder.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on localhost. Files are read from the data folder on each request; a missing file answers 404.
 * Run alone with {@code java -cp <classes> backend.Backend <port> <dataDir>}, or from tests with {@link #start}.
 */
public class Backend {

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private volatile boolean verbose;
	private final List<String> registrations = new CopyOnWriteArrayList<>();
	private final List<String> arUsageIds = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();

	private Backend(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Binds localhost:port (0 picks a free port) and starts serving dataDir. */
	public static Backend start(int port, File dataDir) throws IOException {
		Backend b = new Backend(port, dataDir);
		b.server.start();
		return b;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The port actually bound. */
	public int port() { return server.getAddress().getPort(); }

	/** Each registration POST body, in order. */
	public List<String> registrations() { return new ArrayList<>(registrations); }

	/** Each AR-usage request's id parameter, in order. */
	public List<String> arUsageIds() { return new ArrayList<>(arUsageIds); }

	/** Each request's path and query, in order. */
	public List<String> requests() { return new ArrayList<>(requests); }

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File dir = new File(args.length > 1 ? args[1] : "stubs/backend/data");
		Backend b = start(port, dir);
		b.verbose = true;
		System.out.println("Backend serving " + dir.getAbsolutePath() + " at http://localhost:" + b.port() + "/");
		System.out.println("  GET /version?id=  GET /places  GET /ads/<n>.png  GET /promo/<page>/<v>  GET /popup/<v>"
				+ "  GET /popupupdate/<v>  GET /delivery  GET /deliveryad.png  POST /registration  GET /arusage?id="
				+ "  GET /directions/json?origin=&destination=");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String rawQuery = ex.getRequestURI().getRawQuery();
			String target = rawQuery == null ? path : path + "?" + rawQuery;
			requests.add(target);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (verbose) System.out.println(ex.getRequestMethod() + " " + target + (body.isEmpty() ? "" : "  body: " + body));
			Map<String, String> q = query(rawQuery);
			String[] seg = path.substring(1).split("/");
			if (path.equals("/version")) {
				file(ex, "version.json", "application/json");
			} else if (path.equals("/places")) {
				file(ex, "places.json", "application/json");
			} else if (seg[0].equals("ads") && seg.length == 2 && seg[1].matches("[0-9]+\\.png")) {
				file(ex, "ads/" + seg[1], "image/png");
			} else if (seg[0].equals("promo") && seg.length == 3) {
				page(ex, "promo.html", "Promotion page " + seg[1] + ", ad version " + seg[2]);
			} else if ((seg[0].equals("popup") || seg[0].equals("popupupdate")) && seg.length == 2) {
				page(ex, "popup.html", (seg[0].equals("popup") ? "Popup" : "Popup update") + " version " + seg[1]);
			} else if (path.equals("/delivery")) {
				page(ex, "delivery.html", "Delivery");
			} else if (path.equals("/deliveryad.png")) {
				file(ex, "deliveryad.png", "image/png");
			} else if (path.equals("/registration") && ex.getRequestMethod().equals("POST")) {
				registrations.add(body);
				send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/arusage")) {
				arUsageIds.add(q.get("id"));
				send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/directions/json")) {
				send(ex, 200, "application/json", directions(q.get("origin"), q.get("destination")).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void file(HttpExchange ex, String name, String type) throws IOException {
		File f = new File(dataDir, name);
		if (f.isFile()) send(ex, 200, type, Files.readAllBytes(f.toPath()));
		else send(ex, 404, "text/plain", ("Not found: " + name).getBytes(StandardCharsets.UTF_8));
	}

	private void page(HttpExchange ex, String name, String title) throws IOException {
		File f = new File(dataDir, name);
		byte[] html = f.isFile() ? Files.readAllBytes(f.toPath())
				: ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
						.getBytes(StandardCharsets.UTF_8);
		send(ex, 200, "text/html; charset=utf-8", html);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null || raw.isEmpty()) return m;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Parses "lat,lng"; null when missing or invalid. */
	private static double[] point(String s) {
		if (s == null) return null;
		String[] p = s.split(",");
		if (p.length != 2) return null;
		try {
			double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
			if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) return null;
			return new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The straight way from origin to destination in 4 equal steps, in the Directions JSON shape. */
	static String directions(String origin, String destination) {
		double[] a = point(origin), b = point(destination);
		// Only a "lat,lng" pair is accepted here, and anything else gives INVALID_REQUEST with no
		// routes, whereas the public Directions service also takes addresses and reports one it
		// cannot find with other statuses.
		if (a == null || b == null) return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
		double[][] pts = new double[5][];
		// The route here is the straight segment cut at five evenly spaced points, for example 0,0
		// to 4,8 gives 0,0 then 1,2 up to 4,8, while the public service follows roads or paths.
		// Parameters other than origin and destination, such as mode, are ignored here.
		for (int i = 0; i < 5; i++) pts[i] = new double[] { a[0] + (b[0] - a[0]) * i / 4, a[1] + (b[1] - a[1]) * i / 4 };
		StringBuilder steps = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			if (i > 0) steps.append(',');
			// Each step carries only start_location and end_location, while the public service
			// also gives each step a distance, a duration, instructions and its own polyline.
			steps.append("{\"start_location\":").append(loc(pts[i])).append(",\"end_location\":").append(loc(pts[i + 1])).append('}');
		}
		return "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\"" + jsonEscape(encode(pts))
				+ "\"},\"legs\":[{\"steps\":[" + steps + "]}]}]}";
	}

	private static String loc(double[] p) {
		return String.format(Locale.ROOT, "{\"lat\":%.6f,\"lng\":%.6f}", p[0], p[1]);
	}

	/** Google's encoded polyline format. */
	static String encode(double[][] pts) {
		StringBuilder sb = new StringBuilder();
		long prevLat = 0, prevLng = 0;
		for (double[] p : pts) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encodeValue(lat - prevLat, sb);
			encodeValue(lng - prevLng, sb);
			prevLat = lat;
			prevLng = lng;
		}
		return sb.toString();
	}

	private static void encodeValue(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	private static String jsonEscape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
