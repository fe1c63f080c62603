/*
 * Fills the list from the places database once the fragment's activity exists, then binds to the
 * LocationUtility service. Once bound, the fragment registers for location fixes and passes each
 * fix, starting with the newest known one, to StoreListAdapter, which reorders the rows. A tapped
 * row opens StoreViewActivity with that store's fields as extras. onDestroy removes the listener
 * first and then the binding.
 */
package org.lanvalix.places.list;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.lanvalix.places.StoreViewActivity;
import org.lanvalix.places.content.PlacesDatabase;
import org.lanvalix.places.content.PlacesDatabaseImpl;
import org.lanvalix.places.content.objects.PlaceInfo;
import org.lanvalix.places.sensors.LocationUpdateListener;
import org.lanvalix.places.sensors.LocationUtility;
import org.lanvalix.places.util.PlacesConstants;
import org.lanvalix.places.util.list.StoreListAdapter;

/**
 * Lists the stored places, all of them or those of the area named in the activity's intent,
 * nearest first once a location is known.
 */
public class StoreListFragment extends ListFragment implements LocationUpdateListener {

	private StoreListAdapter adapter;
	private LocationUtility locationUtil;
	/**
	 * True only when bindService succeeded. onDestroy unbinds only in that case, because unbinding
	 * a connection that was never bound throws.
	 */
	private boolean bound;

	private ServiceConnection mConnection = new ServiceConnection() {
		// Sorts by the newest known fix right away, so the list need not wait for an update.
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast works only because LocationUtility hands back its LocalBinder, which holds
			// the service object in this same process.
			locationUtil = ((LocationUtility.LocalBinder) service).getService();
			locationUtil.addLocationListener(StoreListFragment.this);

			Location latest = locationUtil.getLatestLocation();
			if (latest != null)
				locationUpdated(latest);
		}

		public void onServiceDisconnected(ComponentName className) {
			// Reached when the connection is lost; clearing the field makes onDestroy skip
			// removeLocationListener.
			locationUtil = null;
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		PlacesDatabase db = PlacesDatabaseImpl.getDatabase(getActivity());
		// A null area extra lists every stored place; otherwise only the places of that area are
		// listed.
		String area = getActivity().getIntent().getStringExtra(PlacesConstants.EXTRA_AREA_NAME);
		// The adapter sorts this list in place, so it gets its own mutable copy.
		List<PlaceInfo> places = new ArrayList<PlaceInfo>(
				area == null ? db.getPlaceInfos() : db.getPlaceInfosByArea(area));
		adapter = new StoreListAdapter(getActivity(), places);
		setListAdapter(adapter);

		// The adapter exists before the binding starts, so a fix delivered from onServiceConnected
		// always finds one.
		bound = getActivity().bindService(new Intent(getActivity(), LocationUtility.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationUtil != null) {
			locationUtil.removeLocationListener(this);
			locationUtil = null;
		}
		if (bound) {
			getActivity().unbindService(mConnection);
			bound = false;
		}
	}

	public void locationUpdated(Location location) {
		adapter.locationReceived(location);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes the adapter's current order, which may already be sorted by distance,
		// so it picks the store shown in the tapped row.
		PlaceInfo place = adapter.getItem(position);
		Intent i = new Intent(getActivity(), StoreViewActivity.class);
		i.putExtra(PlacesConstants.EXTRA_KEY_NAME, place.getTitle());
		i.putExtra(PlacesConstants.EXTRA_KEY_ADDRESS, place.getAddress());
		i.putExtra(PlacesConstants.EXTRA_KEY_LAT, place.getLat());
		i.putExtra(PlacesConstants.EXTRA_KEY_LNG, place.getLon());
		i.putExtra(PlacesConstants.EXTRA_KEY_OPEN_HOURS, place.getHours());
		i.putExtra(PlacesConstants.EXTRA_KEY_TEL, place.getTel());
		i.putExtra(PlacesConstants.EXTRA_KEY_ARRIVEMSG, place.getArrivemsg());
		startActivity(i);
	}
}
