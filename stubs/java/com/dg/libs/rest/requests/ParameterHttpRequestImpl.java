// Stand-in for the REST client library's parameter request: a request that sends only query
// parameters.
package com.dg.libs.rest.requests;

import android.content.Context;

import com.dg.libs.rest.callbacks.HttpCallback;
import com.dg.libs.rest.client.BaseRestClient;
import com.dg.libs.rest.parsers.HttpResponseParser;

public abstract class ParameterHttpRequestImpl<T> extends BaseHttpRequestImpl<T> {

	public ParameterHttpRequestImpl(Context context, BaseRestClient.RequestMethod requestMethod,
			HttpResponseParser<T> parser, HttpCallback<T> callback) {
		super(context, requestMethod, parser, callback);
	}
}
