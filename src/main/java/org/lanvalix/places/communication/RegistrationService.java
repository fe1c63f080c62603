/*
 * Builds the registration request, which POSTs a JSON body holding the registration key and user
 * id, and reports to a callback that receives no data.
 */
package org.lanvalix.places.communication;

import android.content.Context;

import com.dg.libs.rest.HttpRequest;
import com.dg.libs.rest.callbacks.HttpCallback;

import org.lanvalix.places.communication.request.RegistrationRequest;

public class RegistrationService {
    
    public static final String TAG = "RegistrationService";

    public static HttpRequest getRegistrationRequest(Context ctx, String registrationKey, String userId, HttpCallback<Void> callback) {
        return new RegistrationRequest(ctx, registrationKey, userId, callback);
    }

}
