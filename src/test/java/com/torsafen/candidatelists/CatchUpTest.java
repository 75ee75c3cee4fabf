/*
 * Takes the list screens through a WebApi outage. Each list is first loaded online so a local copy
 * exists, then edited offline. The edits must show locally while the server stays unchanged, and
 * the file must catch up once the candidate screen is opened online. close waits for outstanding
 * requests before pausing, stopping and destroying a screen, so no answer lands on a destroyed
 * activity.
 */
package com.torsafen.candidatelists;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.torsafen.R;
import com.torsafen.activity.CursusActivity;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.SkillsActivity;
import com.torsafen.component.NotationControl;
import com.torsafen.manager.CandidateDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The WebApi can't be reached: the screens show their last local copy, the changes that fail are
 * kept, and they are sent once, when the candidate file is opened with the WebApi answering again.
 */
public class CatchUpTest extends ListsTestBase {

    @Test
    public void phone() throws Exception {
        // Opening each screen once while online stores the local copy that the offline run reads
        // back.
        for (Class<? extends Activity> screen : asList(SkillsActivity.class, CursusActivity.class)) {
            close(Robolectric.buildActivity(screen).setup());
        }

        offline();
        ActivityController<SkillsActivity> skills = Robolectric.buildActivity(SkillsActivity.class).setup();
        RecyclerView list = list(skills.get(), R.id.fragment_skills_recyclerView);
        assertEquals(asList("Java", "SQL"), rows(list, R.id.item_skill_title));
        // Deleting row 0 leaves SQL at index 0, so the modify click right after it edits SQL
        // rather than Java.
        click(list, 0, R.id.item_but_delete);
        click(list, 0, R.id.item_but_modify);
        ((NotationControl) dialog(skills.get(), "skill_dialog").findViewById(R.id.dialog_skill_notation)).setSelectedValue(5);
        validate(skills.get(), "skill_dialog");
        close(skills);
        ActivityController<CursusActivity> cursus = Robolectric.buildActivity(CursusActivity.class).setup();
        click(list(cursus.get(), R.id.fragment_degree_recyclerView), 0, R.id.item_but_delete);
        close(cursus);

        skills = Robolectric.buildActivity(SkillsActivity.class).setup();
        list = list(skills.get(), R.id.fragment_skills_recyclerView);
        assertEquals(asList("SQL"), rows(list, R.id.item_skill_title));
        assertEquals(asList("5"), rows(list, R.id.item_skill_notation));
        close(skills);
        // The server still holds both skills with their old notations, so nothing went out while
        // offline.
        assertEquals(asList("Java 4", "SQL 3"), serverItems("skills", "liste", "title", "notation"));

        online();
        // Opening the candidate file with the WebApi answering is what sends the queued deletes
        // and the edit.
        candidate();
        waitForRequests();
        assertEquals(asList("SQL 5"), serverItems("skills", "liste", "title", "notation"));
        assertEquals(Collections.emptyList(), serverItems("cursus", "degrees", "formationName"));
        // Each was sent once and nothing is left to send
        Context app = RuntimeEnvironment.getApplication();
        // The default is true, so this assertion passes only if the flag was actually written as
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("com.torsafen.pref_has_to_update", true));
        // The skills' deleted-items queue is emptied once the deletes have reached the server.
        assertTrue(CandidateDataManager.getSkills(app).getDeletedItems().isEmpty());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void tablet() throws Exception {
        MainActivity activity = candidate();
        // Visiting menu 2 and then menu 3 while online loads the accreditations and leaves the
        // section, so the offline visit reads the stored copy.
        menu(activity, 2);
        list(activity, R.id.fragment_accreditation_recyclerView);
        menu(activity, 3);

        offline();
        menu(activity, 2);
        RecyclerView accreditations = list(activity, R.id.fragment_accreditation_recyclerView);
        assertEquals(asList("Habilitation électrique B1"), rows(accreditations, R.id.item_accreditation_text_title));
        // The delete fails while offline and is kept until the candidate screen is opened again
        // with the WebApi back.
        click(accreditations, 0, R.id.item_but_delete);

        online();
        candidate(activity);
        waitForRequests();
        assertEquals(Collections.emptyList(), serverItems("cursus", "accreditations", "title"));
    }

    private static void close(ActivityController<? extends Activity> screen) {
        waitForRequests();
        screen.pause().stop().destroy();
    }
}
