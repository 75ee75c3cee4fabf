/*
 * Drives the references screen against the server: the list order, adding, modifying, deleting
 * with undo, a second tap on validate, a dialog rebuilt by the system, and a screen rotated or
 * destroyed before its list arrives. serverPut changes what the server holds before the activity
 * starts. serverItems reads the server back after each action, so every change is checked both on
 * screen and on the server.
 */
package com.torsafen.candidatelists;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.torsafen.R;
import com.torsafen.activity.ReferencesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One reference is on the server from the start; three more are put, so the add makes five, which
 * disables the add button until a delete frees a place.
 */
public class ReferencesTest extends ListsTestBase {

    @Test
    public void listByNameAddModifyAndDeleteWithUndoUpToFive() throws Exception {
        // Each PUT carries id 0 and adds a new reference; the three differ only in surname, so the
        // order checked next depends on the surname alone.
        for (String name : asList("Simon", "Blanc", "Roux")) {
            serverPut("reference", "{\"id\":0,\"name\":\"" + name + "\",\"firstName\":\"Léa\",\"position\":\"DRH\","
                    + "\"company\":\"Exemple\",\"phone\":\"0400000000\",\"mail\":\"lea@example.org\"}");
        }
        ReferencesActivity activity = start(ReferencesActivity.class);
        RecyclerView list = list(activity, R.id.fragment_references_recyclerView);
        // Rows sort by surname and show the first name, then the surname in capitals: the
        // reference already there plus the three put make four rows.
        assertEquals(asList("Léa BLANC", "Paul MOREAU", "Léa ROUX", "Léa SIMON"), rows(list, R.id.item_reference_name));

        addButton(list).performClick();
        Dialog dialog = dialog(activity, "references_dialog");
        type(dialog, R.id.dialog_references_name, "Dubois");
        // The first name is typed in lower case and the phone with spaces; the list shows the name
        // capitalised, and the server gets the phone without spaces.
        type(dialog, R.id.dialog_references_firstname, "marc");
        type(dialog, R.id.dialog_references_position, "Chef de projet");
        type(dialog, R.id.dialog_references_company, "Société Exemple");
        type(dialog, R.id.dialog_references_phone, "04 72 11 22 33");
        type(dialog, R.id.dialog_references_mail, "marc.dubois@example.org");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A second tap before the answer adds no second reference.
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForRequests();
        // The new reference takes its alphabetical place, second of five.
        assertEquals(asList("Léa BLANC", "Marc DUBOIS", "Paul MOREAU", "Léa ROUX", "Léa SIMON"), rows(list, R.id.item_reference_name));
        assertTrue(serverItems("references", "liste", "name", "phone").contains("Dubois 0472112233"));
        assertFalse(addButton(list).isEnabled());

        // Position 2 is now the reference that was on the server from the start.
        click(list, 2, R.id.item_but_modify);
        type(dialog(activity, "references_dialog"), R.id.dialog_references_position, "Directeur général");
        type(dialog(activity, "references_dialog"), R.id.dialog_references_mail, "paul.moreau@rh.example.co.uk");
        // validate waits for the answer, so the server reads below already see the change.
        validate(activity, "references_dialog");
        assertEquals("Directeur général", rows(list, R.id.item_reference_position).get(2));
        assertTrue(serverItems("references", "liste", "name", "position").contains("Moreau Directeur général"));
        assertTrue(serverItems("references", "liste", "name", "mail").contains("Moreau paul.moreau@rh.example.co.uk"));

        // The delete brings the count back to four, which enables the add button again.
        click(list, 2, R.id.item_but_delete);
        assertFalse(serverItems("references", "liste", "name").contains("Moreau"));
        assertTrue(addButton(list).isEnabled());
        undo(activity);
        assertEquals("Paul MOREAU", rows(list, R.id.item_reference_name).get(2));
        // Undo puts the reference back at its former place, with the modified position it had when
        // deleted.
        assertTrue(serverItems("references", "liste", "name", "position").contains("Moreau Directeur général"));
    }

    @Test
    public void dialogRecreatedBySystemIsClosed() {
        // The controller is kept so that the same activity can be recreated.
        ActivityController<ReferencesActivity> controller = Robolectric.buildActivity(ReferencesActivity.class).setup();
        addButton(list(controller.get(), R.id.fragment_references_recyclerView)).performClick();
        dialog(controller.get(), "references_dialog");
        // The system rebuilds the screen, after a change of language for instance.
        ReferencesActivity again = controller.recreate().get();
        waitForRequests();
        // After the rebuild and its requests, no fragment with the dialog's tag is left.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("references_dialog"));
    }

    @Test
    public void rotatedOrLeftBeforeTheListArrives() {
        ActivityController<ReferencesActivity> rotated;
        // The stand-in answers nothing while the test holds it.
        synchronized (SERVER) {
            rotated = Robolectric.buildActivity(ReferencesActivity.class).setup();
            rotate(rotated);
            // A second screen is paused, stopped and destroyed before its answer arrives; only the
            // rotated one is read afterwards.
            Robolectric.buildActivity(ReferencesActivity.class).setup().pause().stop().destroy();
        }
        waitForRequests();
        // Only the reference that was on the server from the start is listed.
        assertEquals(asList("Paul MOREAU"), rows(list(rotated.get(), R.id.fragment_references_recyclerView), R.id.item_reference_name));
    }
}
