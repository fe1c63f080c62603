/*
 * Shows a title-less menu screen whose two buttons start the nearby store list and the area search
 * activities.
 */
package org.lanvalix.places;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class StoreNetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storenet_view);
		// Runs after setContentView because the buttons are found in the inflated layout; a
		// missing id would make setOnClickListener throw.
		addButtons();
	}
	
	private void addButtons() {
		Button nearbyButton=(Button)findViewById(R.id.nearbyButton);
		nearbyButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View btn) {
				// No extras are passed; each target screen starts without input.
				Intent nearbyIntent = new Intent(StoreNetActivity.this, StoreListActivity.class);
				startActivity(nearbyIntent);
			}
		});
		
		Button areaButton=(Button)findViewById(R.id.areaButton);
		areaButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View btn) {
				Intent areaIntent = new Intent(StoreNetActivity.this, AreaSearchActivity.class);
				startActivity(areaIntent);
			}
		});
	}

}
