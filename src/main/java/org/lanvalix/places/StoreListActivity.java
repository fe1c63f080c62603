/*
 * Shows a screen hosting the store list fragment and a map button that opens PlaceMapActivity.
 */
package org.lanvalix.places;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import org.lanvalix.places.list.StoreListFragment;

public class StoreListActivity extends FragmentActivity {

	protected StoreListFragment placeListFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storelist_view);
		
		addButtons();
		
		// Looked up after setContentView, which inflates the layout that declares this fragment.
		placeListFragment = (StoreListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
	}
	
	private void addButtons() {
		Button mapButton=(Button)findViewById(R.id.mapButton);
		mapButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View btn) {
				Intent i = new Intent(StoreListActivity.this, PlaceMapActivity.class);
				startActivity(i);
			}
		});
	}

}
