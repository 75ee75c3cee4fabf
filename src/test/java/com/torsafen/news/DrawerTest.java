/*
 * Tests the navigation drawer of MainActivity. entries reads each row's title by building the row
 * through the adapter. select taps a row, checks the action bar title and returns the fragment now
 * in the container. One test maps the five default entries to their fragment classes. The other
 * shows how a stored candidate id with its "file ended" flag, and the beacon lists given to
 * onBeaconsListChanged, add or remove the "My application" and "Beacons" entries.
 */
package com.torsafen.news;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.beans.ActionBeacon;
import com.torsafen.fragment.ActusListFragment;
import com.torsafen.fragment.ArFragment;
import com.torsafen.fragment.BeaconsFragment;
import com.torsafen.fragment.DirectoryLoginFragment;
import com.torsafen.fragment.InfoFragment;
import com.torsafen.fragment.SitesFragment;
import com.torsafen.fragment.smartphone.CandidateMenuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    /**
     * getView(i, null, drawer) builds a new row for every position, so titles are read even for
     * rows that are not laid out on screen.
     */
    private static List<String> entries(MainActivity activity) {
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        ListAdapter adapter = drawer.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, drawer).findViewById(R.id.title_drawer_item)).getText().toString());
        }
        return titles;
    }

    /** Taps the drawer entry, checks the title and returns the screen shown in the container. */
    private static Fragment select(MainActivity activity, int position, String title) {
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // A freshly built row for the position is passed as the clicked view. waitFor follows
        // before the title is read.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        waitFor(() -> true);
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachEntryOpensItsScreenAndTitle() {
        // Location permission is granted before the activity is built. Without it, SitesTest shows
        // that the sites entry asks for permission before it shows a map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("News", "Sites", "Directory", "Augmented reality", "Information"), entries(activity));
        Class<?>[] screens = {ActusListFragment.class, SitesFragment.class, DirectoryLoginFragment.class,
                ArFragment.class, InfoFragment.class};
        // Entries are walked from last to first, so each selection replaces the previous screen.
        // Each title is checked against the entry's own label.
        for (int i = screens.length - 1; i >= 0; i--) {
            assertEquals(screens[i], select(activity, i, entries(activity).get(i)).getClass());
        }
        // Only the drawer and the screen shown are left.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void candidateAndBeaconEntriesFollowTheirState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A candidate id together with a true "file ended" flag leaves the drawer at its default
        // five entries.
        prefs.edit().putString("com.torsafen.pref_candidateId", "42").putBoolean("com.torsafen.pref_candidate_file_ended", true).commit();
        // The Bluetooth LE feature is reported as present, which the beacon entry test further
        // down relies on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity ended = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("News", "Sites", "Directory", "Augmented reality", "Information"), entries(ended));
        assertEquals(ArFragment.class, select(ended, 3, "Augmented reality").getClass());

        // With the flag false, a new activity shows "My application" at index 3. This moves
        // Augmented reality to 4 and Information to 5.
        prefs.edit().putBoolean("com.torsafen.pref_candidate_file_ended", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("News", "Sites", "Directory", "My application", "Augmented reality", "Information"),
                entries(activity));
        // One beacon in the first list adds "Beacons" just before "Information". waitFor runs
        // before the entries are read again.
        activity.onBeaconsListChanged(new ArrayList<>(Collections.singletonList(new ActionBeacon())), new ArrayList<ActionBeacon>());
        waitFor(() -> true);
        assertEquals(Arrays.asList("News", "Sites", "Directory", "My application", "Augmented reality", "Beacons", "Information"),
                entries(activity));
        // The candidate entry is labelled "My application", but its screen sets the title "My
        // application file".
        assertEquals(CandidateMenuFragment.class, select(activity, 3, "My application file").getClass());
        assertEquals(BeaconsFragment.class, select(activity, 5, "Beacons").getClass());
        assertEquals(InfoFragment.class, select(activity, 6, "Information").getClass());

        // Two empty lists remove the Beacons entry, leaving six.
        activity.onBeaconsListChanged(new ArrayList<ActionBeacon>(), new ArrayList<ActionBeacon>());
        waitFor(() -> true);
        assertEquals(6, entries(activity).size());
    }
}
