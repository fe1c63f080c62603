// Stand-in for the REST client library's string body request: a request whose POST carries a
// string body.
package com.dg.libs.rest.requests;

import android.content.Context;

import com.dg.libs.rest.callbacks.HttpCallback;
import com.dg.libs.rest.client.BaseRestClient;
import com.dg.libs.rest.parsers.HttpResponseParser;

public abstract class StringBodyHttpRequestImpl<T> extends BaseHttpRequestImpl<T> {

	private volatile String body;

	public StringBodyHttpRequestImpl(Context context, BaseRestClient.RequestMethod requestMethod,
			HttpResponseParser<T> parser, HttpCallback<T> callback) {
		super(context, requestMethod, parser, callback);
	}

	/** Sent as UTF-8 by a POST. */
	public void setBody(String body) {
		this.body = body;
	}

	@Override
	protected String getBody() {
		return body;
	}
}
