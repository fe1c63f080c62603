/*
 * Handles the search by area. Each of the three buttons starts StoreListActivity with its area
 * name in the area extra. StoreListFragment reads that same extra to list only that area's places.
 */
package org.lanvalix.places;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import org.lanvalix.places.util.PlacesConstants;

/**
 * Three buttons, one for each area; each opens the store list of that area.
 */
public class AreaSearchActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.areasearch_view);

		addAreaButton(R.id.HKIslandButton, PlacesConstants.AREA_NAME_HKISLAND);
		addAreaButton(R.id.KowloonButton, PlacesConstants.AREA_NAME_KOWLOON);
		addAreaButton(R.id.NTButton, PlacesConstants.AREA_NAME_NT);
	}

	/**
	 * area is final so the anonymous listener can keep it. Every click builds a fresh intent, so
	 * the three buttons never share extras.
	 */
	private void addAreaButton(int id, final String area) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View btn) {
				Intent listIntent = new Intent(AreaSearchActivity.this, StoreListActivity.class);
				listIntent.putExtra(PlacesConstants.EXTRA_AREA_NAME, area);
				startActivity(listIntent);
			}
		});
	}

}
