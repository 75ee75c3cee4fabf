/*
 * Shared helpers for the candidate tests. They cover preference access, draining the main looper,
 * view lookups, and drawer and option navigation for phone and tablet layouts. They also handle
 * spinner and date input, a recursive disabled-input check, and direct HTTP reads and writes of
 * candidate sections on the server. Navigation helpers expect the ID key to be set before
 * MainActivity is built. Most of them drain or wait on the main looper, so asynchronous loads and
 * fragment transactions finish before views are read.
 */
package com.torsafen.candidate;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.beans.candidate.EoliaListItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the screens of candidate 42 of the stand-in WebApi. */
abstract class CandidateTestBase extends AppTestBase {

    static final String TABLET = "sw800dp-w1280dp-h800dp";
    static final String ID = "com.torsafen.pref_candidateId";

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as fragment transactions and
        // posted callbacks, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView, and
        // NullPointerException when no such view exists.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static ListView drawer(MainActivity activity) {
        // The drawer fragment's root view is itself the ListView.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    static boolean drawerHasCandidate(MainActivity activity) {
        ListView drawer = drawer(activity);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Builds a fresh row for each adapter position and compares its title with the
            // candidate section title, so the check follows the adapter, not the rows on screen.
            if (text(drawer.getAdapter().getView(i, null, drawer), R.id.title_drawer_item).equals(activity.getString(R.string.title_section_candidate))) {
                return true;
            }
        }
        return false;
    }

    static void selectDrawerItem(MainActivity activity, int position) {
        // Passes the position as both position and id, with no view; draining the looper then lets
        // the resulting screen change complete.
        drawer(activity).performItemClick(null, position, position);
        idle();
    }

    /** The drawer's candidate entry, for an activated candidate 42. */
    static MainActivity openCandidateScreen() {
        // commit rather than apply, so the id is written before the activity reads preferences
        // during setup.
        prefs().edit().putString(ID, "42").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectDrawerItem(activity, 3);
        if (activity.getResources().getBoolean(R.bool.isTablet)) {
            // The tablet opens the profile section, shown before the user taps another one.
            waitFor(() -> activity.findViewById(R.id.fragment_identity_name) != null);
        }
        return activity;
    }

    /** A phone candidate tab: 0 the options, 1 the interviews. */
    static View page(MainActivity activity, int tab) {
        Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("candidateFragment");
        // The menu's two child fragments are added asynchronously; once both exist, index 0 is the
        // options and 1 the interviews.
        waitFor(() -> menu.getChildFragmentManager().getFragments().size() == 2);
        return menu.getChildFragmentManager().getFragments().get(tab).getView();
    }

    /** A row of the options, in the phone tab or the tablet menu. */
    static View option(MainActivity activity, int row) {
        View menu = activity.getResources().getBoolean(R.bool.isTablet)
                ? activity.findViewById(R.id.fragment_candidate_tablet_menu) : page(activity, 0);
        // getChildAt counts only bound children, so a row not yet bound returns null; callers wait
        // where that can happen.
        return ((RecyclerView) menu.findViewById(R.id.fragment_candidate_options_list)).getChildAt(row);
    }

    /** Taps a row of the phone options and starts the section screen it asks for. */
    static <T extends Activity> ActivityController<T> startSection(MainActivity main, int row, Class<T> type) {
        option(main, row).performClick();
        // The click only asks for the start: the shadow records the intent, which is checked
        // against the expected class and then used to build the section activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    static void waitForSpinners(View root, int... ids) {
        // The spinners are filled and laid out, as before a user's tap: each then reports its
        // first selection.
        for (int id : ids) {
            waitFor(() -> root.findViewById(id) != null && ((Spinner) root.findViewById(id)).getAdapter() != null
                    && root.findViewById(id).isLaidOut());
        }
        // Advancing the clock 100 ms lets each spinner's delayed first-selection callback run
        // before the test changes values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void select(Spinner spinner, int id) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches the item's id, not its position; with duplicate ids the last match is
            // selected, and with no match the selection is unchanged.
            if (((EoliaListItem) spinner.getItemAtPosition(i)).getId() == id) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePicker, so (2030, 5, 1) is the first of June.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Asserts every input under the view is disabled; returns how many there are. */
    static int assertInputsDisabled(View view) {
        int inputs = 0;
        // Only these three widget types count; CheckBox and Switch extend Button, so they count
        // too.
        if (view instanceof EditText || view instanceof Button || view instanceof Spinner) {
            assertFalse(view.toString(), view.isEnabled());
            inputs++;
        }
        // The loop condition re-checks the type on each pass, so a leaf view runs no iteration;
        // children are summed depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            inputs += assertInputsDisabled(((ViewGroup) view).getChildAt(i));
        }
        return inputs;
    }

    /** A section of candidate 42 on the stand-in WebApi: read, or replaced when a body is given. */
    static JsonObject remote(String section, JsonObject... body) {
        return remote(section, 42, body);
    }

    static JsonObject remote(String section, int candidate, JsonObject... body) {
        try {
            // Targets /WebApi/section/candidate on the server; without a body the request stays a
            // GET.
            HttpURLConnection http = (HttpURLConnection) new URL(SERVER.url() + "/WebApi/" + section + "/" + candidate + "?key=YOUR_API_KEY").openConnection();
            if (body.length > 0) {
                http.setRequestMethod("PUT");
                http.setDoOutput(true);
                // Writing the body before getInputStream sends the PUT; the answer is then parsed
                // exactly as for a read.
                http.getOutputStream().write(body[0].toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any network or parse failure becomes an AssertionError, so the calling test fails
            // right here.
            throw new AssertionError(e);
        }
    }
}
