/*
 * Shows a map of sites read from a bundled data file, with an action-bar search box that suggests
 * sites by name and moves the camera to the chosen one. The map, the location client and the site
 * list are set up in onCreateView only when Google Play services is available; otherwise mapView
 * and googleApiClient stay null, and the lifecycle methods check for null before using them. The
 * location client connects in onStart and disconnects in onStop, and its first connection centres
 * the camera on the last known location or on a fixed default view. The search menu is added only
 * once the map exists, and a suggestion click uses its position as an index into the sorted sites
 * list.
 */
package com.torsafen.fragment;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.adapter.SearchSitesAdapter;
import com.torsafen.beans.Site;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.map.MapViewHandler;
import com.torsafen.parser.JsonSitesParser;
import com.torsafen.utils.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SitesFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag taken from the class name, shared by the connection callbacks and the suggestion
     * listener.
     */
    private static final String LOGTAG = SitesFragment.class.getCanonicalName();
    private MapView mapView;
    private GoogleApiClient googleApiClient;
    private SearchView searchView;
    private CursorAdapter adapter;
    /**
     * Set in onCreate and cleared on the first onConnected, so the camera moves to the device
     * location only once per fragment instance, even though onStop and onStart reconnect the
     * client each time.
     */
    private boolean isFirstTime;
    /**
     * Sorted in onCreateView and null if the data file cannot be parsed; its order defines the
     * suggestion cursor rows and the positions used on a suggestion click.
     */
    private List<Site> sites;
    private MapViewHandler mapViewHandler;

    public static SitesFragment newInstance() {
        return new SitesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // We need some callbacks for creating the Menu
        isFirstTime = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sites, container, false);

        // The map is only set up when Google Play services is available
        if (checkPlayServices()) {
            // The client is only built here; onStart connects it, and onStart runs after
            // onCreateView, so the client exists by then.
            buildGoogleApiClient();

            // Notify Countly that the agencies view has been opened
            CountlyUtils.recordClassicalCountlyEvent(getActivity(), "Agences View Opened");

            // Initialize the MapView
            mapView = (MapView) rootView.findViewById(R.id.mapview);
            // A MapView needs its host to forward lifecycle calls: onCreate here, then onResume,
            // onPause, onDestroy and onLowMemory below.
            mapView.onCreate(savedInstanceState);
            GoogleMap map = mapView.getMap();
            mapViewHandler = new MapViewHandler(getActivity());
            // The maps library must be initialized before CameraUpdateFactory is used in
            // onConnected and the search handlers.
            MapsInitializer.initialize(getActivity());
            mapViewHandler.initializeMap(map);

            try {
                sites = JsonSitesParser.getSitesFromDatafile(getActivity());
                // Sorting before updateSites and before the suggestion cursor is built keeps the
                // map, the cursor rows and the list indexes in the same order.
                Collections.sort(sites); // Ensure that the sites are sorted at the beginning
                mapViewHandler.updateSites(sites);
            } catch (IOException e) {
                // On failure sites stays null: the map shows without sites and initSearchView
                // attaches no suggestions adapter.
                Log.e(LOGTAG, "Cannot parse the file containing the data of the sites", e);
            }
        }
        return rootView;
    }

    /**
     * Check if Google Play is available.
     * @return true if Google Play services is available, otherwise false.
     */
    private boolean checkPlayServices() {
        boolean isAvailable = false;

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());

        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // A user-resolvable error opens the Play services dialog; either way this call
                // returns false and no map is built for this view.
                googleApiAvailability.getErrorDialog(getActivity(), resultCode, 0).show();
            } else {
                Utils.displayToast(getActivity(), R.string.toast_device_not_supported);
            }
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    protected void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null when Play services was unavailable in onCreateView.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        // Hide the keyboard if displayed
        View focusedView = getActivity().getCurrentFocus();
        // The keyboard is hidden before the map is paused, so it does not stay open once this
        // screen leaves the foreground.
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is set only when a map exists, so without Play services the title
        // is left unchanged.
        if (mapView != null && mapView.getMap() != null) {
            mapView.onResume();

            // Update the title of the action bar
            if (getActivity() instanceof AppCompatActivity) {
                Utils.setActionBarTitle(getActivity(), ((AppCompatActivity) getActivity()).getSupportActionBar(), R.string.title_section_sites);
            }
        }
    }

    @Override
    public void onStop() {
        // Pairs with connect in onStart; each restart triggers onConnected again, where
        // isFirstTime keeps the camera from jumping back.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Without a map no menu is inflated, so devices lacking Play services get no search item.
        if (mapView != null && mapView.getMap() != null) {
            inflater.inflate(R.menu.menu_sites, menu);

            MenuItem itemSearch = menu.findItem(R.id.action_search_sites);
            searchView = (SearchView) MenuItemCompat.getActionView(itemSearch);
            initSearchView(searchView);
        }
    }

    /**
     * Initialization of the SearchView in the actionBar and set of the listener
     */
    private void initSearchView(SearchView searchView) {
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The searchable configuration is taken from MainActivity rather than from this fragment.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(getActivity().getApplicationContext(), MainActivity.class)));

        // With no sites there is no suggestions adapter and no listeners, so suggestion clicks can
        // never index a null list.
        if (sites != null) {
            Cursor cursor = getCursorFromItems(sites);
            adapter = new SearchSitesAdapter(getActivity(), cursor, sites);
            searchView.setIconifiedByDefault(true);
            searchView.setSuggestionsAdapter(adapter);
            searchView.setOnQueryTextListener(new OnSearchViewQueryListener());
            searchView.setOnSuggestionListener(new OnSearchViewSuggestionListener());
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // When the clear button is pressed in the search view
                    // Remove the focus to view the infoWindow properly on the map
                    searchView.clearFocus();
                    // Returning false lets the SearchView carry out its default close behaviour
                    // after the focus is cleared.
                    return false;
                }
            });
        }
    }

    /**
     * Builds the cursor that contains the list of items used as suggestions by the adapter.
     */
    public Cursor getCursorFromItems(final List<Site> items) {
        // CursorAdapter needs a column named "_id"; here it holds the list index, and "text" holds
        // the site name. For sites [A, B] the rows are (0, A) and (1, B).
        String[] columns = { "_id", "text" };
        //noinspection RedundantArrayCreation
        Object[] temp = new Object[] { 0, "default" };
        // One array is filled and handed to addRow for each row; null input yields an empty
        // cursor.
        MatrixCursor cursor = new MatrixCursor(columns);

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                temp[0] = i;
                temp[1] = items.get(i).getName();
                cursor.addRow(temp);
            }
        }
        return cursor;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(LOGTAG, "CONNECTED");
        if (isFirstTime) {
            isFirstTime = false;

            // Animate to current location if available
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

            CameraUpdate cameraUpdate;
            // If last Location is found, center the map on the current location
            if (lastLocation != null) {
                // Zoom 14 shows a close view around the device; the fallback at zoom 5 shows a
                // much wider area.
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 14f);
            // Else, we zoom on the whole France
            } else {
                // Same fixed fallback view as in onConnectionSuspended and onConnectionFailed.
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(48.78, 2.22), 5f);
            }
            mapView.getMap().animateCamera(cameraUpdate);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(LOGTAG, "SUSPENDED");
        // Default location when we cannot find the geolocation
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(48.78, 2.22), 5f);
        // Moves the camera to the fallback view on every suspension, not only on the first
        // connection.
        mapView.getMap().animateCamera(cameraUpdate);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(LOGTAG, "FAILED");
        // A failed connection can reach here without a map, so both mapView and its map are
        // checked first.
        if (mapView != null && mapView.getMap() != null) {
            // Default location when we cannot find the geolocation
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(48.78, 2.22), 5f);
            mapView.getMap().animateCamera(cameraUpdate);
        }
    }

    private class OnSearchViewSuggestionListener implements SearchView.OnSuggestionListener {
        @Override
        public boolean onSuggestionSelect(final int position) {
            // Returning false leaves selection handling to the SearchView.
            return false;
        }

        @Override
        public boolean onSuggestionClick(final int position) {
            // The position indexes sites directly, which matches the cursor because its rows were
            // built from this same sorted list.
            Site site = sites.get(position);

            Log.i(LOGTAG, "onSiteSearched : " + site.getName());
            // Passing true submits the query, so onQueryTextSubmit filters the suggestions by the
            // site's name.
            searchView.setQuery(site.getName(), true); // True trigger the search

            // Remove the focus to view the infoWindow properly on the map
            searchView.clearFocus();

            // Center the map on the site, zoom into it and open the infoWindow of this one
            LatLng siteLocationLatLng = new LatLng(site.getLatitude(), site.getLongitude());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(siteLocationLatLng, 14f);
            mapView.getMap().animateCamera(cameraUpdate);
            // The info window is opened right after the camera animation starts, for the site at
            // the same coordinates.
            mapViewHandler.openInfoWindow(site, siteLocationLatLng);

            return true;
        }
    }

    private class OnSearchViewQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(final String text) {
            // Empty submissions leave the suggestions untouched; returning true marks the submit
            // as handled, so the SearchView skips its default action.
            if (!TextUtils.isEmpty(text)) {
                // Update the adapter depending on the search query
                adapter.getFilter().filter(text);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(final String text) {
            // Returning false leaves text changes to the SearchView's default suggestion handling.
            return false;
        }
    }
}
