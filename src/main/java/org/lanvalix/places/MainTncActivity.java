/*
 * Shows the full terms text from the mainTC string resource on a screen without a title bar; the
 * main screen's terms button opens it.
 */
package org.lanvalix.places;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Window;
import android.widget.TextView;

public class MainTncActivity extends Activity {
	
	private String tnc = null;
	private TextView tncView;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tnc_view);
		
		tncView = (TextView)findViewById(R.id.tncText);
		tnc = getString(R.string.mainTC); // get tnc
		SpannableString tncText = new SpannableString(tnc);
		tncView.setText(tncText);
	}
}
