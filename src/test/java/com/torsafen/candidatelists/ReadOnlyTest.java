/*
 * Marks candidate 42's file read-only on the server before each test, then opens the candidate
 * lists and checks that none offers a way to edit. The phone test reaches one list through the
 * candidate menu, which starts a separate activity. The tablet test stays in a single MainActivity
 * and taps menu entries 2, 3, 4 and 6, each of which shows its lists beside the menu. Both tests
 * end in assertReadOnly, which reads every row of a list.
 */
package com.torsafen.candidatelists;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.SkillsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The WebApi marks the file read-only: every list shows, with no way to add, modify or delete. */
public class ReadOnlyTest extends ListsTestBase {

    @Before
    public void readOnlyFile() throws Exception {
        // The whole identity object is read back and put again with only the flag added, so its
        // other fields reach the server unchanged.
        JsonObject identity = server("identity").getAsJsonObject();
        identity.addProperty("isReadOnly", true);
        serverPut("identity", identity.toString());
    }

    @Test
    public void phone() {
        // With no qualifiers the screen is phone-sized, so entry 3 starts its own activity, which
        // menu builds and returns.
        Activity skills = menu(candidate(), 3);
        assertTrue(skills instanceof SkillsActivity);
        assertReadOnly(list(skills, R.id.fragment_skills_recyclerView));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void tablet() {
        MainActivity activity = candidate();
        // Entry 2 shows three lists at once, and each is checked in turn.
        menu(activity, 2);
        assertReadOnly(list(activity, R.id.fragment_degree_recyclerView));
        assertReadOnly(list(activity, R.id.fragment_formation_recyclerView));
        assertReadOnly(list(activity, R.id.fragment_accreditation_recyclerView));
        menu(activity, 3);
        assertReadOnly(list(activity, R.id.fragment_skills_recyclerView));
        menu(activity, 4);
        assertReadOnly(list(activity, R.id.fragment_languages_recyclerView));
        menu(activity, 6);
        assertReadOnly(list(activity, R.id.fragment_references_recyclerView));
    }

    /**
     * At least one row is required, so a list that never loaded cannot pass just by having no row
     * buttons to check.
     */
    private static void assertReadOnly(RecyclerView list) {
        assertFalse(addButton(list).isEnabled());
        assertTrue(list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.item_but_modify).getVisibility());
            assertEquals(View.GONE, row(list, i).findViewById(R.id.item_but_delete).getVisibility());
        }
    }
}
