/*
 * Sets up the delivery screen. The ad image is fetched by URL into the top image view, and each of
 * three buttons starts a different intent: the dialler, one browser package on the order page, or
 * TnCActivity. The handlers share no state, and each builds its intent only when clicked.
 */
package org.lanvalix.places;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.androidquery.AQuery;

import org.lanvalix.places.util.PlacesConstants;

/**
 * Delivery screen: the delivery ad, the hotline, the online order page and the delivery terms.
 */
public class DeliveryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delivery_view);

		// The bundled delivery drawable stays when the ad cannot be fetched.
		AQuery aq = new AQuery(this);
		// The two true flags turn on AQuery's memory and file caches, and a target width of 0
		// keeps the image at its full size.
		aq.id(R.id.imageView1).image(getString(R.string.deliveryAdURL), true, true, 0, R.drawable.delivery);

		addButtons();
	}

	private void addButtons() {
		//Hotline Button
		ImageButton hotlineButton = (ImageButton) findViewById(R.id.hotlineButton);
		hotlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the number into the dialler, so no call permission is
				// needed and the user still presses call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PlacesConstants.HOTLINE));
				startActivity(callIntent);
			}
		});

		//Online Order Button
		ImageButton onlineButton = (ImageButton) findViewById(R.id.onlineButton);
		onlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.deliveryURL)));
				// setPackage limits the view intent to that one browser package; if no such
				// package is installed, startActivity throws ActivityNotFoundException.
				browserIntent.setPackage(PlacesConstants.DELIVERY_BROWSER_NAME);
				startActivity(browserIntent);
			}
		});

		//Delivery TnC Button
		ImageButton tncButton = (ImageButton) findViewById(R.id.tncButton);
		tncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tncIntent = new Intent(DeliveryActivity.this, TnCActivity.class);
				startActivity(tncIntent);
			}
		});
	}
}
