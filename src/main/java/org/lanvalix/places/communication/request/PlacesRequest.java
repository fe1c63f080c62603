/*
 * GET request for the place list: it reads the URL from the placesURL string resource at
 * construction, and PlacesParser turns the body into a PlaceInfoWrapper for the callback.
 */
package org.lanvalix.places.communication.request;

import android.content.Context;

import com.dg.libs.rest.callbacks.HttpCallback;
import com.dg.libs.rest.client.BaseRestClient;
import com.dg.libs.rest.requests.ParameterHttpRequestImpl;

import org.lanvalix.places.R;
import org.lanvalix.places.content.objects.PlaceInfoWrapper;

public class PlacesRequest extends ParameterHttpRequestImpl<PlaceInfoWrapper> {

    public static final String TAG = PlacesRequest.class.getSimpleName();
    private String placesURL;


    public PlacesRequest(Context context, HttpCallback<PlaceInfoWrapper> callback) {
        super(context, BaseRestClient.RequestMethod.GET, new PlacesParser(), callback);
        placesURL = context.getString(R.string.placesURL);
    }


    /**
     * No parameters are added, so the URL is requested as it stands.
     */
    @Override
    protected void prepareParams() {
    }

    @Override
    public void execute() {
        runRequest(placesURL);
    }



}
