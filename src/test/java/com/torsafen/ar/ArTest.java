/*
 * Robolectric tests of the augmented reality screen. One test covers the path from the drawer
 * through the camera permission request to the scanning activity. The others drive
 * ImageTargetsActivity frame by frame: CameraDevice.setTargetInView chooses what the camera sees,
 * and the renderer is called directly. They check the page each recognized target opens, the
 * Countly event it records, tap-to-focus, and which dataset, asset or downloaded, decides the
 * known targets.
 */
package com.torsafen.ar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.WebViewActivity;
import com.torsafen.activity.ar.ImageTargetRenderer;
import com.torsafen.activity.ar.ImageTargetsActivity;
import com.vuforia.CameraDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AR screen (drawer entry 3 without the candidate entry) and its scanning on the Vuforia stand-in.
 */
public class ArTest extends AppTestBase {

    /** Puts the target in front of the camera and runs one frame; returns the page started, if any. */
    private static Intent scan(ImageTargetsActivity activity, String target) {
        // The target in view is static state on CameraDevice, so it stays in place for later scans
        // until set again.
        CameraDevice.setTargetInView(target);
        ImageTargetRenderer renderer = ReflectionHelpers.getField(activity, "mRenderer");
        // Calling onDrawFrame directly, with a null GL argument, runs one recognition pass without
        // any GL thread. Idling the main looper then runs work posted to the main thread, so a
        // started activity is recorded before it is read. A null result means this frame opened no
        // page.
        renderer.onDrawFrame(null);
        shadowOf(activity.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void introAnimatesThenButtonAsksCameraAndOpensScanning() {
        // Drawer position 3 is the AR entry only while no candidate id is stored, as here.
        // executePendingTransactions makes the fragment's views exist before findViewById runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.findViewById(R.id.ar_image_top).getAnimation());

        activity.findViewById(R.id.button_begin_ar).performClick();
        // Request code 1 is the code handed back to onRequestPermissionsResult below; the activity
        // must answer to that code.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Only the system's permission dialog opens until the grant
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is set on the application before the callback runs, so any permission check
        // made inside onRequestPermissionsResult also sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ImageTargetsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanningRecognizesTargetAndOpensItsPage() {
        // Nothing in this test writes the dataset files, so the activity itself places
        // econotouch.xml and econotouch.dat in the downloads directory during setup.
        ImageTargetsActivity activity = Robolectric.buildActivity(ImageTargetsActivity.class).setup().get();
        File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(new File(downloads, "econotouch.xml").exists());
        assertTrue(new File(downloads, "econotouch.dat").exists());
        // A visible camera surface, with the activity not finishing, shows that start-up went
        // through.
        View cameraView = ReflectionHelpers.getField(activity, "mGlView");
        assertEquals(View.VISIBLE, cameraView.getVisibility());
        assertFalse(activity.isFinishing());

        // A tap asks for a one-shot autofocus, a moment later
        assertEquals(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO, CameraDevice.getInstance().getFocusMode());
        // The down and up events share a downTime and are 50 ms apart, forming a tap at (10, 10).
        // Idling a full second covers the delay before the focus mode changes.
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CameraDevice.FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO, CameraDevice.getInstance().getFocusMode());

        // The event count is taken before scanning, so the assertion below looks at the first
        // event the scans record, whatever setup recorded earlier.
        int events = Countly.sharedInstance().getRecordedEvents().size();
        // An unknown target name opens nothing.
        assertNull(scan(activity, "unknown"));
        Intent page = scan(activity, "poster");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Target Image Recognized", Countly.sharedInstance().getRecordedEvents().get(events).key);
        // Still in view on the next frame: no second page
        assertNull(scan(activity, "poster"));
    }

    @Test
    public void targetPageIsLoadedFromDownloadsHost() throws Exception {
        ImageTargetsActivity scanning = Robolectric.buildActivity(ImageTargetsActivity.class).setup().get();
        // The intent from the recognition starts WebViewActivity here, as the system would.
        Intent page = scan(scanning, "business_card");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();

        String url = shadowOf((WebView) activity.findViewById(R.id.aw_mainview_wv)).getLastLoadedUrl();
        // The URL is built from the target name: downloads host, then /wp-content/uploads/ar/,
        // then the name and .html. For example, business_card gives .../ar/business_card.html, and
        // AppTestBase points the host at SERVER.
        assertEquals(SERVER.url() + "/wp-content/uploads/ar/business_card.html", url);
        assertEquals("business_card", activity.getSupportActionBar().getTitle().toString());
        // A real HTTP request checks that the server serves the page, not just that the URL is
        // well formed.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void downloadedDatasetReplacesTheAssetOne() throws Exception {
        // The files are written before the activity starts, so it finds them already in downloads.
        // The XML declares only a "flyer" target, and the .dat holds a single byte.
        File downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Files.write(new File(downloads, "econotouch.xml").toPath(),
                "<QCARConfig><Tracking><ImageTarget name=\"flyer\" size=\"1 1\"/></Tracking></QCARConfig>".getBytes());
        Files.write(new File(downloads, "econotouch.dat").toPath(), new byte[]{1});

        ImageTargetsActivity activity = Robolectric.buildActivity(ImageTargetsActivity.class).setup().get();
        // "poster", recognized with the asset dataset, is absent from the downloaded one, so it
        // opens nothing. "flyer" opens a page whose URL follows the same name pattern.
        assertNull(scan(activity, "poster"));
        assertTrue(scan(activity, "flyer").getStringExtra(WebViewActivity.WEBVIEW_ACT_URL).endsWith("/ar/flyer.html"));
    }
}
