// Stand-in for the REST client library's callback: told on the main looper how a request ended.
package com.dg.libs.rest.callbacks;

import com.dg.libs.rest.domain.ResponseStatus;

public interface HttpCallback<T> {

	/** Called with the parser's result after a 2xx answer. */
	void onSuccess(T responseData);

	/** Called for a non-2xx answer, a connection failure or a parse failure. */
	void onHttpError(ResponseStatus responseStatus);
}
