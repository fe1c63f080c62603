package org.lanvalix.places.communication.request;

import com.dg.libs.rest.parsers.HttpResponseParser;

/**
 * Response parser that ignores the response body.
 */
class ArParser implements HttpResponseParser<Void> {

	/**
	 * Always yields null, so callers only learn success or failure.
	 */
	@Override
	public Void parse(String responseBody) throws Exception {
		return null;
	}
}
