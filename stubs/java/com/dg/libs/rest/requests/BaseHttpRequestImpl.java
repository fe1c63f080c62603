// Stand-in for the REST client library's request base: a small real HTTP request over
// HttpURLConnection whose outcome is handed to the callback on the main looper.
package com.dg.libs.rest.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dg.libs.rest.HttpRequest;
import com.dg.libs.rest.callbacks.HttpCallback;
import com.dg.libs.rest.client.BaseRestClient;
import com.dg.libs.rest.domain.ResponseStatus;
import com.dg.libs.rest.parsers.HttpResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses fill the parameters in {@link #prepareParams()} and start the request from
 * {@link #execute()} with {@link #runRequest(String)}. Parameters always go out URL-encoded in the
 * query string; a POST also sends {@link #getBody()} as UTF-8. The client's headers go with every
 * request.
 */
public abstract class BaseHttpRequestImpl<T> implements HttpRequest {

	private static final String TAG = "HttpRequest";

	/** Status code given to the callback when no answer could be read (connection or I/O failure). */
	private static final int STATUS_CONNECTION_FAILED = -1;
	/** Status code given to the callback when a 2xx body could not be parsed. */
	private static final int STATUS_PARSE_FAILED = 0;

	private static final int TIMEOUT_MILLIS = 10000;

	private final BaseRestClient client;
	private final HttpResponseParser<T> parser;
	private final HttpCallback<T> callback;
	private final List<String[]> params = new ArrayList<String[]>();

	protected BaseHttpRequestImpl(Context context, BaseRestClient.RequestMethod requestMethod,
			HttpResponseParser<T> parser, HttpCallback<T> callback) {
		this.client = new BaseRestClient(requestMethod);
		this.parser = parser;
		this.callback = callback;
	}

	/** Adds the request's parameters with {@link #addParam(String, String)}; called on every run. */
	protected abstract void prepareParams();

	@Override
	public void executeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		}, "HttpRequest-" + getClass().getSimpleName()).start();
	}

	/** A null value is sent as an empty string. */
	protected void addParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public BaseRestClient getClient() {
		return client;
	}

	/** The body a POST sends; none by default. */
	protected String getBody() {
		return null;
	}

	/**
	 * Sends the request to url on the calling thread and posts the outcome to the callback on the
	 * main looper. Runs of the same request object do not overlap.
	 */
	protected synchronized void runRequest(String url) {
		HttpURLConnection connection = null;
		int code;
		String message;
		String responseBody;
		try {
			params.clear();
			prepareParams();
			String fullUrl = appendQuery(url, encodeParams());
			BaseRestClient.RequestMethod method = client.getRequestMethod();

			connection = (HttpURLConnection) new URL(fullUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : client.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			String body = getBody();
			if (method == BaseRestClient.RequestMethod.POST && body != null) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}

			code = connection.getResponseCode();
			message = connection.getResponseMessage();
			if (code < 200 || code > 299) {
				deliverError(code, message);
				return;
			}
			responseBody = readFully(connection.getInputStream());
		} catch (Exception e) {
			Log.w(TAG, "request to " + url + " failed", e);
			deliverError(STATUS_CONNECTION_FAILED, String.valueOf(e.getMessage()));
			return;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		final T result;
		try {
			result = parser.parse(responseBody);
		} catch (Exception e) {
			Log.w(TAG, "could not parse the answer from " + url, e);
			deliverError(STATUS_PARSE_FAILED, String.valueOf(e.getMessage()));
			return;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		}
	}

	private void deliverError(int code, String message) {
		if (callback == null) {
			return;
		}
		final ResponseStatus status = new ResponseStatus(code, message);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onHttpError(status);
			}
		});
	}

	private String encodeParams() {
		StringBuilder query = new StringBuilder();
		for (String[] param : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(param[0], StandardCharsets.UTF_8));
			query.append('=');
			query.append(URLEncoder.encode(param[1] == null ? "" : param[1], StandardCharsets.UTF_8));
		}
		return query.toString();
	}

	private static String appendQuery(String url, String query) {
		if (query.isEmpty()) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	private static String readFully(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
