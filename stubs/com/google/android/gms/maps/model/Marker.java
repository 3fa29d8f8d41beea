// Stand-in for Google Maps' Marker: a marker on a GoogleMap (made by GoogleMap.addMarker) with its
// position, title, snippet, tag, icon, visibility, draggability and info-window state. At most
// one marker of a map shows its info window; showing it asks the map's InfoWindowAdapter for the
// window's view (getInfoWindowView). remove() takes the marker off the map.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {
    private final String id;
    private final GoogleMap map;
    private final List<Marker> owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean draggable;
    private boolean visible;
    private Object tag;
    private boolean infoWindowShown;
    private View infoWindowView;

    /** Made by GoogleMap.addMarker; owner is the map's list of markers. */
    public Marker(String id, MarkerOptions options, GoogleMap map, List<Marker> owner) {
        this.id = id;
        this.map = map;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.draggable = options.isDraggable();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The current icon (not in Google's API; for tests). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        if (!visible || !owner.contains(this)) return;
        for (Marker other : owner) {
            if (other != this) other.hideInfoWindow();
        }
        infoWindowShown = true;
        infoWindowView = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            infoWindowView = adapter.getInfoWindow(this);
            if (infoWindowView == null) infoWindowView = adapter.getInfoContents(this);
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The view the InfoWindowAdapter gave for the shown window, or null (for tests). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    public void remove() {
        hideInfoWindow();
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + position + ", title=" + title + ", tag=" + tag + "}";
    }
}
