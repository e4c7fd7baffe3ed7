/*
 * Shows one road show on a map: its proposed route as pink markers joined by a polyline, and its
 * reported positions as markers chosen by data type. onCreate reads the extras and loads the road
 * show; the loader's listener keeps the first result and calls displayResponse, which fills the
 * text, wires the proposed-route checkbox and starts a repeating timer. Each tick calls
 * buildProposedAndCurrentRoute, which clears the map and redraws both routes into one shared
 * bounds builder and point counter before moving the camera. onResume sets up the map, onPause
 * stops the timer, and marker clicks open a point's video or photo.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.datamodels.RoadshowProposedRoute;
import com.k3s.aap.datamodels.RoadshowRealRoute;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnRoadshowDownloadListener;
import com.k3s.aap.interfaces.OnRoadshowProposedRouteDownloadListener;
import com.k3s.aap.interfaces.OnRoadshowRealRouteDownloadListener;
import com.k3s.aap.loaders.RoadshowDbLoaderTask;
import com.k3s.aap.loaders.RoadshowProposedRouteLoader;
import com.k3s.aap.loaders.RoadshowRealRouteLoader;
import com.k3s.aap.misc.AlertDialogManager;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RoadShowMapDisplayActivity extends BaseActivity implements
GoogleMap.OnMyLocationButtonClickListener,
GoogleMap.OnMarkerClickListener {
	public static final String TAG = RoadShowMapDisplayActivity.class
			.getSimpleName();
	AlertDialogManager adm = null;
	private GoogleMap mMap; // Might be null if Google Play services APK is not available.
	Activity mContext;
	boolean isInternetAvailable = false;

	Location lastKnownLocation;

	/**
	 * Collects every drawn marker position so the camera can fit them; replaced with a fresh
	 * builder on each redraw and shared by the proposed and real route drawing.
	 */
	LatLngBounds.Builder boundsBuilder = null;
	/**
	 * Counts points added since the last redraw; buildAllLocationAndMoveCamera uses it to choose
	 * between zooming on one point and fitting several.
	 */
	int locationsInGoogleMap = 0;
	/**
	 * Taken from the loaded road show and used for the real-route URL, while mRoadshowId from the
	 * intent keys the proposed-route queries.
	 */
	String roadShowId = "";
	String roadShowDesc = "";
	String roadShowPin = "";
	String roadShowStateName = "";
	String roadShowStatus = "";
	String roadShowProposedDateStr = "";
	private TextView mRoadShowDesc;

	private TextView mCurrent_address;

	IntentFilter location_update_filter;

	CheckBox proposedRouteChecbox = null;
	/**
	 * Mirrors the checkbox; starts true to match the checkbox being checked in displayResponse.
	 */
	boolean includeProposedRoute = true;

	List<RoadshowProposedRoute> roadShowProposedRouteDataCollection;
	String mCategory = "";
	String mScope = "";
	String mRoadshowId = "";
	List<Roadshow> mDataObjectList;
	Roadshow mRoadshow;
	@Override
	protected int getBaseLayout() {
		hasActionBar = false;
		return R.layout.activity_road_show_map_display;
	}

	/**
	 * Maps a real-route marker's id to its data object so onMarkerClick can find the video or
	 * photo; proposed-route markers are never added, so clicks on them open nothing.
	 */
	Map<String, RoadshowRealRoute> markerMap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		mContext = this;
		Tracker t = ((ApplicationContext) getApplication())
				.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());

		Intent i = getIntent();
		// These three extras are put by the list screen; uniqueId selects the road show and, as
		// mRoadshowId, keys the proposed-route lookups.
		mRoadshowId = i.getStringExtra("uniqueId");
		mCategory = i.getStringExtra("category");
		mScope = i.getStringExtra("scope");
		loadRoadshowDetails();
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}


	private void loadRoadshowDetails() {

		// Local to this call, so only the loader's listener can dismiss it.
		final ProgressDialog pdia = ProgressDialog.show(mContext, "",
				"Loading...");
		RoadshowDbLoaderTask loader = new RoadshowDbLoaderTask(
				new OnRoadshowDownloadListener() {
					@Override
					public void onRoadshowDownloadResponse(boolean result,
							String response, List<Roadshow> news) {
						mDataObjectList = news;
						if (pdia.isShowing()) {
							pdia.dismiss();
						}

						Log.i(TAG, "result : " + result + " response : "
								+ response);
						if (true == result) {
							if (mDataObjectList != null
									&& mDataObjectList.size() > 0) {
								// Only the first row is used; an empty or failed result leaves the
								// screen without text, markers or update timer.
								mRoadshow = mDataObjectList.get(0);
								displayResponse();
							}
						}
					}
				}, mContext, mScope, mRoadshowId);
		loader.execute("");

	}
	
	public void displayResponse() {
		if (mRoadshow != null) {
			roadShowId = "" + mRoadshow.getRoad_show_id();
			roadShowDesc = mRoadshow.getRoad_show_desc();
			roadShowPin = mRoadshow.getRoad_show_pin();
			roadShowStateName = mRoadshow.getRoad_show_state_name();
			roadShowStatus = mRoadshow.getRoad_show_status();
			roadShowProposedDateStr = DateHelper.getRelativeTime(mRoadshow.getRoad_show_propsd_date());
		}
		mRoadShowDesc = (TextView) findViewById(R.id.road_show_desc);

		mCurrent_address = (TextView) findViewById(R.id.current_address);
		if (roadShowDesc != null) {
			mRoadShowDesc.setText(roadShowDesc);
		}
		adm = new AlertDialogManager(RoadShowMapDisplayActivity.this);
		// Connectivity is sampled once here; every later redraw goes by this value, so a
		// connection that comes or goes afterwards is not noticed.
		isInternetAvailable = NetworkHelper.isInternetAvailable(this);
		// Must exist before the first real-route response, which stores markers in it.
		markerMap = new HashMap<String, RoadshowRealRoute>();
		// Starting the timer is what draws the routes, because a CountDownTimer delivers its first
		// tick right after start.
		startCurrentUpdates();
		proposedRouteChecbox = (CheckBox) findViewById(R.id.proposedRouteChecbox);
		// Checked before the listener is attached, so this call does not trigger a redraw of its
		// own.
		proposedRouteChecbox.setChecked(true);
		proposedRouteChecbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Either way the whole map is cleared and rebuilt, dropping or adding the proposed
				// route.
				if (isChecked) {
					includeProposedRoute = true;
					buildProposedAndCurrentRoute();
				} else {
					includeProposedRoute = false;
					buildProposedAndCurrentRoute();
				}
			}

		});
	}

	private void buildProposedAndCurrentRoute() {
		// Without connectivity, as sampled in displayResponse, the map is left as it is and not
		// cleared.
		if (isInternetAvailable) {
			if (mMap != null) {
				mMap.clear();
			}
			// Counter and bounds start over because the map was just cleared; stale points would
			// otherwise widen the camera fit.
			boundsBuilder = null;
			locationsInGoogleMap = 0;
			boundsBuilder = new LatLngBounds.Builder();
			if (includeProposedRoute) {
				// Each part moves the camera after adding its own points, so the final view fits
				// whatever both have added by then.
				getProposedRoutePoints();
			}
			getRealRoutePoints(URLBuilder.getRealRoutePointsForRoadshowURL(roadShowId));
		}
	}

	private void getProposedRoutePoints() {
		// The database acts as a cache: rows are downloaded only when none are stored for this
		// road show, and after saving they are read back from the database rather than used
		// directly.
		roadShowProposedRouteDataCollection = DatabaseManager.getInstance().getRoadShowProposedRouteLists(mRoadshowId);
		if (roadShowProposedRouteDataCollection.size() == 0) {
			String url = URLBuilder.getProposedRoutePointsForRoadshowURL(mRoadshowId);
			RoadshowProposedRouteLoader loader = new RoadshowProposedRouteLoader(
					new OnRoadshowProposedRouteDownloadListener() {


						@Override
						public void onRoadshowProposedRouteDownloadResponse(boolean result,
								String response, List<RoadshowProposedRoute> items) {
							Log.i(TAG, "result : " + result + " response : " + response);
							if (true == result) {
								// Saved under fixed category and scope values, not mCategory and
								// mScope.
								DatabaseManager.getInstance().addAllProposedRoutePoints(items, "ROAD_SHOW", "NATIONAL", "");
								roadShowProposedRouteDataCollection = DatabaseManager.getInstance().getRoadShowProposedRouteLists(mRoadshowId);
								displayProposedRoute();
							} 
						}
					}, url, mContext, 
					NetworkRequestQueue.getInstance(getApplicationContext())
					.getRequestQueue());
			loader.loadRoadshowProposedRoute("", "");
		} else {
			displayProposedRoute();
		}

	}

	private void displayProposedRoute() {
		try {
			if (mMap != null && roadShowProposedRouteDataCollection != null) {
				PolylineOptions polylineOptions = new PolylineOptions(); // To be used to draw polyline
				for (int j = 0; j < roadShowProposedRouteDataCollection.size(); j++) {
					// Counted before parsing, so a point whose coordinates fail to parse still
					// adds to the count while the NumberFormatException ends the loop, skipping
					// the polyline and camera move.
					locationsInGoogleMap++;
					RoadshowProposedRoute proute = roadShowProposedRouteDataCollection.get(j);
					double lat = Double.parseDouble(proute.getLocation_lat());
					double lon = Double.parseDouble(proute.getLocation_lon());
					final LatLng location = new LatLng(lat, lon);
					Marker marker = mMap.addMarker(new MarkerOptions()
							.position(location)
							.title(proute.getLocation_desc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_baloon_pink_marker))
									.draggable(false));
					// Line width is 5 dp converted to pixels for this screen's density.
					int px = ImageHelper.getPxFromDp(mContext, 5);
					// only the first five points go into the polyline
					if (j == 0 || j == 1 || j == 2 ||j == 3 || j == 4) {
						// For example, a route of eight points gets markers for all eight but a
						// line through points 0 to 4 only; color, width and geodesic are set again
						// on each of those passes.
						polylineOptions.color(
								getResources().getColor(R.color.color_primary_national)).add(
										location).width(px).geodesic(true);
					}
					boundsBuilder.include(marker.getPosition());
				}
				mMap.addPolyline(polylineOptions);
				buildAllLocationAndMoveCamera();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}



	private int getRandomImage() {
		Random r = new Random();
		int Low = 1;
		int High = 3;
		// nextInt(3) returns 0, 1 or 2, so Result is 1 to 3 and each of the three photo markers is
		// equally likely; for example 2 gives map_marker_2.
		int Result = r.nextInt(High) + Low;
		int image = R.drawable.map_marker_1;
		switch (Result) {
		case 1:
			image = R.drawable.map_marker_1;
			break;
		case 2:
			image = R.drawable.map_marker_2;
			break;
		case 3:
			image = R.drawable.map_marker_3;
			break;
		}
		return image;

	}

	private void buildAllLocationAndMoveCamera() {
		try {
			// build() throws IllegalStateException when no point was included, which the catch
			// absorbs, so an empty map leaves the camera where it is.
			LatLngBounds bounds = boundsBuilder.build();
			if (locationsInGoogleMap == 1) {
				// A single point has no area to fit, so the camera centres on it at zoom level 15.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						bounds.getCenter(), 15));
			} else if (locationsInGoogleMap > 1) {
				// Several points are fitted with 40 pixels of padding on each side.
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 40);
				mMap.animateCamera(cu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item finishes the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			finish();
			break;
		}
		return true;
	}


	private void getRealRoutePoints(final String url) {
		RoadshowRealRouteLoader loader = new RoadshowRealRouteLoader(
				new OnRoadshowRealRouteDownloadListener() {

					@Override
					public void onRoadshowRealRouteDownloadResponse(boolean result,
							String response,
							List<RoadshowRealRoute> roadShowCurrentLocationsCollection) {
						Log.i(TAG, "result : " + result + " response : " + response);
						if (true == result) {
							try {
								// Declared outside the loop so values carry over, but a point is
								// drawn only when both strings parse in the same iteration.
								double lat = 0.0, lon = 0.0;
								if (mMap != null && roadShowCurrentLocationsCollection != null) {
									for (int j = 0; j < roadShowCurrentLocationsCollection.size(); j++) {
										int validCount = 0;
										// A failure on one point, such as a missing data type or a
										// bad number, skips only that point.
										try {
											RoadshowRealRoute roadShowCurrentLocationDataObject = roadShowCurrentLocationsCollection.get(j);
											String latStr = roadShowCurrentLocationDataObject.getLocation_lat();
											String lonStr = roadShowCurrentLocationDataObject.getLocation_lon();
											String locationComments = roadShowCurrentLocationDataObject.getLocation_desc();
											String dataType = roadShowCurrentLocationDataObject.getData_type();
											if (latStr != null && !latStr.equals("")) {
												lat = Double.parseDouble(latStr);
												validCount += 1;
											}
											if (lonStr != null && !lonStr.equals("")) {
												lon = Double.parseDouble(lonStr);
												validCount += 1;
											}
											if (validCount == 2) {
												locationsInGoogleMap++;
												final LatLng latlng = new LatLng(lat, lon);

												Marker marker = null;

												// VIDEO gets the video icon, PHOTO a random photo
												// icon, and LOCATION or any other type the default
												// azure pin.
												if (dataType.equals("VIDEO")) {
													marker = mMap
															.addMarker(new MarkerOptions()
															.position(latlng)
															.title(locationComments)
															.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.map_marker_video)));
												} else if (dataType
														.equals("LOCATION")) {
													marker = mMap
															.addMarker(new MarkerOptions()
															.position(latlng)
															.title(locationComments)
															.icon(BitmapDescriptorFactory
																	.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
												} else if (dataType
														.equals("PHOTO")) {

													marker = mMap
															.addMarker(new MarkerOptions()
															.position(latlng)
															.title(locationComments)
															.icon(BitmapDescriptorFactory
																	.fromResource(getRandomImage())));
												} else {
													marker = mMap
															.addMarker(new MarkerOptions()
															.position(latlng)
															.title(locationComments)
															.icon(BitmapDescriptorFactory
																	.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
												}
												// The label ends up showing the description of the
												// last drawn point that has one, since each point
												// overwrites it in list order.
												String currentAddress = roadShowCurrentLocationDataObject.getLocation_desc();
												if (currentAddress != null
														&& !currentAddress.equals("")) {
													mCurrent_address
													.setText(currentAddress);
												}
												boundsBuilder.include(marker
														.getPosition());
												markerMap.put(marker.getId(),
														roadShowCurrentLocationDataObject);
											}

										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
									// The camera moves once after all points, using bounds that
									// may already hold proposed-route points.
									buildAllLocationAndMoveCamera();
								}

							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				}, url, mContext, NetworkRequestQueue.getInstance(
						getApplicationContext()).getRequestQueue());
		loader.loadRoadshowRealRoute("", "");
	}


	CountDownTimer countDownTimer;
	private void startCurrentUpdates() {
		if (countDownTimer == null) {
			// Runs for 18,000,000 ms (five hours) with a tick every 300,000 ms (five minutes),
			// about sixty redraws; the null check keeps a second timer from starting while one
			// exists.
			countDownTimer = new CountDownTimer(18000000, 300000) {

				public void onTick(long millisUntilFinished) {
					Toast.makeText(getApplicationContext(), "Updating current location.", Toast.LENGTH_SHORT).show();
					buildProposedAndCurrentRoute();
				}

				// After five hours the updates stop until onPause and onResume create a new timer.
				public void onFinish() {
				}
			}.start();
		}
	}

	private void stopCurrentUpdates() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			// Cleared so the next startCurrentUpdates creates and starts a fresh timer.
			countDownTimer = null;
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		// Restarts only after the road show has loaded, since a redraw needs the fields
		// displayResponse sets; before that, displayResponse starts the timer itself.
		if (mRoadshow != null) startCurrentUpdates();
	}

	@Override
	public void onPause() {
		super.onPause();
		// No redraws run while the screen is hidden; once loaded, resuming brings an immediate
		// redraw through the new timer's first tick.
		stopCurrentUpdates();
	}

	/**
	 * Sets up the map if it is possible to do so (i.e., the Google Play
	 * services APK is correctly installed) and the map has not already been
	 * instantiated. Called from {@link #onResume()} so that it runs again
	 * after the user returns to this activity.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				mMap.setMyLocationEnabled(false);
				mMap.setOnMarkerClickListener(this);
				
				UiSettings uisettings = mMap.getUiSettings();
				uisettings.setZoomControlsEnabled(true);
				uisettings.setRotateGesturesEnabled(false);
				uisettings.setCompassEnabled(false);
				mMap.setOnMapClickListener(null);
			}
		}
	}


	@Override
	public boolean onMyLocationButtonClick() {
		// Returning false keeps the map's default behaviour for the button.
		return false;
	}


	@Override
	public boolean onMarkerClick(Marker marker) {
		RoadshowRealRoute currentMarkerObject = markerMap.get(marker.getId());
		if (currentMarkerObject != null) {
			String dataType = currentMarkerObject.getData_type();
			String shortUrl = currentMarkerObject.getData_url();
			String desc = currentMarkerObject.getPhoto_video_desc();
			// VIDEO opens the expanded video URL in whatever app handles ACTION_VIEW; PHOTO opens
			// the in-app photo viewer with the full URL and description.
			if (dataType.equals("VIDEO")) {
				String fullUrl = URLBuilder.getYoutubeVideoURL(shortUrl);
				Intent myIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(fullUrl));

				startActivity(myIntent);
				Log.i("Video : " + fullUrl, "Video Playing....");
			} else if (!dataType.equals("LOCATION") && dataType.equals("PHOTO")) {
				String fullUrl = URLBuilder.getRoadshowPhotoUrl(shortUrl);
				Intent i = new Intent(this, PhotoDetailedViewActivity.class);
				i.putExtra("new_type_str", "ROAD_SHOW");
				i.putExtra("url", fullUrl);
				i.putExtra("photo_video_desc", desc);
				startActivity(i);
			}
		}
		// Returning false lets the map also run its default marker behaviour, showing the title
		// and centring on the marker.
		return false;
	}

}
