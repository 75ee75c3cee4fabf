package com.torsafen.map;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.torsafen.R;
import com.torsafen.activity.DetailSiteActivity;
import com.torsafen.beans.Site;
import com.torsafen.countly.CountlyUtils;

import java.util.List;

/**
 * MapViewHandler handles a map view (markers, info windows, ...)
 */
public class MapViewHandler {

    /**
     * Context
     */
    private Context context;

    /**
     * ClusterManager of custom <code>Site</code> items
     */
    private ClusterManager<Site> clusterManager;

    /**
     * Store instance of a clicked agency.
     */
    private Site clickedClusterItem;

    /**
     * Site whose info window opens once its marker is rendered: a searched site still inside a
     * cluster has no marker of its own yet.
     */
    private Site siteToShow;

    /**
     * Constructor
     *
     * @param context the context
     */
    public MapViewHandler(Context context) {
        // Only stores the context. initializeMap must run before updateSites or openInfoWindow,
        // because clusterManager stays null until then.
        this.context = context;
    }

    /**
     * Initializes the <code>map</code>
     *
     * @param map the map to initialize
     */
    public void initializeMap(final GoogleMap map) {

        map.getUiSettings().setMyLocationButtonEnabled(true);
        // This throws a SecurityException if location permission has not been granted before the
        // call.
        map.setMyLocationEnabled(true);

        // initialize cluster manager
        clusterManager = new ClusterManager<>(context, map);

        map.setOnCameraChangeListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);

        // The map's single info window adapter is the MarkerManager. It asks the collection that
        // owns each marker for its view, which is why the adapter for site markers is set on the
        // marker collection further down.
        map.setInfoWindowAdapter(clusterManager.getMarkerManager());
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Forwarded so the ClusterManager can call the item info window click listener set
                // below.
                clusterManager.onInfoWindowClick(marker);
            }
        });

        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new ItemAdapterInfoWindow());
        clusterManager.setRenderer(new CustomIconMarker(context, map, clusterManager));

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Site>() {
            @Override
            public boolean onClusterClick(Cluster<Site> cluster) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (ClusterItem item : cluster.getItems()) {
                    builder.include(item.getPosition());
                }

                final LatLngBounds bounds = builder.build();
                // Zooms to fit every site of the cluster, with 100 pixels of padding on each side.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                // Returning true consumes the click, so the map does not center on the cluster
                // marker or open its info window.
                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Site>() {
            @Override
            public boolean onClusterItemClick(Site site) {
                clickedClusterItem = site;
                // Returning false keeps the default behaviour, which opens the info window. The
                // adapter reads clickedClusterItem, so it must be set before returning.
                return false;
            }
        });

        clusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<Site>() {
            @Override
            public void onClusterItemInfoWindowClick(Site site) {
                Intent intent = new Intent(context, DetailSiteActivity.class);
                intent.putExtra("com.torsafen.siteSelected", site);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Updates the <code>Sites</code>
     *
     * @param sites the new <code>Sites</code>
     */
    public void updateSites(List<Site> sites) {
        // Clearing first makes the new list replace the current items instead of being appended to
        // them.
        clusterManager.clearItems();
        clusterManager.addItems(sites);
        // Clusters and draws the new items now, not at the next camera move.
        clusterManager.cluster();
    }

    /**
     * Launch the info window of a <code>ClusterItem</code> on the given position
     *
     * @param site             the <code>ClusterItem</code> to show
     * @param siteSelected     the position of the <code>site</code> in the map
     */
    public void openInfoWindow(Site site, LatLng siteSelected) {
        // Set before showInfoWindow because the adapter reads this field, not the marker, to fill
        // in the name.
        clickedClusterItem = site;
        CountlyUtils.recordAgencesViewDetailsCountlyEvent(context,site.getCountryComplete(),site.getCity(),site.getName());
        // If no rendered marker has exactly these coordinates, the window opens when the
        // renderer adds the site's marker (onClusterItemRendered).
        siteToShow = site;
        for (Marker m : clusterManager.getMarkerCollection().getMarkers()) {
            // The match uses exact double equality and stops at the first hit.
            if ((m.getPosition().latitude == siteSelected.latitude) && m.getPosition().longitude == siteSelected.longitude) {
                siteToShow = null;
                m.showInfoWindow();
                break;
            }
        }
    }

    /**
     * Custom marker class to show a specific marker for a single <code>Site</code>
     */
    private class CustomIconMarker extends DefaultClusterRenderer<Site> {

        public CustomIconMarker(Context context, GoogleMap map, ClusterManager<Site> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(Site item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);

            // Every single site gets this same icon. Clusters keep the default rendering.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maps_place));
        }

        @Override
        protected void onClusterItemRendered(Site item, Marker marker) {
            super.onClusterItemRendered(item, marker);

            if (item == siteToShow) {
                siteToShow = null;
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Adapter for the info window, basically always the same content
     */
    private class ItemAdapterInfoWindow implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {

            // A new view is inflated on every call, without a parent.
            View siteInfoWindow = (LayoutInflater.from(context)).inflate(R.layout.site_info_window, null);

            // Before any site has been clicked, the layout's default text is shown.
            if (clickedClusterItem != null) {
                TextView agencyName = (TextView) siteInfoWindow.findViewById(R.id.name_site_info_window);
                agencyName.setText(clickedClusterItem.getName());
            }

            return siteInfoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Only used when getInfoWindow returns null, which it never does here.
            return null;
        }

    }

}
