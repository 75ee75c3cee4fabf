/*
 * Tests the download of data files at start. The app enqueues requests with the platform's
 * download service, and the test writes each file to its destination and broadcasts its
 * completion. setUp keeps the application and its downloads folder, requests maps each enqueued
 * address to its id, and complete broadcasts one id and runs the main looper. One test feeds four
 * files and checks that they are put in place and that the map shows the new sites. The other
 * checks that a failed download leaves the current file unchanged.
 */
package com.torsafen.sites;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The refresh of the data files at start: the platform's download service is played here as the
 * system does it, writing the downloaded file and broadcasting the completion.
 */
@Config(qualifiers = "xxhdpi")
public class FilesRefreshTest extends AppTestBase {

    /**
     * Set in setUp before each test and used by every helper.
     */
    private Application app;
    /**
     * The app-specific Downloads folder, where the final data files are expected.
     */
    private File downloads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The download requests enqueued by the app, by the address they fetch. */
    private Map<String, Long> requests() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        Map<String, Long> requests = new HashMap<>();
        // Ids are scanned upward from 0, skipping ids with no request, until as many addresses as
        // enqueued requests have been collected.
        for (long id = 0; requests.size() < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request != null) {
                requests.put(shadowOf(request).getUri().toString(), id);
            }
        }
        return requests;
    }

    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper lets the app's receiver handle the broadcast before complete
        // returns.
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void startDownloadsDataFilesAndSwapsThemIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        Map<String, Long> requests = requests();
        // SERVER comes from AppTestBase. Its address is where each file is both enqueued and
        // fetched in this test.
        String uploads = SERVER.url() + "/wp-content/uploads/";
        for (String name : new String[]{"AgencesData_en.json", "beacons.json", "econotouch.xml", "econotouch.dat"}) {
            long id = requests.get(uploads + name);
            // The file is written to the request's destination, as the download service would,
            // with the content fetched from the same address.
            File temp = new File(shadowOf(manager.getRequest(id)).getDestination().getPath());
            try (InputStream in = new URL(uploads + name).openStream()) {
                Files.copy(in, temp.toPath());
            }
            complete(id);
            // After completion the temporary file is gone. For beacons.json and econotouch.dat,
            // the final copies appear in Downloads.
            assertFalse(temp.exists());
        }
        assertEquals(4, requests.size());
        assertTrue(new File(downloads, "beacons.json").exists());
        assertTrue(new File(downloads, "econotouch.dat").exists());

        // The map now shows the downloaded sites: Lyon, Paris and Milan
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        // Row 1 of the drawer opens the sites map. The map must exist before its markers are read.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        waitFor(() -> activity.findViewById(R.id.mapview) != null);
        GoogleMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        waitFor(() -> map.getMarkers().size() == 3);
        // Three markers, one of them at longitude 9.19.
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().longitude == 9.19));
    }

    @Test
    public void failedDownloadKeepsCurrentFile() throws Exception {
        File current = new File(downloads, "AgencesData.json");
        // Content "[]" is written to the current file before start, so any replacement would show
        // up as a change.
        Files.write(current.toPath(), "[]".getBytes());
        Robolectric.buildActivity(MainActivity.class).setup();

        // The system deletes a failed download's file, then broadcasts its completion
        long id = requests().get(SERVER.url() + "/wp-content/uploads/AgencesData_en.json");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is marked failed and no file is written for it. The current file must keep
        // its "[]".
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        complete(id);
        assertEquals("[]", new String(Files.readAllBytes(current.toPath())));
    }
}
