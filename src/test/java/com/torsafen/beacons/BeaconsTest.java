/*
 * Robolectric tests of beacon detection and the actions beacons trigger. startApp builds
 * MainActivity, then builds BeaconsDetectorService from the start intent the activity recorded.
 * The helpers read the monitored regions from the shared BeaconManager and drive entering and
 * leaving through its monitoring notifier. The tests check the posted notifications, the toolbar
 * icon and drawer entry, and the beacons screen with its near and seen tabs. They also follow the
 * actions these lead to: a text dialog, a web page, and a room booking that is sent to the mail
 * host and recorded by SERVER. The main and service fields are set by startApp, and the library
 * singletons are cleared after each test.
 */
package com.torsafen.beacons;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.RoomBookingActivity;
import com.torsafen.activity.TextDialogActivity;
import com.torsafen.activity.WebViewActivity;
import com.torsafen.activity.directory.SearchDirectoryActivity;
import com.torsafen.fragment.BeaconsFragment;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.MonitoringStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beacons, with no Bluetooth radio: the device has the BLE feature and the test enters and leaves
 * regions through the monitor notifier the detector service set on the beacon library.
 */
public class BeaconsTest extends AppTestBase {

    /**
     * JUnit creates a new instance for each test, so this is always the current test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startApp and rebuilt in the restart test; beaconIcon and drawerEntries need startApp
     * to have run first.
     */
    private MainActivity main;
    private ServiceController<BeaconsDetectorService> service;

    @Before
    public void bleDevice() {
        // Set before any activity or service is built, so checks made at start-up already see the
        // feature.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void forgetSingletons() {
        // the service's, the library's and its monitoring singletons outlive a test
        ReflectionHelpers.setStaticField(BeaconsDetectorService.class, "instance", null);
        // With the instance cleared, the next test's getInstanceForApplication builds a new
        // manager, without this test's monitored regions or notifier.
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MonitoringStatus.class, "sInstance", null);
    }

    /** Starts the app, then the service MainActivity asked for, and lets MainActivity register. */
    private void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the startService intent instead of running it. Building the service
        // from it gives the service exactly the extras the activity sent; start id 1 is its first
        // start.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(BeaconsDetectorService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(BeaconsDetectorService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<Region> regions() {
        // A copy taken in the manager's iteration order, which the checks on index 0 rely on.
        return new ArrayList<>(BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).getMonitoredRegions());
    }

    /** The device's part: the library reports that the region of beacon major/minor is entered or left. */
    private static void region(int major, int minor, boolean enter) {
        MonitorNotifier notifier = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).getMonitoringNotifier();
        // id2 and id3 are compared as integers, i.e. major and minor; region(1, 14, true) finds
        // the region 1/14 and calls didEnterRegion on it. get() throws when no monitored region
        // has that pair, which fails the test.
        Region region = regions().stream().filter(r -> r.getId2().toInt() == major && r.getId3().toInt() == minor).findFirst().get();
        if (enter) {
            notifier.didEnterRegion(region);
        } else {
            notifier.didExitRegion(region);
        }
        // Work the notifier posted to the main thread runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        // Only notifications still posted are returned, so one the app cancelled no longer
        // appears.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void downloadedBeaconsFile() throws Exception {
        // Files.copy without options throws if the file already exists, so this runs once per
        // test, before startApp.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "beacons.json");
        try (InputStream in = new URL(SERVER.url() + "/wp-content/uploads/beacons.json").openStream()) {
            Files.copy(in, file.toPath());
        }
    }

    @Test
    public void enteringAKnownRegionNotifiesAndTheTapRunsItsAction() throws Exception {
        downloadedBeaconsFile();
        startApp();
        // 1/14 and 11/4 are two regions
        assertEquals(4, regions().size());
        // The UUID differs from the asset's, b4addb09-…, which shows the downloaded file was read
        // rather than the asset.
        assertEquals("f7826da6-4fa2-4e98-8024-bc5b71e0893e", regions().get(0).getId1().toString());

        region(1, 14, true);
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.beacon_found), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bienvenue", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent only records a service start. The test delivers it to the
        // running service as start id 2. That runs the action: it opens the text dialog and
        // cancels the notification.
        notification.contentIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Intent text = shadowOf(app).getNextStartedActivity();
        assertEquals(TextDialogActivity.class.getName(), text.getComponent().getClassName());
        assertTrue(notifications().isEmpty());
        // Built from the started intent, the dialog shows the full message, longer than the
        // notification text.
        Activity dialog = Robolectric.buildActivity(TextDialogActivity.class, text).setup().get();
        assertEquals("Bienvenue au siège ! L'accueil est au fond du hall.", ((TextView) dialog.findViewById(R.id.amd_message_txt)).getText().toString());

        // Index 0 is the new notification, since the first one was cancelled.
        region(11, 4, true);
        assertEquals("Salle Cervin", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aTapThatStartsTheServiceRunsTheActionOfAKnownBeaconOnly() {
        // the process was killed: the notification's intent is the service's first start
        Intent tap = new Intent(app, BeaconsDetectorService.class).putExtra("beaconUUidMajMinAsString", "b4addb09-0871-4add-9ec5-2552668d1c55:9:9");
        // The extra has the form uuid:major:minor. 9/9 is not a known beacon, so the first start
        // opens nothing. The same intent with 1/1 then opens the text dialog.
        service = Robolectric.buildService(BeaconsDetectorService.class, tap).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        service.withIntent(tap.putExtra("beaconUUidMajMinAsString", "b4addb09-0871-4add-9ec5-2552668d1c55:1:1")).startCommand(0, 2);
        Intent text = shadowOf(app).getNextStartedActivity();
        assertEquals(TextDialogActivity.class.getName(), text.getComponent().getClassName());
    }

    @Test
    public void aServiceStartedAgainAfterItsDestroyReachesTheScreens() {
        startApp();
        // Destroying the service and building a new MainActivity and service imitates a restart.
        // main now points at the new activity, so the icon checked is on the new toolbar.
        service.destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = Robolectric.buildService(BeaconsDetectorService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        region(1, 1, true);
        assertTrue(beaconIcon().isVisible());
    }

    @Test
    public void withoutADownloadedFileTheAssetIsReadAndAHiddenBeaconNeedsCredentials() {
        startApp();
        // With no downloaded file, there are four regions again, this time with the asset's UUID.
        assertEquals(4, regions().size());
        assertEquals("b4addb09-0871-4add-9ec5-2552668d1c55", regions().get(0).getId1().toString());

        region(2, 1, true);
        // Beacon 2/1 posts nothing without a directory login. Once the username and password are
        // saved, entering the same region again posts its notification.
        assertTrue(notifications().isEmpty());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.torsafen.directory.username", "cmartin")
                .putString("com.torsafen.directory.password", "secret").commit();
        region(2, 1, true);
        assertEquals("Meeting room Everest", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private MenuItem beaconIcon() {
        // The beacon action lives in the toolbar menu; isVisible reports whether MainActivity
        // currently shows it.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_beacon);
    }

    private int drawerEntries() {
        // The drawer fragment's root view is the ListView, so its adapter count is the number of
        // entries.
        Fragment drawer = main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        return ((ListView) drawer.getView()).getAdapter().getCount();
    }

    @Test
    public void beaconIconAndDrawerEntryShowWhileBeaconsAreNearOrWereSeen() {
        startApp();
        assertFalse(beaconIcon().isVisible());
        int entries = drawerEntries();

        // Entering a region shows the icon and adds one drawer entry. Leaving keeps the icon,
        // since the beacon was seen. Opening the beacons screen through the icon hides it again.
        region(1, 1, true);
        assertTrue(beaconIcon().isVisible());
        assertEquals(entries + 1, drawerEntries());
        region(1, 1, false);
        assertTrue(beaconIcon().isVisible());

        shadowOf(main).clickMenuItem(R.id.action_beacon);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BeaconsFragment);
        assertFalse(beaconIcon().isVisible());
    }

    @Test
    public void beaconIconOpensTheBeaconsScreenWithTheCandidateEntryToo() {
        // A stored candidate id gives the drawer another entry; the icon must still open
        // BeaconsFragment.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.torsafen.pref_candidateId", "42").commit();
        startApp();
        region(1, 1, true);
        shadowOf(main).clickMenuItem(R.id.action_beacon);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BeaconsFragment);
    }

    @Test
    public void beaconsScreenListsNearAndSeenBeaconsAndATapRunsTheAction() {
        startApp();
        // 2/2 is entered and stays near, while 1/2 is entered and then left. The near tab then
        // lists one beacon and the seen tab two, so a beacon still near also counts as seen.
        region(2, 2, true);
        region(1, 2, true);
        region(1, 2, false);
        shadowOf(main).clickMenuItem(R.id.action_beacon);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        assertEquals(main.getString(R.string.title_near_beacons), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.title_old_beacon), tabs.getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) screen.findViewById(R.id.fbl_viewpager);
        // The pager's children are the two tab pages, near first; this needs both pages to have
        // been created.
        ListView near = (ListView) pager.getChildAt(0);
        ListView seen = (ListView) pager.getChildAt(1);
        assertEquals(1, near.getAdapter().getCount());
        assertEquals(2, seen.getAdapter().getCount());
        // getView builds the row for item 0 on its own, and its click runs that beacon's action.
        View room = near.getAdapter().getView(0, null, near);
        assertEquals("Meeting room Kilimanjaro", ((TextView) room.findViewById(R.id.ib_name_tv)).getText().toString());

        room.performClick();
        Intent booking = shadowOf(app).getNextStartedActivity();
        assertEquals(RoomBookingActivity.class.getName(), booking.getComponent().getClassName());
        // The room beacon's action opens the booking screen, with the room's mail address as
        // ROOM_ID.
        assertEquals("room.kilimanjaro@mail.example", booking.getStringExtra(RoomBookingActivity.ROOM_ID));

        // Row 1 of the seen list is a web action. The URL and title it puts in the intent are
        // checked once WebViewActivity starts from that intent.
        seen.getAdapter().getView(1, null, seen).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("https://downloads.example/wp-content/uploads/beacons/news.html",
                shadowOf((WebView) page.findViewById(R.id.aw_mainview_wv)).getLastLoadedUrl());
        assertEquals("Our news", page.getSupportActionBar().getTitle().toString());
    }

    private static void clickText(Activity activity, int text) {
        // Searches the whole window for views showing the text and clicks the first match. It
        // throws IndexOutOfBoundsException when the text is not shown.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void bookingTheRoomNowSendsTheMeetingWithItsAttendeesToTheMailHost() {
        // The booking screen is started directly with a room id and title, as a beacon action
        // would start it.
        Intent room = new Intent(app, RoomBookingActivity.class)
                .putExtra(RoomBookingActivity.ROOM_ID, "salle.montblanc@example.org")
                .putExtra(RoomBookingActivity.ROOM_ACT_TITLE, "Salle Mont-Blanc");
        RoomBookingActivity booking = Robolectric.buildActivity(RoomBookingActivity.class, room).setup().get();
        // without saved credentials no attendee can be looked up
        clickText(booking, R.string.booking_add_attendee);
        // Without credentials, tapping add attendee starts no directory search for a result.
        assertNull(shadowOf(booking).getNextStartedActivityForResult());
        // nor can the room be booked: the mail host asks for a login
        booking.findViewById(R.id.arb_book_button).performClick();
        // Booking is an HTTP request to the mail host, so the test waits for the result toast
        // instead of idling once.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(booking.getString(R.string.booking_failure),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(SERVER.bookings().isEmpty());
        // With the toast cleared, the later waitFor waits for the second attempt's toast instead
        // of returning at once on this one.
        ShadowToast.reset();

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.torsafen.directory.username", "cmartin")
                .putString("com.torsafen.directory.password", "secret")
                .putString("com.torsafen.directory.domain", "torsafen").commit();
        // Picks a 30-minute meeting, checked at the end as the gap between end and start.
        booking.findViewById(R.id.arb_duration_30m_button).performClick();
        ((EditText) booking.findViewById(R.id.arb_order_et)).setText("Point projet");
        clickText(booking, R.string.booking_add_attendee);
        // The attendee lookup starts SearchDirectoryActivity for a result. The test runs that
        // activity from the recorded intent and hands its result back with receiveResult.
        ShadowActivity.IntentForResult lookup = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(SearchDirectoryActivity.class.getName(), lookup.intent.getComponent().getClassName());

        SearchDirectoryActivity search = Robolectric.buildActivity(SearchDirectoryActivity.class, lookup.intent).setup().get();
        // The search screen finishes its start-up before the query is typed. Results come over
        // HTTP, hence the waitFor on the list's adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) search.findViewById(R.id.editText_search_person)).setText("dupuis");
        ListView found = (ListView) search.findViewById(R.id.listView_persons);
        waitFor(() -> found.getAdapter() != null);
        // Clicking the first person ends the search with that person as the result.
        found.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        shadowOf(booking).receiveResult(lookup.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ListView attendees = (ListView) booking.findViewById(R.id.arb_attendees_lv);
        assertEquals("Dupuis Julien", ((TextView) attendees.getAdapter().getView(0, null, attendees)
                .findViewById(R.id.search_name_person_item)).getText().toString());

        booking.findViewById(R.id.arb_book_button).performClick();
        // The book button is hidden while the request runs and shown again when it ends.
        assertEquals(View.INVISIBLE, booking.findViewById(R.id.arb_book_button).getVisibility());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(booking.getString(R.string.booking_successfull),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(View.VISIBLE, booking.findViewById(R.id.arb_book_button).getVisibility());

        // The server stores only the second attempt; the refused first one left nothing.
        assertEquals(1, SERVER.bookings().size());
        JsonObject meeting = SERVER.bookings().get(0);
        assertEquals("Point projet", meeting.get("subject").getAsString());
        assertEquals(booking.getString(R.string.booking_body), meeting.get("body").getAsString());
        // The room comes first among the attendees, then the person chosen, both by mail address.
        assertEquals("[\"salle.montblanc@example.org\",\"julien.dupuis@example.org\"]", meeting.get("attendees").toString());
        // start and end are ISO offset date-times, and their difference must equal the 30 minutes
        // picked.
        assertEquals(Duration.ofMinutes(30), Duration.between(OffsetDateTime.parse(meeting.get("start").getAsString()),
                OffsetDateTime.parse(meeting.get("end").getAsString())));
    }
}
