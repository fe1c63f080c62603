/*
 * Parser for registration replies that ignores the body and always yields null.
 */
package org.lanvalix.places.communication.request;

import com.dg.libs.rest.parsers.BaseJacksonMapperResponseParser;

public class RegistrationParser extends BaseJacksonMapperResponseParser<Void> {
	
	@Override
	public Void parse(String response) throws Exception {
		return null;
	}
	
}
