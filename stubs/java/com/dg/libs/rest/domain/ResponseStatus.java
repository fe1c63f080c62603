// Stand-in for the REST client library's response status: an HTTP status code and its message.
package com.dg.libs.rest.domain;

public class ResponseStatus {

	private final int statusCode;
	private final String statusMessage;

	public ResponseStatus(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
