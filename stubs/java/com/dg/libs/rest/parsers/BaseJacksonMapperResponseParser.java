// Stand-in for the REST client library's Jackson parser base: gives subclasses a shared
// ObjectMapper that ignores unknown JSON properties.
package com.dg.libs.rest.parsers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class BaseJacksonMapperResponseParser<T> implements HttpResponseParser<T> {

	protected static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
}
