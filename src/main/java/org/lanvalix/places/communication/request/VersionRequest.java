/*
 * GET request for version info: the URL comes from the versionURL string resource at construction,
 * and VersionParser hands a VersionInfo to the callback.
 */
package org.lanvalix.places.communication.request;

import android.content.Context;

import com.dg.libs.rest.callbacks.HttpCallback;
import com.dg.libs.rest.client.BaseRestClient;
import com.dg.libs.rest.requests.ParameterHttpRequestImpl;

import org.lanvalix.places.R;
import org.lanvalix.places.content.objects.VersionInfo;

public class VersionRequest extends ParameterHttpRequestImpl<VersionInfo> {

    public static final String TAG = VersionRequest.class.getSimpleName();
    private String versionURL;
    private String userId;

    public VersionRequest(Context context, String pUserId, HttpCallback<VersionInfo> callback) {
        super(context, BaseRestClient.RequestMethod.GET, new VersionParser(), callback);
        versionURL = context.getString(R.string.versionURL);
        userId = pUserId;
    }


    /**
     * Sends the constructor's user id under the key id, the same key ArUsageRequest uses.
     */
    @Override
    protected void prepareParams() {
        addParam("id", userId);
    }

    @Override
    public void execute() {
        runRequest(versionURL);
    }

}
