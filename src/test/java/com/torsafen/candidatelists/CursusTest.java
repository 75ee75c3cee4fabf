/*
 * Exercises the cursus section: degrees, trainings and accreditations, in tabs on a phone and in
 * three panes on a tablet. After each add, edit, delete and undo, the rows on screen are compared
 * with what serverItems reads back from the server. The remaining tests hold back answers with the
 * SERVER lock or the held path prefix, then leave, recreate or rotate the screens while requests
 * are pending. Those tests have no assertion and pass as long as handling the late answers throws
 * nothing. Dialogs are found through their fragment tag.
 */
package com.torsafen.candidatelists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsafen.R;
import com.torsafen.activity.CursusActivity;
import com.torsafen.activity.LanguageActivity;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.PositionActivity;
import com.torsafen.activity.ProfileActivity;
import com.torsafen.activity.SkillsActivity;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.manager.CandidateDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CursusTest extends ListsTestBase {

    @Test
    public void phoneDegreesAndTrainingsTabs() throws Exception {
        // Three trainings put on the server after the one the file already has bring it to four,
        // so a single added training reaches the limit of five.
        for (String title : asList("Scrum", "Lean", "ITIL")) {
            serverPut("formation", "{\"id\":0,\"title\":\"" + title + "\",\"year\":2015}");
        }
        CursusActivity activity = start(CursusActivity.class);
        RecyclerView degrees = list(activity, R.id.fragment_degree_recyclerView);
        assertEquals(asList("Master informatique (Bac+5)"), rows(degrees, R.id.item_degree_text_title));

        // A school typed in, then one from the formation type's list
        addButton(degrees).performClick();
        Dialog dialog = dialog(activity, "degree_dialog");
        select(dialog, R.id.dialog_degree_spinner_study_level, "Bac+3");
        select(dialog, R.id.dialog_degree_spinner_formation_type, "École de commerce");
        type(dialog, R.id.dialog_degree_school_name, "École du Soir");
        type(dialog, R.id.dialog_degree_town, "Paris");
        type(dialog, R.id.dialog_degree_name, "Licence");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A second tap before the answer adds no second degree.
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The second tap above added nothing: only one new degree shows below.
        waitForRequests();
        // The new degree is listed first on screen although the server stores it after the
        // existing one.
        assertEquals(asList("École du Soir, Paris", "Université Exemple Nord, Lyon"), rows(degrees, R.id.item_degree_school));
        // A typed-in school is sent as schoolName -1 with its text in otherSchoolName, while a
        // school picked from the list is sent by its id with otherSchoolName null.
        assertEquals(asList("Master informatique 11 null", "Licence -1 École du Soir"),
                serverItems("cursus", "degrees", "formationName", "schoolName", "otherSchoolName"));

        // Row 0 is the new degree; picking a listed school for it replaces -1 and the typed name
        // with id 12 and null, and the town stays Paris.
        click(degrees, 0, R.id.item_but_modify);
        dialog = dialog(activity, "degree_dialog");
        select(dialog, R.id.dialog_degree_spinner_formation_type, "Université");
        type(dialog, R.id.dialog_degree_school_name, "Université Exemple Sud");
        validate(activity, "degree_dialog");
        assertEquals(asList("Université Exemple Sud, Paris", "Université Exemple Nord, Lyon"), rows(degrees, R.id.item_degree_school));
        assertEquals(asList("Master informatique 11 null", "Licence 12 null"),
                serverItems("cursus", "degrees", "formationName", "schoolName", "otherSchoolName"));

        // Row 1 on screen is the master's degree, so the delete removes it from the server at
        // once; undo sends it again, which places it after the other degree.
        click(degrees, 1, R.id.item_but_delete);
        assertEquals(asList("Licence"), serverItems("cursus", "degrees", "formationName"));
        undo(activity);
        assertEquals(asList("Licence", "Master informatique"), serverItems("cursus", "degrees", "formationName"));

        // Trainings, up to five
        ((TabLayout) activity.findViewById(R.id.content_formation_tab_layout)).getTabAt(1).select();
        // The trainings list exists only once its tab has been selected.
        RecyclerView trainings = list(activity, R.id.fragment_formation_recyclerView);
        addButton(trainings).performClick();
        type(dialog(activity, "formation_dialog"), R.id.dialog_formation_title, "Kanban");
        validate(activity, "formation_dialog");
        // Five trainings: the one already in the file, the three put above and the new one; with
        // five, the add button is disabled.
        assertEquals(asList("Gestion de projet agile", "Scrum", "Lean", "ITIL", "Kanban"), serverItems("cursus", "formations", "title"));
        assertFalse(addButton(trainings).isEnabled());
    }

    @Test
    public void degreeDialogRecreatedBySystemIsClosed() {
        ActivityController<CursusActivity> controller = Robolectric.buildActivity(CursusActivity.class).setup();
        addButton(list(controller.get(), R.id.fragment_degree_recyclerView)).performClick();
        dialog(controller.get(), "degree_dialog");
        // The system rebuilds the screen, after a change of language for instance.
        CursusActivity again = controller.recreate().get();
        waitForRequests();
        // After the recreation, no dialog fragment is registered under the tag any more.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("degree_dialog"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void tabletThreePanes() throws Exception {
        MainActivity activity = candidate();
        // On a tablet, menu 2 shows all three lists side by side, so none needs a tab.
        menu(activity, 2);
        RecyclerView degrees = list(activity, R.id.fragment_degree_recyclerView);
        RecyclerView trainings = list(activity, R.id.fragment_formation_recyclerView);
        RecyclerView accreditations = list(activity, R.id.fragment_accreditation_recyclerView);
        assertEquals(asList("Master informatique (Bac+5)"), rows(degrees, R.id.item_degree_text_title));
        assertEquals(asList("Gestion de projet agile"), rows(trainings, R.id.item_formation_text_title));
        assertEquals(asList("Habilitation électrique B1"), rows(accreditations, R.id.item_accreditation_text_title));
        // The middle pane's add button is labelled for trainings.
        assertEquals("Add a training", ((TextView) activity.findViewById(R.id.fragment_cursus_tablet_second_container)
                .findViewById(R.id.custom_button_add_text)).getText().toString());

        addButton(accreditations).performClick();
        // The accreditation dialog uses the formation_dialog tag, the same one as the training
        // dialog.
        type(dialog(activity, "formation_dialog"), R.id.dialog_accreditation_title, "CACES");
        validate(activity, "formation_dialog");
        assertEquals(asList("Habilitation électrique B1", "CACES"), serverItems("cursus", "accreditations", "title"));

        click(trainings, 0, R.id.item_but_delete);
        // The delete reaches the server at once, leaving no training until undo sends it back.
        assertEquals(0, serverItems("cursus", "formations", "title").size());
        undo(activity);
        assertEquals(asList("Gestion de projet agile"), serverItems("cursus", "formations", "title"));
    }

    @Test
    public void phoneSectionsLeftEarlyCloseQuietlyAndRecreatedShowTheirTabsAgain() {
        // sections and pagers are parallel arrays: each section's pager id sits at the same index.
        Class<?>[] sections = {ProfileActivity.class, PositionActivity.class, CursusActivity.class};
        int[] pagers = {R.id.content_profile_view_pager, R.id.fragment_position_menu_pager, R.id.content_formation_view_pager};
        for (int i = 0; i < sections.length; i++) {
            Class<? extends Activity> section = sections[i].asSubclass(Activity.class);
            int pager = pagers[i];
            // Left before its data comes: the late answer finds no screen.
            synchronized (SERVER) {
                // The whole life cycle runs inside the lock, so the screen is destroyed before any
                // answer arrives.
                Robolectric.buildActivity(section).setup().pause().stop().destroy();
            }
            // The queued answers now arrive with no screen left to take them; nothing here may
            // throw.
            waitForRequests();
            // Recreated from its saved state, as after the process was stopped in the background.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(section).setup();
            waitForRequests();
            // recreate goes through the saved state, and the wait checks that the pager gets an
            // adapter again.
            controller.recreate();
            waitFor(() -> ((ViewPager) controller.get().findViewById(pager)).getAdapter() != null);
            waitForRequests();
        }
    }

    @Test
    public void phoneScreensLeftBeforeTheirListsCloseQuietly() {
        // held names a request path that gets no answer until it is cleared; with it set to
        // /WebApi, the skills and languages screens are destroyed before their lists come back.
        held = "/WebApi";
        for (Class<? extends Activity> section : asList(SkillsActivity.class, LanguageActivity.class)) {
            Robolectric.buildActivity(section).setup().pause().stop().destroy();
        }
        held = null;
        waitForRequests();
        // The pages of the cursus and of the position ask for their lists once the section's data
        // is in: the section is left as soon as they are shown.
        held = "/WebApi/listes";
        Class<?>[] sections = {CursusActivity.class, PositionActivity.class};
        int[] pagers = {R.id.content_formation_view_pager, R.id.fragment_position_menu_pager};
        for (int i = 0; i < sections.length; i++) {
            ActivityController<? extends Activity> section = Robolectric.buildActivity(sections[i].asSubclass(Activity.class)).setup();
            ViewPager pager = section.get().findViewById(pagers[i]);
            // Leaves only once the pager shows pages, because those pages are what ask for the
            // held lists.
            waitFor(() -> pager.getChildCount() > 0);
            section.pause().stop().destroy();
        }
        // The candidate menu's tabs, left for the news before their identity and interviews.
        held = "/WebApi";
        MainActivity activity = candidate();
        waitFor(() -> activity.findViewById(R.id.fragment_candidate_options_list) != null);
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        // Drawer entry 0 is chosen while the candidate tabs' identity and interview requests are
        // held.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        // Idling the main looper runs the switch before the held answers are released.
        shadowOf(Looper.getMainLooper()).idle();
        held = null;
        waitForRequests();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void tabletSectionsLeftBeforeTheirDataCloseQuietly() {
        MainActivity activity = candidate();
        // The profile, the position and the cursus, each left for the news before it is shown.
        for (int entry : new int[]{0, 1, 2}) {
            // Each round starts with no request still pending from the previous one.
            waitForRequests();
            synchronized (SERVER) {
                // The option is chosen and the drawer moved away within the lock, so the section
                // is gone before any of its data is answered.
                row(list(activity, R.id.fragment_candidate_options_list), entry).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
                drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
            waitForRequests();
            // Reopens the candidate screen so the next entry can be chosen from its options list.
            candidate(activity);
        }
    }

    @Test
    public void phoneTabsOfAFileWithoutAnyDegreeTrainingOrAccreditation() throws Exception {
        // A Cursus parsed from JSON with only the candidate id has no degree, training or
        // accreditation list, and going offline keeps the server from filling them in.
        CandidateDataManager.setCursus(new Gson().fromJson("{\"idCandidat\":42}", Cursus.class),
                RuntimeEnvironment.getApplication());
        offline();
        CursusActivity activity = start(CursusActivity.class);
        int[] lists = {R.id.fragment_degree_recyclerView, R.id.fragment_formation_recyclerView, R.id.fragment_accreditation_recyclerView};
        for (int tab = 0; tab < lists.length; tab++) {
            ((TabLayout) activity.findViewById(R.id.content_formation_tab_layout)).getTabAt(tab).select();
            RecyclerView list = list(activity, lists[tab]);
            // Every tab shows zero rows and an enabled add button, so lists absent from the file
            // count as empty rather than full.
            assertEquals(0, list.getAdapter().getItemCount());
            assertTrue(addButton(list).isEnabled());
        }
    }
}
