// Stand-in for the REST client library's response parser: turns a response body into a value.
package com.dg.libs.rest.parsers;

public interface HttpResponseParser<T> {

	T parse(String responseBody) throws Exception;
}
