// Stand-in for BitmapDescriptor of Google Play services maps, which no registry serves here. An
// opaque marker icon made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
