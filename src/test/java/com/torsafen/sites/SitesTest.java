/*
 * Tests the sites map opened from drawer entry 1, with the sites from the app's assets. openSites
 * starts MainActivity, opens the map and waits for its first markers. markerAt finds a marker by
 * exact coordinates, and infoWindowText reads the shown info window. The tests cover the location
 * permission request, the default camera and clustering, moving to the last known location, search
 * suggestions and picking one, and opening a site's detail screen from its info window.
 */
package com.torsafen.sites;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.DetailSiteActivity;
import com.torsafen.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sites map (drawer entry 1) on the Play services stand-in, with the sites of the app's assets.
 */
@Config(qualifiers = "xxhdpi")
public class SitesTest extends AppTestBase {

    /**
     * Set by openSites or by the first test. The intent and menu lookups further down read it.
     */
    private MainActivity activity;

    /** Starts the app and selects the sites entry of the drawer; returns the map once it shows markers. */
    private GoogleMap openSites() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        waitFor(() -> activity.findViewById(R.id.mapview) != null);
        GoogleMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        // Waits only until some marker exists, so callers wait again for the count they need.
        waitFor(() -> !map.getMarkers().isEmpty());
        return map;
    }

    private static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            // Exact double comparison, so the coordinates given must equal the marker's position
            // exactly, or null is returned.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                return marker;
            }
        }
        return null;
    }

    private static String infoWindowText(GoogleMap map) {
        // Reads the name from the info window view of the marker clicked last.
        return ((TextView) map.getInfoWindowView().findViewById(R.id.name_site_info_window)).getText().toString();
    }

    @Test
    public void mapAsksLocationThenClustersSitesOverFrance() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        shadowOf(activity.getMainLooper()).idle();
        // Without the permission, opening the sites asks for it with request code 2 and shows no
        // map yet.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.findViewById(R.id.mapview));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is simulated by calling the permission callback directly with the same request
        // code.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> activity.findViewById(R.id.mapview) != null);
        GoogleMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        // No known location: France at zoom 5, where the five sites around Paris make one cluster
        waitFor(() -> map.getMarkers().size() == 4);
        assertEquals(new LatLng(48.78, 2.22), map.getCameraPosition().target);
        assertEquals(5f, map.getCameraPosition().zoom, 0f);

        // Clicking the Paris cluster zooms the camera past level 10, after which the markers split
        // into eight.
        Marker paris = markerAt(map, 48.8352, 2.2410);
        map.performMarkerClick(paris);
        assertTrue(map.getCameraPosition().zoom > 10);
        waitFor(() -> map.getMarkers().size() == 8);

        map.performMarkerClick(markerAt(map, 48.9245, 2.3600));
        assertEquals("Saint-Denis Office", infoWindowText(map));
    }

    @Test
    public void mapGoesToLastKnownLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.75);
        location.setLongitude(4.85);
        // The fix is placed at the current time and the GPS provider is enabled before the map
        // opens.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        GoogleMap map = openSites();
        // The camera ends at zoom 14 on the last known location.
        waitFor(() -> map.getCameraPosition().zoom == 14f);
        assertEquals(new LatLng(45.75, 4.85), map.getCameraPosition().target);
    }

    @Test
    public void searchFiltersSitesAndShowsTheChosenOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = openSites();
        waitFor(() -> map.getMarkers().size() == 4);

        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search_sites);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        AutoCompleteTextView query = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // By country, by name, then by city: La Défense Office is in Puteaux
        query.setText("spain");
        waitFor(() -> searchView.getSuggestionsAdapter().getCount() == 1);
        query.setText("office");
        waitFor(() -> searchView.getSuggestionsAdapter().getCount() == 8);
        query.setText("PUTEAUX");
        waitFor(() -> searchView.getSuggestionsAdapter().getCount() == 1);
        View row = searchView.getSuggestionsAdapter().getView(0, null, new ListView(activity));
        assertEquals("La Défense Office", ((TextView) row.findViewById(R.id.search_name_site_item)).getText().toString());
        assertEquals("Puteaux, FRANCE", ((TextView) row.findViewById(R.id.search_city_country_site_item)).getText().toString());

        // The user taps the suggestion: the site, inside the Paris cluster until now, gets its window
        query.getOnItemClickListener().onItemClick(null, row, 0, 0);
        assertEquals(new LatLng(48.8920, 2.2380), map.getCameraPosition().target);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        waitFor(() -> map.getInfoWindowView() != null);
        assertEquals("La Défense Office", infoWindowText(map));
    }

    @Test
    public void infoWindowOpensSiteDetail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = openSites();
        // The detail screen is built from the intent that clicking the info window started.
        waitFor(() -> markerAt(map, 50.8466, 4.3528) != null);
        map.performMarkerClick(markerAt(map, 50.8466, 4.3528));
        map.performInfoWindowClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailSiteActivity.class.getName(), intent.getComponent().getClassName());
        DetailSiteActivity detail = Robolectric.buildActivity(DetailSiteActivity.class, intent).setup().get();
        assertEquals("Brussels Office", ((TextView) detail.findViewById(R.id.name_detail_site)).getText().toString());
        assertEquals("Belgium", ((TextView) detail.findViewById(R.id.country_detail_site)).getText().toString());
        // An empty fax is hidden; the phone opens the dialer
        assertEquals(View.GONE, detail.findViewById(R.id.site_fax_area).getVisibility());
        detail.findViewById(R.id.site_phone_area).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the phone number as the site stores it, spaces included.
        assertEquals("tel:+32 2 000 01 10", dial.getData().toString());
    }
}
