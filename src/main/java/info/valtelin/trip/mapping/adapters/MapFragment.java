/*
 * Shows a trip's spots on a Google Map and lets the user add, move, inspect and delete them. Every
 * change is written through the content provider at SpotColumns.CONTENT_URI. Each marker's tag
 * holds its spot's id, and that id joins a marker to its SpotBean in spots and to its notification
 * circles in spotCircles and subSpotCircles. Data comes from the newInstance arguments read in
 * onCreate, or from setSpots, and goes into refreshMarkers, which clears the map and redraws
 * everything; the map listeners then edit the list, the provider and the drawn objects in place.
 * onCreateView must run before any map callback, because it creates the circle maps, and
 * onViewCreated requests the map whose ready callback registers the listeners.
 */
package info.valtelin.trip.mapping.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.SpotDetailActivity;
import info.valtelin.trip.mapping.binding.AbstractFragmentMapBinding;
import info.valtelin.trip.mapping.binding.SpotNameBinding;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.AdUtils;
import info.valtelin.trip.mapping.utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle overrides below forward to the embedded MapView and banner AdView, and the host
 * context must implement Callback.
 */
public class MapFragment extends androidx.fragment.app.Fragment{
    /**
     * Translucent blue fill, alpha 47 of 255, for an unselected spot's main circle; the red fills
     * use alpha 79 for the selected spot.
     */
    private final int blueFillColor = Color.argb(47, 0, 102, 255);
    /**
     * Same value as blueFillColor, but used only for sub circles so the two kinds are set through
     * separate fields.
     */
    private final int subBlueFillColor = Color.argb(47, 0, 102, 255);
    private final int redFillColor = Color.argb(79, 255, 0, 102);
    private final int subRedFillColor = Color.argb(79, 255, 0, 102);
    private AbstractFragmentMapBinding binding;
    private SaveTripBean trip = null;
    /**
     * Set from the arguments in onCreate, replaced by setSpots, and edited in place by insertSpot,
     * removeSpot and the undo action.
     */
    private List<SpotBean> spots = null;
    /**
     * Null until onMapReady; refreshMarkers and the my-location methods return early while it is
     * null.
     */
    private GoogleMap map;
    /**
     * The red marker a long click adds before the register dialog opens; it has no tag and is
     * removed when the dialog's result reaches onActivityResult.
     */
    private Marker newMarker;
    /**
     * The marker drawn red; refreshMarkers reads its tag to redraw the same spot as selected after
     * clearing the map.
     */
    private Marker selectedMarker;
    private Callback listener;

    /**
     * Keyed by spot id, with entries only for spots whose notification status is 1, so a lookup
     * may return null.
     */
    private Map<String,Circle> spotCircles;
    private Map<String,Circle> subSpotCircles;

    private AdView adView;

    /**
     * Runs once the MapView delivers its map: it applies the style chosen in preferences,
     * registers all listeners, and then draws the markers.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            Logger.logInfo("GoogleMapsの利用準備ができました");
            map = googleMap;
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            int mapStyleResId = getMapStyleResId();
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(),mapStyleResId));

            map.setInfoWindowAdapter(infoWindowAdapter);
            map.setOnMapLongClickListener(mapLongClickListener);
            map.setOnMarkerClickListener(markerClickListener);
            map.setOnMarkerDragListener(markerDragListener);
            map.setOnInfoWindowClickListener(infoWindowClickListener);
            map.setOnInfoWindowLongClickListener(infoWindowLongClickListener);

            // With the fine location permission granted, enableMyLocation already calls
            // refreshMarkers(true), so the next line rebuilds the markers a second time.
            updateMyLocation();
            refreshMarkers(true);
        }
    };

    GoogleMap.OnMapLongClickListener mapLongClickListener = new GoogleMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            // The previous selection goes back to blue before the new red marker appears, so only
            // the new one looks selected; a selected marker without a tag is the untagged new
            // marker and is left as it is.
            if (selectedMarker != null && selectedMarker.getTag()!= null) {
                selectedMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                if (selectedMarker.isInfoWindowShown()) {
                    selectedMarker.hideInfoWindow();
                }
            }

            for (Circle circle : spotCircles.values()) {
                circle.setFillColor(blueFillColor);
            }
            for (Circle circle : subSpotCircles.values()) {
                circle.setFillColor(subBlueFillColor);
            }

            // Draggable red marker with no tag, so tag lookups in the other listeners find no spot
            // for it.
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.draggable(true);
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

            newMarker = map.addMarker(options);

            // Request code 3001 links this dialog to the branch in onActivityResult that keeps or
            // discards newMarker.
            SpotRegisterDialogFragment dialogFragment = SpotRegisterDialogFragment.newInstance(trip,latLng);
            dialogFragment.setTargetFragment(MapFragment.this, 3001);
            dialogFragment.show(getActivity().getSupportFragmentManager(), SpotRegisterDialogFragment.class.getSimpleName());

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"CreateSpotRegisterDialogFragment");
            AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);
        }
    };


    GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            try {
                if (selectedMarker != null && selectedMarker.getTag() != null) {
                    selectedMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                }

                for (Circle circle : spotCircles.values()) {
                    circle.setFillColor(blueFillColor);
                }
                for (Circle circle : subSpotCircles.values()) {
                    circle.setFillColor(subBlueFillColor);
                }

                marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

                // HashMap.get with the null tag of the new marker returns null, so only spot
                // markers tint their circles red.
                Circle circle = spotCircles.get(marker.getTag());
                if (circle != null) {
                    circle.setFillColor(redFillColor);
                }

                Circle subCircle = subSpotCircles.get(marker.getTag());
                if(subCircle != null){
                    subCircle.setFillColor(subRedFillColor);
                }

                selectedMarker = marker;
            }catch (IllegalArgumentException ex){
                Logger.logException(ex);
            }

            // Returning false lets the map also run its default click behavior, centering on the
            // marker and opening its info window.
            return false;
        }
    };

    GoogleMap.OnMarkerDragListener markerDragListener = new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        // Circles follow the marker on every drag step; nothing is stored until the drag ends.
        @Override
        public void onMarkerDrag(Marker marker) {
            LatLng latLng = marker.getPosition();
            Circle circle = spotCircles.get(marker.getTag());
            if(circle != null) {
                circle.setCenter(latLng);
            }

            Circle subCircle = subSpotCircles.get(marker.getTag());
            if(subCircle !=null){
                subCircle.setCenter(latLng);
            }

        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            // Saves the new position: the spot whose id equals the marker tag gets the new
            // coordinates, then its row is updated by _id.
            LatLng latLng = marker.getPosition();

            SpotBean spotBean = null;
            for(SpotBean tempBean:spots){
                if(tempBean.getId().equals(marker.getTag())){
                    spotBean = tempBean;
                    break;
                }
            }

            spotBean.setLatitude(latLng.latitude);
            spotBean.setLongitude(latLng.longitude);

            ContentResolver resolver = getActivity().getContentResolver();
            int count = resolver.update(SpotColumns.CONTENT_URI,
                    BeanContentValuesMapper.spotToValues(spotBean),
                    "_id= ?",
                    new String[]{spotBean.getId()});
            // A count of 0 means no row had that _id; this is only logged, and the bean and the
            // circles still take the new position.
            if(count == 0)
                Logger.logError("スポット情報の更新に失敗しました");

            Circle circle = spotCircles.get(marker.getTag());
            if(circle != null) {
                circle.setCenter(latLng);
            }

            Circle subCircle = subSpotCircles.get(marker.getTag());
            if(subCircle !=null){
                subCircle.setCenter(latLng);
            }
        }
    };
    /**
     * Opens SpotDetailActivity for the tapped spot; it is started from the activity with code
     * 9002, so the result goes to the host activity rather than to onActivityResult here.
     */
    GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {

            SpotBean spotBean = null;
            for(SpotBean tempBean:spots){
                if(tempBean.getId().equals(marker.getTag())){
                    spotBean = tempBean;
                    break;
                }
            }
            // No match, as for the untagged new marker, only logs an error.
            if(spotBean!=null) {
                Intent intent = new Intent(getActivity(), SpotDetailActivity.class);
                intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_VIEW");
                intent.putExtra("BUNDLE_TRIP_BEAN", trip);
                intent.putExtra("BUNDLE_SPOT_BEAN", spotBean);
                getActivity().startActivityForResult(intent, 9002);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CreateSpotDetailActivity4View");
                AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }else{
                Logger.logError("SpotBeanが見つかりませんでした");
            }

        }
    };
    /**
     * Asks for confirmation before deleting the spot behind a long-pressed info window; cancel
     * does nothing.
     */
    GoogleMap.OnInfoWindowLongClickListener infoWindowLongClickListener = new GoogleMap.OnInfoWindowLongClickListener() {
        @Override
        public void onInfoWindowLongClick(final Marker marker) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.spot_delete_dialog_title));
            builder.setMessage(getString(R.string.spot_delete_dialog_message));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SpotBean spotBean = null;
                    for(SpotBean tempBean:spots){
                        if(tempBean.getId().equals(marker.getTag())){
                            spotBean = tempBean;
                            break;
                        }
                    }
                    // The circles and the marker leave the map first; removeSpot then drops the
                    // bean from spots and from the provider by its list index.
                    Circle circle = spotCircles.remove(marker.getTag());
                    if(circle != null) {
                        circle.remove();
                    }

                    Circle subCircle = subSpotCircles.remove(marker.getTag());
                    if(subCircle !=null){
                        subCircle.remove();
                    }
                    marker.remove();
                    int index = spots.indexOf(spotBean);
                    removeSpot(index);

                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"DeleteSpot: "+ (spotBean==null?"":spotBean.getItemName()));
                    AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);

                }
            });
            builder.setNegativeButton(android.R.string.cancel,null);
            builder.create().show();


            // This event is logged as soon as the dialog opens, whatever the user then chooses.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"CreateSpotDetailActivity4View");
            AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);

        }
    };

    /**
     * Deletes the spot at position from spots and from the provider, then offers undo in a
     * Snackbar. position must be a valid index into spots, and the undo action keeps the removed
     * bean so it can write it back.
     */
    private void removeSpot(final int position) {
        final SpotBean spot = spots.remove(position);
        ContentResolver resolver = getActivity().getContentResolver();
        resolver.delete(SpotColumns.CONTENT_URI, "_id = ?", new String[]{spot.getId()});

        Snackbar snack = Snackbar.make(binding.editMapView,String.format(getString(R.string.snac_undo_message),spot.getItemName()),Snackbar.LENGTH_SHORT);
        snack.setAction(R.string.snac_undo_action, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (spot != null) {
                    ContentResolver resolver = getActivity().getContentResolver();
                    // Undo inserts the saved values again, keeps the row's new _id, and redraws the
                    // marker in red as the selected one.
                    spot.setId(resolver.insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot)).getLastPathSegment());

                    // Reinserting at the same index keeps the list order: undoing the delete of
                    // index 2 in a list of 5 puts the spot back at index 2.
                    spots.add(position, spot);
                    selectedMarker = addSpotMarker(spot, BitmapDescriptorFactory.HUE_RED);

                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"ReRegisterSpot");
                    AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);

                }
            }
        }).show();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"DeletedSpot");
        AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);
    }

    /**
     * Maps the stored style preference, a numeric string, to a raw style resource; for example "2"
     * gives mapstyle_night. No stored value, or a number outside 0 to 5, falls back to
     * mapstyle_normal, and a non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    private int getMapStyleResId() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String pref = sharedPref.getString(getActivity().getString(R.string.maps_style_preference_key), null);
        int id = R.raw.mapstyle_normal;
        if(pref !=null) {
            switch(Integer.valueOf(pref)){
                case 0:id = R.raw.mapstyle_aubergine;break;
                case 1:id = R.raw.mapstyle_dark;break;
                case 2:id = R.raw.mapstyle_night;break;
                case 3:id = R.raw.mapstyle_normal;break;
                case 4:id = R.raw.mapstyle_retro;break;
                case 5:id = R.raw.mapstyle_silver;break;
            }
        }
        return id;
    }

    /**
     * Draws one spot as a draggable marker tagged with the spot id, plus up to two circles
     * centered on it: a main circle with radius getRange when notification status is 1, and a sub
     * circle with radius getSubRange when sub notification status is 1. Any hue other than
     * HUE_BLUE gives the red fills. Each circle is stored under the spot id and replaces an
     * earlier entry for that id.
     */
    private Marker addSpotMarker(SpotBean spot,float color){
        LatLng latLng = new LatLng(spot.getLatitude(), spot.getLongitude());
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.draggable(true);
        options.title(spot.getItemName());
        options.snippet(spot.getMemo());
        options.icon(BitmapDescriptorFactory.defaultMarker(color));

        Marker marker = map.addMarker(options);
        marker.setTag(spot.getId());

        if(spot.getNotificationStatus() == 1){
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.strokeWidth(0);
            if(color == BitmapDescriptorFactory.HUE_BLUE){
                circleOptions.fillColor(blueFillColor);
            }else {
                circleOptions.fillColor(redFillColor);
            }

            // The Maps API takes circle radius in meters.
            circleOptions.radius(spot.getRange());
            Circle circle = map.addCircle(circleOptions);
            circle.setTag(spot.getId());
            spotCircles.put(spot.getId(),circle);
        }

        if(spot.getSubNotificationStatus() == 1){
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.strokeWidth(0);
            if(color == BitmapDescriptorFactory.HUE_BLUE){
                circleOptions.fillColor(subBlueFillColor);
            }else {
                circleOptions.fillColor(subRedFillColor);
            }

            circleOptions.radius(spot.getSubRange());
            Circle circle = map.addCircle(circleOptions);
            circle.setTag(spot.getId());
            subSpotCircles.put(spot.getId(),circle);
        }

        return marker;
    }

    public MapFragment() {
        // Required empty public constructor
    }

    /**
     * Bundles the arguments that onCreate reads back; spots is cast to ArrayList to be
     * serializable, so a List of another class throws ClassCastException here.
     */
    public static MapFragment newInstance(SaveTripBean trip,List<SpotBean> spots) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TRIP, trip);
        args.putSerializable(ARG_SPOTS, (ArrayList<SpotBean>)spots);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getInfoWindow returns null so the map keeps its default frame and fills it with the view
     * from getInfoContents.
     */
    GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter(){

        SpotNameBinding spotNameBinding;
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // A new view is inflated on every call, and the binding field is overwritten each
            // time.
            View view = inflater.inflate(R.layout.maps_infoview_spot, null);
            spotNameBinding = DataBindingUtil.bind(view);

            // Find the spot that belongs to the marker
            SpotBean spotBean = null;
            for(SpotBean tempBean:spots){
                if(tempBean.getId().equals(marker.getTag())){
                    spotBean = tempBean;
                    break;
                }
            }
            // If no spot matches the tag, the layout is returned as inflated, with no text set.
            if(spotBean!=null) {

                // The thumbnail shows only when a path is set and decoding yields a bitmap; an
                // IOException is logged and handled like a null bitmap.
                if(!TextUtils.isEmpty(spotBean.getThumbnailPath())) {
                    Uri uri = Uri.parse(spotBean.getThumbnailPath());
                    Bitmap bitmap = null;
                    try {
                        bitmap = ImageUtils.decodeThumbnailSafely(getActivity(), uri);
                    }catch (IOException ex){
                        Logger.logException(ex);
                    }
                    if( bitmap!=null){
                        spotNameBinding.thumbnail.setImageBitmap(bitmap);
                        spotNameBinding.thumbnail.setVisibility(View.VISIBLE);
                    }else{
                        spotNameBinding.thumbnail.setVisibility(View.GONE);
                    }
                }else{
                    spotNameBinding.thumbnail.setVisibility(View.GONE);
                }
                spotNameBinding.spotName.setText(spotBean.getItemName());
                if(spotBean.getMemo()!=null && !"".equals(spotBean.getMemo())) {
                    spotNameBinding.spotMemo.setText(spotBean.getMemo());
                    spotNameBinding.spotMemo.setVisibility(View.VISIBLE);
                }
                else
                    spotNameBinding.spotMemo.setVisibility(View.GONE);
            }

            return view;
        }
    };

    /**
     * Rebuilds every marker and circle from spots. The selected spot is remembered by id before
     * map.clear() and redrawn red, with its info window reopened if it was showing. movePosition
     * decides the camera: true fits the view to the spots, false leaves the camera where the user
     * left it.
     */
    private void refreshMarkers(boolean movePosition){
        if(map!=null) {
            Logger.logInfo("マーカーをリフレッシュします");

            String selectedMarkerUUID = null;
            boolean isSelectedMarkerWindowShown = false;
            if (selectedMarker != null && selectedMarker.getTag() != null) {
                selectedMarkerUUID = (String) selectedMarker.getTag();
                isSelectedMarkerWindowShown = selectedMarker.isInfoWindowShown();
            }

            map.clear();
            // Both marker fields and the circle maps point at objects that map.clear() has just
            // removed, so they are reset to keep later handlers from touching stale ones.
            newMarker = null;
            selectedMarker = null;
            spotCircles.clear();
            subSpotCircles.clear();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The stored coordinates are strings and absent keys read as "0"; a position of
            // exactly 0,0 counts as no stored location.
            double lastLatitude = Double.valueOf(sharedPreferences.getString("PREF_LAST_LATITUDE", "0"));
            double lastLongitude = Double.valueOf(sharedPreferences.getString("PREF_LAST_LONGITUTE", "0"));
            if (lastLatitude == 0 && lastLongitude == 0) {
                // 現在地情報がない場合、現在地から情報を生成する
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                // Without the permission, or with no last fix from GPS or from the network
                // provider, selfPosition stays at 0,0.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLocation == null)
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    if (lastLocation != null) {
                        lastLatitude = lastLocation.getLatitude();
                        lastLongitude = lastLocation.getLongitude();
                    }
                }
            }
            LatLng selfPosition = new LatLng(lastLatitude, lastLongitude);
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

            // With no spots the camera centers on selfPosition at zoom 15.
            if (spots == null || spots.size() == 0) {
                if (movePosition)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(selfPosition, 15));

            } else {
                // 現在位置を含めるかどうか
                boolean includeCurrentPosition = sharedPreferences.getBoolean(getString(R.string.include_current_position_preference_key), false);
                // Including selfPosition widens the bounds so the user shows up together with
                // every spot.
                if (includeCurrentPosition)
                    boundsBuilder.include(selfPosition);

                for (SpotBean spot : spots) {
                    // Example: if the remembered tag is id "a" and spots hold "a" and "b", "a" is
                    // drawn red and becomes selectedMarker while "b" is drawn blue.
                    if (selectedMarkerUUID != null && selectedMarkerUUID.equals(spot.getId())) {
                        selectedMarker = addSpotMarker(spot,BitmapDescriptorFactory.HUE_RED);
                        if (isSelectedMarkerWindowShown)
                            selectedMarker.showInfoWindow();
                    } else
                        addSpotMarker(spot,BitmapDescriptorFactory.HUE_BLUE);

                    boundsBuilder.include(new LatLng(spot.getLatitude(), spot.getLongitude()));
                }

                if (movePosition) {
                    // 128 is the padding in pixels between the fitted bounds and the map edges.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),128));
                }
            }
        }
    }

    /**
     * Inserts the spot, then reads the stored row back through the returned URI so the bean
     * carries the id the provider assigned. Each row read is appended to spots and drawn red as
     * the new selection, and a null URI adds nothing.
     */
    private void insertSpot(SpotBean spot){
        ContentResolver resolver = getActivity().getContentResolver();
        Uri uri = resolver.insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot));

        if (uri != null) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            while (cursor.moveToNext()) {
                spot = CursorBeanMapper.readSpotBean(cursor);
                spots.add(spot);
                selectedMarker = addSpotMarker(spot,BitmapDescriptorFactory.HUE_RED);
            }
            cursor.close();
        }
    }

    /**
     * Makes the my-location layer match the current fine location permission.
     */
    private void updateMyLocation(){
        if (androidx.core.content.ContextCompat
                .checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            enableMyLocation();
        }else{
            disableMyLocation();
        }
    }

    /**
     * Disables the my-location layer if the fine location permission is denied.
     */
    public void disableMyLocation() {
        if (map == null)
            return;

        if (androidx.core.content.ContextCompat
                .checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_DENIED) {
            Logger.logError("位置情報にアクセスする権限がありません");
            map.setMyLocationEnabled(false);
        }
    }

    /**
     * Enables the my-location layer if the fine location permission has been granted.
     */
    public void enableMyLocation() {
        if (map == null)
            return;

        if (androidx.core.content.ContextCompat
                .checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Logger.logWarning("位置情報にアクセスできます");
            map.setMyLocationEnabled(true);
            refreshMarkers(true);
        }
    }

    /**
     * Replaces the list the fragment reads and redraws with a camera fit; before onMapReady the
     * redraw does nothing, and onMapReady later draws this list.
     */
    public void setSpots(List<SpotBean> spots){
        this.spots = spots;
        refreshMarkers(true);
    }
    
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_TRIP = "param1";
    private static final String ARG_SPOTS = "param2";


    /**
     * Handles the register dialog's result, sent to this fragment through setTargetFragment with
     * code 3001.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==3001){
            if(Activity.RESULT_OK==resultCode){
                // On OK the temporary marker is replaced by a marker for the saved spot, which
                // insertSpot draws from the provider's row.
                if(newMarker != null) {
                    newMarker.remove();
                    newMarker = null;
                }
                if(data !=null && data.getExtras()!=null) {
                    SpotBean spot = (SpotBean) data.getExtras().get("BUNDLE_SPOT_BEAN");
                    insertSpot(spot);
                }
            }else if(resultCode==Activity.RESULT_CANCELED){
                // On cancel the temporary marker is removed and the selection cleared; a message
                // passed back in the extras is shown in a Snackbar.
                if(newMarker != null) {
                    newMarker.remove();
                    newMarker = null;
                    selectedMarker = null;
                }

                if(data !=null && data.getExtras()!=null){
                    String snacMessage = (String) data.getExtras().get("BUNDLE_SNAC_MESSAGE");
                    Snackbar.make(binding.container,snacMessage,Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // setUserVisibleHint reports to this listener; a host that does not implement Callback
        // fails here with a RuntimeException.
        if(context instanceof Callback) {
            listener = (Callback) context;
        }else
            throw new RuntimeException(context.toString()+" must implement OnListFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, trip and spots stay null until setSpots supplies a list.
        if (getArguments() != null) {
            trip = (SaveTripBean) getArguments().getSerializable(ARG_TRIP);
            spots = (List<SpotBean>) getArguments().getSerializable(ARG_SPOTS);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_maps, container, false);
        binding =   DataBindingUtil.bind(view);
        binding.setFragment(this);

        // The banner ad and the MapView are created here; MapView needs its lifecycle calls
        // forwarded, which the next lines and the overrides below do.
        adView = AdUtils.createBannerAdView(requireContext(),requireActivity(),binding.adContainer,getString(R.string.admob_unitid_banner_on_spot));

        binding.editMapView.onCreate(savedInstanceState);
        // Created before the map is requested in onViewCreated, so every map listener finds these
        // maps non-null.
        spotCircles = new HashMap<>();
        subSpotCircles = new HashMap<>();

        return view;
    }

    @Override
    public void onDestroy() {
        // adView and binding exist only after onCreateView, and these lifecycle overrides depend
        // on that.
        adView.destroy();
        binding.editMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so nothing is reported to a detached host.
        listener = null;
    }

    @Override
    public void onPause() {
        adView.pause();
        binding.editMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
        binding.editMapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.editMapView.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map arrives later through mapReadyCallback, which registers the listeners and draws
        // the markers.
        binding.editMapView.getMapAsync(mapReadyCallback);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logInfo("setUserVisibleHint");
        // When the fragment becomes visible after its view exists, the markers are redrawn without
        // moving the camera and the host gets onResult(false).
        if(isVisibleToUser && binding!=null) {
            refreshMarkers(false);
            if(listener!=null)
                listener.onResult(false);
        }
    }


}
