// Stand-in for the REST client library's client: holds the request method and the headers a
// request sends.
package com.dg.libs.rest.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRestClient {

	public enum RequestMethod {
		GET, POST
	}

	private final RequestMethod requestMethod;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public BaseRestClient(RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	/** Sets a header sent with every run of the request; a second call with the same name replaces it. */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return Collections.unmodifiableMap(headers);
	}
}
