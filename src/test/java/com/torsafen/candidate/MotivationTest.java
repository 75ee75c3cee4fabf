/*
 * Tests that motivation answers are stored locally on each edit and sent to the server. On phone
 * the upload happens when MotivationActivity pauses; on tablet it happens when another section is
 * chosen. Server values are polled with waitFor because the upload is asynchronous.
 */
package com.torsafen.candidate;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.MotivationActivity;
import com.torsafen.manager.CandidateDataManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

public class MotivationTest extends CandidateTestBase {

    @Test
    public void phoneMotivationSavesEachAnswerAndSendsThemOnPause() {
        ActivityController<MotivationActivity> controller = startSection(openCandidateScreen(), 5, MotivationActivity.class);
        MotivationActivity activity = controller.get();
        EditText connection = activity.findViewById(R.id.fragment_motivation_knowing_econocom);
        // A non-empty field shows the server's motivation has loaded, so the edits below are not
        // overwritten by a late load.
        waitFor(() -> connection.length() > 0);
        assertEquals("Projets variés, proximité de Lyon", text(activity.getWindow().getDecorView(), R.id.fragment_motivation_choice_criteria));

        connection.setText("Un salon");
        ((EditText) activity.findViewById(R.id.fragment_motivation_why_research)).setText("Changer de secteur");
        ((EditText) activity.findViewById(R.id.fragment_motivation_objective)).setText("Diriger un projet");
        ((EditText) activity.findViewById(R.id.fragment_motivation_choice_criteria)).setText("Télétravail");
        // The local copy follows the text as it changes, before any pause.
        assertEquals("Diriger un projet", CandidateDataManager.getMotivations(activity).getGoal());

        controller.pause();
        // Polls until the last typed field reaches the server, then reads once to check the other
        // three.
        waitFor(() -> remote("motivation").get("criterias").getAsString().equals("Télétravail"));
        JsonObject sent = remote("motivation");
        assertEquals("Un salon", sent.get("connection").getAsString());
        assertEquals("Changer de secteur", sent.get("reason").getAsString());
        assertEquals("Diriger un projet", sent.get("goal").getAsString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletMotivationIsSentWhenAnotherSectionIsChosen() {
        MainActivity activity = openCandidateScreen();
        waitFor(() -> option(activity, 5) != null);
        option(activity, 5).performClick();
        View content = activity.findViewById(R.id.fragment_candidate_tablet_content);
        waitFor(() -> content.findViewById(R.id.fragment_motivation_objective) != null
                && text(content, R.id.fragment_motivation_objective).length() > 0);
        ((EditText) content.findViewById(R.id.fragment_motivation_objective)).setText("Diriger un projet");

        // Choosing row 0 replaces the motivation pane, which must upload the edited objective.
        option(activity, 0).performClick();
        waitFor(() -> remote("motivation").get("goal").getAsString().equals("Diriger un projet"));
    }
}
