/*
 * Shows the terms text from the deliveryTC string resource in a title-less screen.
 */
package org.lanvalix.places;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Window;
import android.widget.TextView;

public class TnCActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tnc_view);
	
		TextView tncView = (TextView)findViewById(R.id.tncText);
		// Loaded from resources, so the text follows the device's locale where translations exist.
		String tnc = getString(R.string.deliveryTC);
		SpannableString tncText = new SpannableString(tnc);
		tncView.setText(tncText);
	}
}
