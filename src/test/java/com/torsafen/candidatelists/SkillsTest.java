/*
 * Drives the skills screen against the server, as the references test does: the order, adding,
 * changing a notation, deleting with undo, a rebuilt dialog, and a screen rotated before its list
 * arrives. Rows sort by decreasing notation, so each change shown here also moves a row. Each
 * action is checked both in the rows and in the skills list on the server.
 */
package com.torsafen.candidatelists;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.torsafen.R;
import com.torsafen.activity.SkillsActivity;
import com.torsafen.component.NotationControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Two skills are on the server from the start and two are put, so the add makes five, the count at
 * which the add button is disabled.
 */
public class SkillsTest extends ListsTestBase {

    @Test
    public void listAddModifyAndDeleteWithUndoUpToFive() throws Exception {
        // With notations 1 and 2, both come after the two skills already on the server: Git (2),
        // then Bash (1).
        serverPut("skill", "{\"id\":0,\"title\":\"Bash\",\"notation\":1}");
        serverPut("skill", "{\"id\":0,\"title\":\"Git\",\"notation\":2}");
        SkillsActivity activity = start(SkillsActivity.class);
        RecyclerView list = list(activity, R.id.fragment_skills_recyclerView);
        assertEquals(asList("Java", "SQL", "Git", "Bash"), rows(list, R.id.item_skill_title));

        addButton(list).performClick();
        Dialog dialog = dialog(activity, "skill_dialog");
        type(dialog, R.id.dialog_skill_title, "Kotlin");
        ((NotationControl) dialog.findViewById(R.id.dialog_skill_notation)).setSelectedValue(5);
        validate(activity, "skill_dialog");
        assertEquals(asList("Kotlin", "Java", "SQL", "Git", "Bash"), rows(list, R.id.item_skill_title));
        assertTrue(serverItems("skills", "liste", "title", "notation").contains("Kotlin 5"));
        assertFalse(addButton(list).isEnabled());

        // Position 2 is SQL; once raised to 5 it moves above Java, just after Kotlin.
        click(list, 2, R.id.item_but_modify);
        ((NotationControl) dialog(activity, "skill_dialog").findViewById(R.id.dialog_skill_notation)).setSelectedValue(5);
        validate(activity, "skill_dialog");
        assertEquals(asList("Kotlin", "SQL", "Java", "Git", "Bash"), rows(list, R.id.item_skill_title));
        assertTrue(serverItems("skills", "liste", "title", "notation").contains("SQL 5"));

        // Position 2 is now Java; deleting it leaves four skills and enables the add button again.
        click(list, 2, R.id.item_but_delete);
        assertEquals(asList("Kotlin", "SQL", "Git", "Bash"), rows(list, R.id.item_skill_title));
        assertFalse(serverItems("skills", "liste", "title").contains("Java"));
        assertTrue(addButton(list).isEnabled());
        // Undo restores Java at notation 4, between SQL and Git, so the count is back at five and
        // the add button is disabled again.
        undo(activity);
        assertEquals(asList("Kotlin", "SQL", "Java", "Git", "Bash"), rows(list, R.id.item_skill_title));
        assertTrue(serverItems("skills", "liste", "title", "notation").contains("Java 4"));
        assertFalse(addButton(list).isEnabled());
    }

    @Test
    public void dialogRecreatedBySystemIsClosed() {
        // The controller is kept so that the same activity can be recreated.
        ActivityController<SkillsActivity> controller = Robolectric.buildActivity(SkillsActivity.class).setup();
        addButton(list(controller.get(), R.id.fragment_skills_recyclerView)).performClick();
        dialog(controller.get(), "skill_dialog");
        // The system rebuilds the screen, after a change of language for instance.
        SkillsActivity again = controller.recreate().get();
        waitForRequests();
        // No fragment with the dialog's tag survives the rebuild.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("skill_dialog"));
    }

    @Test
    public void rotatedBeforeTheListArrives() {
        ActivityController<SkillsActivity> screen;
        // The stand-in answers nothing while the test holds it.
        synchronized (SERVER) {
            // The rotated screen still gets its list: the two skills on the server, in notation
            // order.
            screen = Robolectric.buildActivity(SkillsActivity.class).setup();
            rotate(screen);
        }
        waitForRequests();
        assertEquals(asList("Java", "SQL"), rows(list(screen.get(), R.id.fragment_skills_recyclerView), R.id.item_skill_title));
    }
}
