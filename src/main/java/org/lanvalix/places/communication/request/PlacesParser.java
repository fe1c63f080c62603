/*
 * Binds a places response body to PlaceInfoWrapper with Jackson's readValue; JSON that doesn't fit
 * the class makes parse throw.
 */
package org.lanvalix.places.communication.request;

import com.dg.libs.rest.parsers.BaseJacksonMapperResponseParser;

import org.lanvalix.places.content.objects.PlaceInfoWrapper;

public class PlacesParser extends BaseJacksonMapperResponseParser<PlaceInfoWrapper> {

    public static final String TAG = "PlacesParser";

    @Override
    public PlaceInfoWrapper parse(String responseBody) throws Exception {
        return mapper.readValue(responseBody, PlaceInfoWrapper.class);
    }

}
