/*
 * Factories for two GET requests keyed by an id: one delivers a parsed VersionInfo to the caller's
 * callback, and the other is a usage ping built with no callback.
 */
package org.lanvalix.places.communication;

import android.content.Context;

import com.dg.libs.rest.HttpRequest;
import com.dg.libs.rest.callbacks.HttpCallback;

import org.lanvalix.places.communication.request.ArUsageRequest;
import org.lanvalix.places.communication.request.VersionRequest;
import org.lanvalix.places.content.objects.VersionInfo;

public class VersionService {

    public static final String TAG = VersionService.class.getSimpleName();

    public static HttpRequest getVersionRequest(Context context, String userId, HttpCallback<VersionInfo> processor) {
        return new VersionRequest(context, userId, processor);
    }
    
    /**
     * The argument goes out as the id parameter, and ArParser turns any response body into null.
     */
    public static HttpRequest getArUsageRequest(Context context, String uuid) {
    	return new ArUsageRequest(context, uuid);
    }

}
