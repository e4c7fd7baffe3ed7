// Stand-in for Marker of Google Play services maps, which no registry serves here. GoogleMap
// makes one per addMarker call.
package com.google.android.gms.maps.model;

public final class Marker {

	private final String mId;
	private final LatLng mPosition;
	private final String mTitle;

	public Marker(String id, LatLng position, String title) {
		mId = id;
		mPosition = position;
		mTitle = title;
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}
}
