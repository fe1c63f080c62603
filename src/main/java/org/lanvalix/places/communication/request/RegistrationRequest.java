/*
 * POST request that registers a device: the constructor reads the URL from resources, sets a JSON
 * body and a JSON Content-Type header, and RegistrationParser discards the reply.
 */
package org.lanvalix.places.communication.request;

import android.content.Context;

import com.dg.libs.rest.callbacks.HttpCallback;
import com.dg.libs.rest.client.BaseRestClient;
import com.dg.libs.rest.requests.StringBodyHttpRequestImpl;

import org.lanvalix.places.R;

public class RegistrationRequest extends StringBodyHttpRequestImpl<Void> {

    private String registrationURL;

    public RegistrationRequest(Context context, String registrationKey, String userId, HttpCallback<Void> callback) {
        super(context, BaseRestClient.RequestMethod.POST, new RegistrationParser(), callback);
        registrationURL = context.getString(R.string.registrationURL);

        setBody(createRegistrationJSON(registrationKey, userId));

        getClient().addHeader("Content-Type", "application/json");

    }

    @Override
    protected void prepareParams() {
    }

    @Override
    public void execute() {
        runRequest(registrationURL);
    }

    /**
     * Builds the body by string concatenation; e.g. key k and user u give {"id":"0",
     * "deviceToken":"k", "deviceId":"u", "deviceType":"2"}.
     */
    private String createRegistrationJSON(String registrationKey, String userId) {
    	return "{\"id\":\"0\", \"deviceToken\":\"" + registrationKey + "\", \"deviceId\":\"" + userId + "\", \"deviceType\":\"" + "2" + "\"}";
    }

}
