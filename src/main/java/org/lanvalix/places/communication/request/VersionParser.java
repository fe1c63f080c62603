/*
 * Binds a version response body to VersionInfo with Jackson's readValue, for VersionRequest;
 * malformed or mismatched JSON makes parse throw.
 */
package org.lanvalix.places.communication.request;

import com.dg.libs.rest.parsers.BaseJacksonMapperResponseParser;

import org.lanvalix.places.content.objects.VersionInfo;

class VersionParser extends BaseJacksonMapperResponseParser<VersionInfo> {

    public static final String TAG = "VersionParser";

    @Override
    public VersionInfo parse(String responseBody) throws Exception {
        return mapper.readValue(responseBody, VersionInfo.class);
    }
}
