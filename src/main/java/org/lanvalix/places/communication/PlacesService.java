/*
 * Factory for the places fetch: the returned PlacesRequest sends a GET to the configured places
 * URL and gives the parsed PlaceInfoWrapper to the given callback.
 */
package org.lanvalix.places.communication;

import android.content.Context;

import com.dg.libs.rest.HttpRequest;
import com.dg.libs.rest.callbacks.HttpCallback;

import org.lanvalix.places.communication.request.PlacesRequest;
import org.lanvalix.places.content.objects.PlaceInfoWrapper;

public class PlacesService {

    public static final String TAG = "PlacesService";

    public static HttpRequest getPlacesRequest(Context context, HttpCallback<PlaceInfoWrapper> processor)
    {
        return new PlacesRequest(context, processor);
    }
}
