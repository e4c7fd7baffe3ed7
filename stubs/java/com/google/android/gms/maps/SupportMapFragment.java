// Stand-in for SupportMapFragment of Google Play services maps (play-services-maps <= 9.0, the
// getMap() API), which no registry serves here. It draws no tiles: its view is a plain View and
// its GoogleMap only keeps what the app adds.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	public final GoogleMap getMap() {
		return mMap;
	}
}
