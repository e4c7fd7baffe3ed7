// Stand-in for GoogleMap of Google Play services maps, which no registry serves here. Nothing is
// drawn: the map keeps the markers and polylines the app adds, readable by tests, and
// performMarkerClick plays a tap on a marker.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final UiSettings mUiSettings = new UiSettings();
	private OnMarkerClickListener mOnMarkerClickListener;
	private int mNextMarkerId = 0;

	GoogleMap() {
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (mNextMarkerId++), options.getPosition(), options.getTitle());
		mMarkers.add(marker);
		return marker;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options.getPoints());
		mPolylines.add(polyline);
		return polyline;
	}

	public final void clear() {
		mMarkers.clear();
		mPolylines.clear();
	}

	/** There is no camera to move. */
	public final void animateCamera(CameraUpdate update) {
	}

	/** There is no location layer. */
	public final void setMyLocationEnabled(boolean enabled) {
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** Taps on the map itself never happen here. */
	public final void setOnMapClickListener(OnMapClickListener listener) {
	}

	public final UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** The markers added since the last clear(), in order. */
	public final List<Marker> getMarkers() {
		return Collections.unmodifiableList(mMarkers);
	}

	/** The polylines added since the last clear(), in order. */
	public final List<Polyline> getPolylines() {
		return Collections.unmodifiableList(mPolylines);
	}

	/** Plays a tap on the marker: returns what the marker click listener returns, false without one. */
	public final boolean performMarkerClick(Marker marker) {
		return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
	}
}
