/*
 * GET request that sends one id parameter to the URL read from the arUsageURL string resource when
 * the request is built.
 */
package org.lanvalix.places.communication.request;

import android.content.Context;

import com.dg.libs.rest.client.BaseRestClient;
import com.dg.libs.rest.requests.ParameterHttpRequestImpl;

import org.lanvalix.places.R;

public class ArUsageRequest extends ParameterHttpRequestImpl<Void> {

    private String arUsageURL;
    private String userId;

    public ArUsageRequest(Context context, final String id) {
        // No callback is passed, and ArParser discards the body.
        super(context, BaseRestClient.RequestMethod.GET, new ArParser(), null);
        this.userId = id;
        this.arUsageURL = context.getString(R.string.arUsageURL);
    }

    @Override
    public void execute() {
        runRequest(arUsageURL);
    }

    @Override
    protected void prepareParams() {
        // Sends the id given to the constructor under the key id.
        addParam("id", userId);
    }
}
