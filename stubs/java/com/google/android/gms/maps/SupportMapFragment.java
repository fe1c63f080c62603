// Stand-in for the Google Maps Android API: SupportMapFragment, a support-library fragment that
// holds one GoogleMap. The view is an empty FrameLayout; nothing is drawn.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** The fragment's one map, created on first call. */
	public GoogleMap getMap() {
		// Never null here, unlike Google Maps, whose getMap gives null before the fragment's view
		// is ready.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
