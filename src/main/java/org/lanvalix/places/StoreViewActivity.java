/*
 * Shows a place's name, address, opening hours and phone number taken from the starting intent's
 * extras, plus a map button that forwards name, address, coordinates and arrival message to
 * OneMapActivity. onCreate finds the text views before getInfo fills them. getInfo replaces the
 * place field, and the button's listener reads that field when clicked, so the map gets the values
 * loaded last.
 */
package org.lanvalix.places;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.lanvalix.places.content.objects.PlaceInfo;

import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_ADDRESS;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_ARRIVEMSG;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_LAT;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_LNG;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_NAME;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_OPEN_HOURS;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_TEL;

public class StoreViewActivity extends Activity {
	
	private TextView nameView;
	private TextView addressView;
	private TextView hoursView;
	private TextView telView;
	/**
	 * Starts as an empty instance so getInfo and the map button have an object to read when the
	 * intent carries no name extra.
	 */
	private PlaceInfo place = new PlaceInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storeview_view);
		nameView = (TextView)findViewById(R.id.Name);
		addressView = (TextView)findViewById(R.id.Address);
		hoursView = (TextView)findViewById(R.id.Workhour);
		telView = (TextView)findViewById(R.id.Tel);
		addButtons();
		// Must follow the findViewById calls, since it writes into those views.
		getInfo();
	}
	
	private void addButtons() {
		Button mapButton=(Button)findViewById(R.id.mapButton);
		mapButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View btn) {
				// Values are read from place at click time, not when the listener is created.
				Intent mapIntent = new Intent(StoreViewActivity.this, OneMapActivity.class);
				mapIntent.putExtra(EXTRA_KEY_NAME, place.getTitle());
				mapIntent.putExtra(EXTRA_KEY_ADDRESS, place.getAddress());
				mapIntent.putExtra(EXTRA_KEY_LAT, place.getLat());
				mapIntent.putExtra(EXTRA_KEY_LNG, place.getLon());
				mapIntent.putExtra(EXTRA_KEY_ARRIVEMSG, place.getArrivemsg());
				startActivity(mapIntent);
			}
		});
	}
	
	private void getInfo(){
		Intent i = this.getIntent();
		Bundle b = i.getExtras();
		// place is filled only when the intent carries "name". lat and lng must be put as doubles
		// or the casts throw.
		if(i.hasExtra(EXTRA_KEY_NAME)){
			place=new PlaceInfo();
			place.setTitle((String)b.get(EXTRA_KEY_NAME));
			place.setAddress((String)b.get(EXTRA_KEY_ADDRESS));
			place.setLat((Double)b.get(EXTRA_KEY_LAT));
			place.setLon((Double)b.get(EXTRA_KEY_LNG));
			place.setHours((String)b.get(EXTRA_KEY_OPEN_HOURS));
			// getString returns null for a missing or non-String value, whereas the casts above
			// throw on a value of another type.
			place.setTel(b.getString(EXTRA_KEY_TEL));
			place.setArrivemsg(b.getString(EXTRA_KEY_ARRIVEMSG));
		}
		// Each field is set only when present, so a missing one keeps the text the layout gives
		// that view.
		if(place.getTitle() != null){
			SpannableString nameText = new SpannableString(place.getTitle());
			nameView.setText(nameText);
		}
		if(place.getAddress() != null){
			SpannableString addressText = new SpannableString(place.getAddress());
			addressView.setText(addressText);
		}
		if(place.getHours() != null){
			SpannableString hoursText = new SpannableString(place.getHours());
			hoursView.setText(hoursText);
		}
		if(place.getTel() != null){
			SpannableString telText = new SpannableString(place.getTel());
			telView.setText(telText);
		}
	}

}
