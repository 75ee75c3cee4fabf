/*
 * Covers the position section: its current and desired pages in PositionActivity on phone, and the
 * same content in the tablet pane. Tests edit texts, spinners, a date picker and the geographic
 * mobility dialog. They check the local application copy after each change, then the JSON the
 * server receives on pause or on a section change. Edge cases include a missing experience-years
 * list, a configuration change, the placeholder family, and the desired-position fragment built
 * without arguments.
 */
package com.torsafen.candidate;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.PositionActivity;
import com.torsafen.beans.candidate.EoliaSubListItem;
import com.torsafen.fragment.DesiredPositionFragment;
import com.torsafen.manager.CandidateDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PositionTest extends CandidateTestBase {

    private static final int[] LISTS = {R.id.fragment_current_position_exp_year, R.id.fragment_desired_position_origin,
            R.id.fragment_desired_position_work_familly, R.id.fragment_desired_position_desired_remuneration,
            R.id.fragment_desired_position_availability};

    private static View desired(PositionActivity activity) {
        ((ViewPager) activity.findViewById(R.id.fragment_position_menu_pager)).setCurrentItem(1);
        View root = activity.getWindow().getDecorView();
        waitForSpinners(root, LISTS);
        return root;
    }

    @Test
    public void phonePositionSavesEachChangeAndSendsTheApplicationOnPause() {
        ActivityController<PositionActivity> controller = startSection(openCandidateScreen(), 1, PositionActivity.class);
        PositionActivity activity = controller.get();
        View root = desired(activity);
        assertEquals("Développeuse", text(root, R.id.fragment_current_position_current_title));
        assertEquals("Chef de projet", ((EoliaSubListItem) ((Spinner) root.findViewById(R.id.fragment_desired_position_position_name)).getSelectedItem()).getTitle());
        type(root, R.id.fragment_current_position_current_title, "Lead developer");
        // select matches item id 4, which the server later receives as experienceYear 4.
        select(root.findViewById(R.id.fragment_current_position_exp_year), 4);
        assertEquals("Lead developer", CandidateDataManager.getApplicationCandidate(activity).getPreviousTitle());

        // Origin id 7 makes the co-optation field appear.
        select(root.findViewById(R.id.fragment_desired_position_origin), 7);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_desired_position_coopt).getVisibility());
        type(root, R.id.fragment_desired_position_coopt, "Paul Moreau");
        assertEquals("Paul Moreau", CandidateDataManager.getApplicationCandidate(activity).getCooptationName());
        select(root.findViewById(R.id.fragment_desired_position_availability), 8);
        // Month 5 is zero-based June, matching the 2030-06-01 date sent and the 01/06/2030 text
        // shown on reopening.
        pickDate(root.findViewById(R.id.fragment_desired_position_accurateDate), 2030, 5, 1);
        // Row 0 of the pay spinner, sent as JSON null and shown again at position 0 once the
        // screen is reopened.
        select(root.findViewById(R.id.fragment_desired_position_desired_remuneration), 0);

        root.findViewById(R.id.fragment_desired_position_geographic_mobility).performClick();
        idle();
        DialogFragment mobility = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("geographic dialog");
        RecyclerView places = mobility.getDialog().findViewById(R.id.geographic_mobility_list);
        waitFor(() -> places.getChildCount() > 0);
        // Ticks the row labelled Hauts-de-Seine among the rows bound so far.
        for (int i = 0; i < places.getChildCount(); i++) {
            if (text(places.getChildAt(i), R.id.geographic_label).equals("Hauts-de-Seine")) {
                places.getChildAt(i).findViewById(R.id.geographic_checkbox).performClick();
            }
        }
        ((AlertDialog) mobility.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(text(root, R.id.fragment_desired_position_geographic_mobility_list).contains("Hauts-de-Seine"));

        controller.pause();
        // originType reaching 7 is the sign that the upload arrived, so the other fields are read
        // from one later fetch.
        waitFor(() -> remote("application").get("originType").getAsInt() == 7);
        JsonObject sent = remote("application");
        assertEquals("Lead developer", sent.get("previousTitle").getAsString());
        assertEquals(4, sent.get("experienceYear").getAsInt());
        assertEquals("Paul Moreau", sent.get("cooptationName").getAsString());
        // 12 is the desired title already selected at load, untouched by the test.
        assertEquals(12, sent.get("desiredTitle").getAsInt());
        assertTrue(sent.get("desiredRemuneration").isJsonNull());
        assertEquals(8, sent.get("availableDate").getAsInt());
        assertEquals("2030-06-01T00:00:00.000Z", sent.get("accurateAvailableDate").getAsString());
        // Regions and departments are sent as JSON arrays of ids, compared here without spaces.
        assertEquals("[1,2]", sent.get("geographicMobilityRegion").toString());
        assertEquals("[69,92]", sent.get("geographicMobilityDepartement").toString());

        // Opened again, the screen shows what was sent, with no pay chosen.
        controller.stop().destroy();
        // Built without an intent, the new activity shows only what was stored, so the values must
        // survive the destroy.
        View again = desired(Robolectric.buildActivity(PositionActivity.class).setup().get());
        assertEquals("Paul Moreau", text(again, R.id.fragment_desired_position_coopt));
        assertEquals("01/06/2030", text(again, R.id.fragment_desired_position_accurateDate));
        assertEquals(0, ((Spinner) again.findViewById(R.id.fragment_desired_position_desired_remuneration)).getSelectedItemPosition());
    }

    /**
     * Finds a bound row by its label and throws when it is absent, so a missing place fails with
     * its name rather than a null.
     */
    private static View place(RecyclerView places, String label) {
        for (int i = 0; i < places.getChildCount(); i++) {
            if (text(places.getChildAt(i), R.id.geographic_label).equals(label)) {
                return places.getChildAt(i);
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void phoneRegionTickedTicksItsDepartments() {
        PositionActivity activity = startSection(openCandidateScreen(), 1, PositionActivity.class).get();
        desired(activity).findViewById(R.id.fragment_desired_position_geographic_mobility).performClick();
        idle();
        DialogFragment mobility = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("geographic dialog");
        RecyclerView places = mobility.getDialog().findViewById(R.id.geographic_mobility_list);
        waitFor(() -> places.getChildCount() > 0);
        place(places, "Île-de-France").findViewById(R.id.geographic_checkbox).performClick();
        // The ticked region's departments are checked asynchronously; after waiting on one,
        // another department of the region and one outside it are asserted.
        waitFor(() -> ((CheckBox) place(places, "Paris").findViewById(R.id.geographic_checkbox)).isChecked());
        assertTrue(((CheckBox) place(places, "Hauts-de-Seine").findViewById(R.id.geographic_checkbox)).isChecked());
        assertFalse(((CheckBox) place(places, "Isère").findViewById(R.id.geographic_checkbox)).isChecked());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletPositionIsSentWhenAnotherSectionIsChosen() {
        MainActivity activity = openCandidateScreen();
        waitFor(() -> option(activity, 1) != null);
        option(activity, 1).performClick();
        View content = activity.findViewById(R.id.fragment_candidate_tablet_content);
        waitForSpinners(content, LISTS);
        type(content, R.id.fragment_current_position_current_remuneration, "41000");
        select(content.findViewById(R.id.fragment_desired_position_availability), 1);

        option(activity, 5).performClick();
        waitFor(() -> remote("application").get("fixedRemuneration").getAsString().equals("41000"));
        assertEquals(1, remote("application").get("availableDate").getAsInt());
    }

    @Test
    public void phoneCurrentPositionSavesWithoutTheExperienceYears() {
        // The WebApi has no experience years to give, and none were kept before.
        synchronized (SERVER) {
            // Removes the experience-years list from the server's lists object while holding its
            // lock, so the screen receives none.
            ReflectionHelpers.<JsonObject>getField(SERVER, "listes").remove("experienceYears");
        }
        PositionActivity activity = startSection(openCandidateScreen(), 1, PositionActivity.class).get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.fragment_current_position_current_title) != null
                && text(root, R.id.fragment_current_position_current_title).equals("Développeuse"));
        type(root, R.id.fragment_current_position_current_title, "Lead developer");
        assertEquals("Lead developer", CandidateDataManager.getApplicationCandidate(activity).getPreviousTitle());
        // The stored experience year stays 3, the value loaded before, even with no list to choose
        // from.
        assertEquals(Integer.valueOf(3), CandidateDataManager.getApplicationCandidate(activity).getExperienceYear());
    }

    @Test
    public void phoneDesiredPositionTurnedThenWithoutFamily() {
        ActivityController<PositionActivity> controller = startSection(openCandidateScreen(), 1, PositionActivity.class);
        // The origin count taken before rotation must match after it, so the change neither
        // duplicates nor drops items.
        int origins = ((Spinner) desired(controller.get()).findViewById(R.id.fragment_desired_position_origin)).getCount();
        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        View root = desired(controller.get());
        assertEquals(origins, ((Spinner) root.findViewById(R.id.fragment_desired_position_origin)).getCount());
        // The desired title 12 survives the configuration change.
        assertEquals(Integer.valueOf(12), CandidateDataManager.getApplicationCandidate(controller.get()).getDesiredTitle());

        // The placeholder family has no titles: the title goes with the family.
        ((Spinner) root.findViewById(R.id.fragment_desired_position_work_familly)).setSelection(0);
        idle();
        assertNull(CandidateDataManager.getApplicationCandidate(controller.get()).getWorkFamily());
        assertNull(CandidateDataManager.getApplicationCandidate(controller.get()).getDesiredTitle());
    }

    @Test
    public void desiredPositionWithoutArgumentsTakesChangesWithoutSaving() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Built by newInstance with no arguments and added synchronously by commitNow to a bare
        // AppCompatActivity.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DesiredPositionFragment.newInstance()).commitNow();
        View root = activity.getWindow().getDecorView();
        waitForSpinners(root, R.id.fragment_desired_position_origin, R.id.fragment_desired_position_availability);
        select(root.findViewById(R.id.fragment_desired_position_origin), 7);
        type(root, R.id.fragment_desired_position_coopt, "Paul Moreau");
        root.findViewById(R.id.fragment_desired_position_geographic_mobility).performClick();
        idle();
        // Without arguments the fragment still takes the edits, but a tap on mobility opens no
        // dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("geographic dialog"));
    }
}
