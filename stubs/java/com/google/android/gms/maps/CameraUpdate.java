// Stand-in for CameraUpdate of Google Play services maps, which no registry serves here. An
// opaque value made by CameraUpdateFactory.
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
