// Stand-in for Polyline of Google Play services maps, which no registry serves here. GoogleMap
// makes one per addPolyline call.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<LatLng> mPoints;

	public Polyline(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
