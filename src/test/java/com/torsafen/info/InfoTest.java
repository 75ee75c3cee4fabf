/*
 * Tests the information screen of MainActivity under Robolectric. openInfo taps the drawer's last
 * entry and returns the view of the container fragment, click performs a view click and takes the
 * next intent the activity started, and eventsSince lists the Countly events recorded after a
 * given index. The first test checks the entrance animations, the version text, the intent behind
 * each link and the share action, and the events these produce. It also checks that a second visit
 * has no animation. The second test sends swipe gestures through flings, presses the dialog's
 * buttons and reaches SecretActivity, which later finishes itself.
 */
package com.torsafen.info;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.SecretActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends AppTestBase {

    /**
     * The info entry is taken to be the drawer's last item, whatever the item count. The click
     * passes a null view, with the same value for position and id.
     */
    private static View openInfo(MainActivity activity) {
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        int last = drawer.getAdapter().getCount() - 1;
        drawer.performItemClick(null, last, last);
        // Robolectric ends view animations at the first frame: look at them before it.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Reads the container after the transaction is committed, so the caller gets the info
        // fragment's own views while their animations are still attached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static Intent click(MainActivity activity, View info, int id) {
        info.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each event's key gets its segmentation values appended in the form Collection.toString
     * gives. For example, key "Social Network Opened" with one segment value Facebook becomes
     * "Social Network Opened[Facebook]", and an event with no segmentation gives its bare key.
     * from must not exceed the current event count, or subList throws.
     */
    private static List<String> eventsSince(int from) {
        List<String> keys = new ArrayList<>();
        for (Countly.Event e : Countly.sharedInstance().getRecordedEvents().subList(from, Countly.sharedInstance().getRecordedEvents().size())) {
            keys.add(e.key + (e.segmentation.isEmpty() ? "" : e.segmentation.values().toString()));
        }
        return keys;
    }

    @Test
    public void infoScreenAnimatesOnceShowsVersionAndOpensEachLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The event count is taken before the screen opens, so the final comparison sees only the
        // events from this test's actions.
        int before = Countly.sharedInstance().getRecordedEvents().size();
        View info = openInfo(activity);
        assertEquals("Information", activity.getSupportActionBar().getTitle().toString());
        // These four views must hold an animation right after opening. They are checked before
        // waitFor runs, because once Robolectric plays the animations through they are gone.
        for (int id : new int[]{R.id.top_area_info, R.id.bottom_area_info, R.id.info_text_block, R.id.button_website_info}) {
            assertNotNull(info.findViewById(id).getAnimation());
        }
        waitFor(() -> true);
        assertEquals("1.0", ((TextView) info.findViewById(R.id.text_version_info)).getText().toString());

        // Before any app package is installed, the two buttons give web addresses. Once
        // installPackage registers both packages, the same buttons give app-scheme URIs, so the
        // target chosen depends on what the package manager reports.
        assertEquals(Uri.parse("http://facebook.com/pages/ExampleCorp/100000000000000"), click(activity, info, R.id.facebook_button).getData());
        assertEquals(Uri.parse("https://twitter.com/ExampleCorp"), click(activity, info, R.id.twitter_button).getData());
        for (String name : new String[]{"com.facebook.katana", "com.twitter.android"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(app);
        }
        assertEquals(Uri.parse("fb://page/100000000000000"), click(activity, info, R.id.facebook_button).getData());
        assertEquals(Uri.parse("twitter://user?screen_name=ExampleCorp"), click(activity, info, R.id.twitter_button).getData());
        assertEquals(Uri.parse("https://www.youtube.com/user/ExampleCorpTV"), click(activity, info, R.id.youtube_button).getData());
        assertEquals(Uri.parse("https://www.linkedin.com/company/examplecorp"), click(activity, info, R.id.linkedin_button).getData());
        assertEquals(Uri.parse("http://fr.viadeo.com/fr/company/examplecorp"), click(activity, info, R.id.viadeo_button).getData());
        assertEquals(Uri.parse("http://www.examplecorp.example"), click(activity, info, R.id.button_website_info).getData());
        // The mail button starts a chooser. The SENDTO intent sits in its EXTRA_INTENT, with the
        // address as the first element of EXTRA_EMAIL.
        Intent mail = click(activity, info, R.id.email_button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mobile-team@examplecorp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The share menu item also wraps its send intent in a chooser. The text is read from the
        // wrapped intent.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try the Torsafen app: https://play.google.com/store/apps/details?id=com.torsafen",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Events in order: one for opening the screen, one per social button click (Facebook and
        // Twitter twice each, before and after installing), and one for the share. The website and
        // mail clicks add none.
        assertEquals(Arrays.asList("Informations View Opened", "Social Network Opened[Facebook]",
                "Social Network Opened[Twitter]", "Social Network Opened[Facebook]", "Social Network Opened[Twitter]",
                "Social Network Opened[Youtube]", "Social Network Opened[LinkedIn]", "Social Network Opened[Viadeo]",
                "Application Shared"), eventsSince(before));

        // Back on the info screen later: no entrance animation any more.
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Going to entry 0 and back through openInfo gives no animation this time, so the entrance
        // plays only on the first showing within this activity.
        drawer.performItemClick(null, 0, 0);
        waitFor(() -> true);
        assertNull(openInfo(activity).findViewById(R.id.top_area_info).getAnimation());
    }

    /** Flings across the view, one fling per letter: U(p), D(own), L(eft), R(ight). */
    private static void flings(View view, String moves) {
        // Each fling goes 100 px before the view's centre to 100 px past it, passing the centre at
        // t+20 ms. For example, 'U' gives dy = -100, so DOWN is at y+100 and UP at y-100, an
        // upward move. Any other letter gives dx = dy = 0.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, d = 100;
        for (char move : moves.toCharArray()) {
            float dx = move == 'L' ? -d : move == 'R' ? d : 0, dy = move == 'U' ? -d : move == 'D' ? d : 0;
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - dx, y - dy, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
            // The main looper is advanced 100 ms after each gesture, so its queued work runs
            // before the next fling starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void konamiSequenceThenBAOpensTheSecretScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View info = openInfo(activity);
        waitFor(() -> true);

        // DUUDLRLR uses the right letters in the wrong order and opens no dialog. UUDDLRLR then
        // does.
        flings(info, "DUUDLRLR");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        flings(info, "UUDDLRLR");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Pressing A first closes the dialog and starts nothing. On the next try, B leaves the
        // dialog showing and A then starts SecretActivity, so the buttons must be pressed B then
        // A.
        dialog.findViewById(R.id.a_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        flings(info, "UUDDLRLR");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.b_button).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.a_button).performClick();
        Intent secret = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecretActivity.class.getName(), secret.getComponent().getClassName());

        // After create alone, both secret texts already carry an animation. Start, resume and idle
        // then play them through and hide the first text.
        ActivityController<SecretActivity> controller = Robolectric.buildActivity(SecretActivity.class, secret).create();
        View text1 = controller.get().findViewById(R.id.secret_text_1);
        assertNotNull(text1.getAnimation());
        assertNotNull(controller.get().findViewById(R.id.secret_text_2).getAnimation());
        // Robolectric plays the animations through at the first frames: the first text then goes.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, text1.getVisibility());
        assertFalse(controller.get().isFinishing());
        // The activity is not finishing right after the animations. It is finishing once 25
        // seconds of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(controller.get().isFinishing());
    }
}
