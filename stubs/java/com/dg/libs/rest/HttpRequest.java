// Stand-in for the REST client library's request interface: a request can be run on the calling
// thread or on a background thread.
package com.dg.libs.rest;

public interface HttpRequest {

	/** Runs the request on the calling thread; the callback is still delivered on the main looper. */
	void execute();

	/** Runs {@link #execute()} on a background thread. */
	void executeAsync();
}
