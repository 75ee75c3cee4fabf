/*
 * Checks that a candidate file marked read-only by the server shows every EditText, Button and
 * Spinner disabled. This holds in the profile, position and motivation sections, both on phone
 * (separate activities) and on tablet (the content pane). The counts returned by
 * assertInputsDisabled fix how many inputs each section holds, so adding or dropping an input also
 * fails these tests.
 */
package com.torsafen.candidate;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.MotivationActivity;
import com.torsafen.activity.PositionActivity;
import com.torsafen.activity.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

public class CandidateReadOnlyTest extends CandidateTestBase {

    /**
     * The position section's asynchronously filled spinners, waited for before inputs are counted.
     */
    private static final int[] POSITION_SPINNERS = {R.id.fragment_current_position_exp_year, R.id.fragment_desired_position_origin,
            R.id.fragment_desired_position_work_familly, R.id.fragment_desired_position_desired_remuneration,
            R.id.fragment_desired_position_availability};

    /** The WebApi marks the file read-only in the candidate's identity. */
    @Before
    public void markTheFileReadOnly() {
        // Reads the whole identity, sets the flag and writes it back with a PUT, so the other
        // identity fields keep their server values.
        JsonObject identity = remote("identity");
        identity.addProperty("isReadOnly", true);
        remote("identity", identity);
    }

    private static View waitForProfile(View root) {
        // Both the name field and the switch must exist before the profile's inputs are counted.
        waitFor(() -> root.findViewById(R.id.fragment_identity_name) != null
                && root.findViewById(R.id.fragment_identity_more_info_rqth_switch) != null);
        return root;
    }

    private static View waitForMotivation(View root) {
        waitFor(() -> root.findViewById(R.id.fragment_motivation_objective) != null
                && ((EditText) root.findViewById(R.id.fragment_motivation_objective)).length() > 0);
        return root;
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void phoneSectionsShowTheReadOnlyFileWithEveryInputDisabled() {
        MainActivity main = openCandidateScreen();
        // The flag reaching the preferences shows the identity answer was handled before any
        // section is started.
        waitFor(() -> prefs().getBoolean("com.torsafen.pref_candidate_read_only", false));

        assertEquals(14, assertInputsDisabled(waitForProfile(screen(startSection(main, 0, ProfileActivity.class).get()))));
        View position = screen(startSection(main, 1, PositionActivity.class).get());
        waitForSpinners(position, POSITION_SPINNERS);
        assertEquals(14, assertInputsDisabled(position));
        // Motivation holds four inputs, against fourteen in each of the other two sections.
        assertEquals(4, assertInputsDisabled(waitForMotivation(screen(startSection(main, 5, MotivationActivity.class).get()))));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSectionsShowTheReadOnlyFileWithEveryInputDisabled() {
        MainActivity activity = openCandidateScreen();
        View content = activity.findViewById(R.id.fragment_candidate_tablet_content);
        assertEquals(14, assertInputsDisabled(waitForProfile(content)));
        option(activity, 1).performClick();
        waitForSpinners(content, POSITION_SPINNERS);
        assertEquals(14, assertInputsDisabled(content));
        option(activity, 5).performClick();
        assertEquals(4, assertInputsDisabled(waitForMotivation(content)));
    }
}
