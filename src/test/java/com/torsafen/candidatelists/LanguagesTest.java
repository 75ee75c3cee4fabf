/*
 * Checks the languages list against the server: adding, refusing a language already listed, the
 * cap of three, changing a level, deleting with undo, and a rotation while the list is still held
 * back. Rows on screen are ordered by level with the highest first, while the server keeps the
 * order in which languages were added.
 */
package com.torsafen.candidatelists;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.torsafen.R;
import com.torsafen.activity.LanguageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class LanguagesTest extends ListsTestBase {

    @Test
    public void listByLevelAddModifyAndDeleteWithUndoUpToThree() throws Exception {
        // An "Autre" language, its name typed in
        serverPut("language", "{\"id\":107,\"title\":99,\"otherTitle\":\"Breton\",\"level\":1}");
        LanguageActivity activity = start(LanguageActivity.class);
        RecyclerView list = list(activity, R.id.fragment_languages_recyclerView);
        // Courant is listed before Notions, the highest level first.
        assertEquals(asList("Anglais", "Breton"), rows(list, R.id.item_language_title));
        assertEquals(asList("Courant", "Notions"), rows(list, R.id.item_language_level));

        addButton(list).performClick();
        Dialog dialog = dialog(activity, "language_dialog");
        select(dialog, R.id.dialog_language_spinner_level, "Intermédiaire");
        type(dialog, R.id.dialog_language_intitule, "Anglais");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The language typed in is already listed, so the positive button leaves the dialog open.
        assertNotNull("no language twice", activity.getSupportFragmentManager().findFragmentByTag("language_dialog"));
        type(dialog, R.id.dialog_language_intitule, "Espagnol");
        validate(activity, "language_dialog");
        assertEquals(asList("Anglais", "Espagnol", "Breton"), rows(list, R.id.item_language_title));
        // The server keeps the order of addition, so the new language at level 2 comes last there,
        // while on screen it sits between the level-3 and level-1 rows.
        assertEquals(asList("2 3", "99 1", "4 2"), serverItems("languages", "liste", "title", "level"));
        // Three languages are the limit, so the add button is disabled.
        assertFalse(addButton(list).isEnabled());

        // Row 1 is the language just added; raising it to Courant gives on-screen levels 3, 3, 1.
        click(list, 1, R.id.item_but_modify);
        select(dialog(activity, "language_dialog"), R.id.dialog_language_spinner_level, "Courant");
        validate(activity, "language_dialog");
        assertEquals(asList("Courant", "Courant", "Notions"), rows(list, R.id.item_language_level));
        assertEquals(asList("2 3", "99 1", "4 3"), serverItems("languages", "liste", "title", "level"));

        // Row 2 is the typed-in language, so the server keeps only codes 2 and 4 until undo.
        click(list, 2, R.id.item_but_delete);
        assertEquals(asList("2", "4"), serverItems("languages", "liste", "title"));
        undo(activity);
        assertEquals(asList("Anglais", "Espagnol", "Breton"), rows(list, R.id.item_language_title));
        // After undo, the typed-in language is back at the end on the server with its name in
        // otherTitle, while the listed ones have a null otherTitle.
        assertEquals(asList("2 null", "4 null", "99 Breton"), serverItems("languages", "liste", "title", "otherTitle"));
    }

    @Test
    public void rotatedBeforeTheListArrives() {
        ActivityController<LanguageActivity> screen;
        // The stand-in answers nothing while the test holds it.
        synchronized (SERVER) {
            screen = Robolectric.buildActivity(LanguageActivity.class).setup();
            // rotate recreates the screen while its first list request is still unanswered.
            rotate(screen);
        }
        waitForRequests();
        // Once the lock is released, the list shows on the recreated screen rather than on the one
        // the rotation destroyed.
        assertEquals(asList("Anglais", "Italien"), rows(list(screen.get(), R.id.fragment_languages_recyclerView), R.id.item_language_title));
    }
}
