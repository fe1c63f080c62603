/*
 * Shows places as rows of title and address, read straight from the caller's list rather than the
 * adapter's own storage. When a location fix arrives, locationReceived stores each place's
 * distance from it in metres, reorders that same list with the distance comparator and tells
 * attached views to redraw.
 */
package org.lanvalix.places.util.list;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;

import java.util.Collections;
import java.util.List;

import org.lanvalix.places.R;
import org.lanvalix.places.content.objects.PlaceInfo;
import org.lanvalix.places.util.PlaceDistanceComparator;

/**
 * PlaceInfo must be an Item for the getItem override to compile; the superclass list stays empty
 * because every read goes to places.
 */
public class StoreListAdapter extends ArrayAdapter<Item> {
	private List<PlaceInfo> places = Collections.emptyList();
	private PlaceDistanceComparator distanceComparator = new PlaceDistanceComparator();
	private LayoutInflater li;

	public StoreListAdapter(Context context, List<PlaceInfo> places) {
		super(context, 0);
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.places = places;
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public PlaceInfo getItem(int position) {
		return places.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaceInfo place = places.get(position);

		View listItem = li.inflate(R.layout.list_item_entry, null);

		TextView title = (TextView) listItem
				.findViewById(R.id.list_item_entry_title);
		TextView subtitle = (TextView) listItem.findViewById(R.id.list_item_entry_summary);

		title.setText(place.getTitle());
		subtitle.setText(place.getAddress());

		return listItem;
	}
	
	
	public void locationReceived(Location currentLocation) {
		LatLng current = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		
		for(PlaceInfo place : places) {
			LatLng store = new LatLng(place.getLat(), place.getLon());
			double distance = LatLngTool.distance(current, store, LengthUnit.METER);
			// Distance is in metres and replaces any value set by an earlier fix.
			place.setDistance(distance);
		}
		
		// Sorts the caller's list in place, so its owner sees the new order too; an unmodifiable
		// list would throw here.
		Collections.sort(places, distanceComparator);
		
		// Without this, visible rows would keep the order from before the sort.
		notifyDataSetChanged();
	}
}
