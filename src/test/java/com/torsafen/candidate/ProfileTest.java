/*
 * Drives the candidate identity screens under Robolectric and checks both the local copy and what
 * the server ends up holding. On a phone, each edit reaches CandidateDataManager as it is typed,
 * and the whole identity is sent when the activity pauses. On a tablet, it is sent when another
 * section or drawer entry is chosen, or when a deep link swaps the file. The tests poll with
 * waitFor, read the server's record back through remote, and hold the SERVER lock to keep answers
 * back so a screen can pause before its identity arrives. Field validation errors are read from
 * each TextInputLayout.
 */
package com.torsafen.candidate;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.ProfileActivity;
import com.torsafen.fragment.CandidateFragment;
import com.torsafen.fragment.tablet.IdentityTabletFragment;
import com.torsafen.manager.CandidateDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ProfileTest extends CandidateTestBase {

    /**
     * Returns the error text of the TextInputLayout with that id, null while the field is valid;
     * the cast throws ClassCastException if the id names another kind of view.
     */
    private static CharSequence error(View root, int layout) {
        return ((TextInputLayout) root.findViewById(layout)).getError();
    }

    @Test
    public void phoneProfileSavesEachChangeAndSendsTheFileOnPause() {
        // Section 0 of the candidate screen is the profile; the controller is kept so the test can
        // pause the activity itself at the end.
        ActivityController<ProfileActivity> controller = startSection(openCandidateScreen(), 0, ProfileActivity.class);
        ProfileActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // The identity fields exist only once the fragment is attached and filled, so the test
        // polls before reading them; the birth date is shown as day/month/year.
        waitFor(() -> root.findViewById(R.id.fragment_identity_name) != null);
        assertEquals("Lefebvre", text(root, R.id.fragment_identity_name));
        assertEquals("14/05/1990", text(root, R.id.fragment_identity_birthdate));

        type(root, R.id.fragment_identity_name, "Lefebvre-Roux");
        // The typed name is already in the local identity with no pause in between, which is the
        // "saves each change" part of the test's name.
        assertEquals("Lefebvre-Roux", CandidateDataManager.getIdentity(activity).getName());
        // A number that is too short sets an error on the phone layout; the full ten-digit form
        // with spaces clears it again.
        type(root, R.id.fragment_identity_phone, "06 11");
        assertNotNull(error(root, R.id.fragment_identity_phoneTIL));
        type(root, R.id.fragment_identity_phone, "06 11 22 33 44");
        assertNull(error(root, R.id.fragment_identity_phoneTIL));
        // An address with nothing after the at sign is rejected, while one with a multi-part
        // domain is accepted.
        type(root, R.id.fragment_identity_mail, "julie@");
        assertNotNull(error(root, R.id.fragment_identity_mailTIL));
        type(root, R.id.fragment_identity_mail, "julie.lefebvre@mail.example.co.uk");
        assertNull(error(root, R.id.fragment_identity_mailTIL));
        // Months are zero-based here, as with DatePicker: month argument 2 shows as 03 and is also
        // sent as month 03 below.
        pickDate(root.findViewById(R.id.fragment_identity_birthdate), 1991, 2, 3);
        assertEquals("03/03/1991", text(root, R.id.fragment_identity_birthdate));

        ((ViewPager) root.findViewById(R.id.content_profile_view_pager)).setCurrentItem(1);
        ((ViewGroup) root.findViewById(R.id.fragment_identity_more_info_work_permit)).getChildAt(1).performClick();
        // The click on the second child of the work-permit group, on the pager's second page, is
        // what makes the permit end-date field visible so its date can be picked.
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_identity_more_info_workpermit_dateTIL).getVisibility());
        // Month 0 is January, so the sent workPermitEnd carries month 01 at UTC midnight.
        pickDate(root.findViewById(R.id.fragment_identity_more_info_workpermit_date), 2030, 0, 15);
        ((SwitchCompat) root.findViewById(R.id.fragment_identity_more_info_driving_license_switch)).setChecked(false);
        // Turning the driving licence off hides the whole vehicle layout.
        assertEquals(View.GONE, root.findViewById(R.id.fragment_identity_more_info_vehicle_layout).getVisibility());
        ((SwitchCompat) root.findViewById(R.id.fragment_identity_more_info_rqth_switch)).setChecked(true);

        // Pausing is what sends the file; the send is asynchronous, so the test waits until the
        // edited name is on the server before reading any other field.
        controller.pause();
        waitFor(() -> remote("identity").get("name").getAsString().equals("Lefebvre-Roux"));
        JsonObject sent = remote("identity");
        assertEquals("06 11 22 33 44", sent.get("phone").getAsString());
        // Dates are sent as ISO strings at UTC midnight, not in the day/month/year form shown on
        // screen.
        assertEquals("1991-03-03T00:00:00.000Z", sent.get("birthDate").getAsString());
        // Choices go out as numeric codes rather than labels; the test only pins the codes the
        // server must receive.
        assertEquals(141, sent.get("workPermit").getAsInt());
        assertEquals("2030-01-15T00:00:00.000Z", sent.get("workPermitEnd").getAsString());
        assertEquals(133, sent.get("drivingLicence").getAsInt());
        assertEquals(136, sent.get("ownVehicule").getAsInt());
        // The RQTH switch is sent as the boolean handicap field.
        assertEquals(true, sent.get("handicap").getAsBoolean());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletProfileIsSentWhenAnotherSectionIsChosen() {
        // On a tablet the identity sits in the candidate screen's content pane rather than in its
        // own activity.
        MainActivity activity = openCandidateScreen();
        View content = activity.findViewById(R.id.fragment_candidate_tablet_content);
        // Both fields must exist before the edits below, so the wait covers the more-info part as
        // well as the first name.
        waitFor(() -> content.findViewById(R.id.fragment_identity_firstname) != null
                && content.findViewById(R.id.fragment_identity_more_info_vehicle_switch) != null);
        type(content, R.id.fragment_identity_firstname, "Julia");
        ((SwitchCompat) content.findViewById(R.id.fragment_identity_more_info_vehicle_switch)).setChecked(false);

        // Choosing option 1 leaves the identity, and that is what sends it; this test never pauses
        // the activity.
        option(activity, 1).performClick();
        waitFor(() -> remote("identity").get("firstName").getAsString().equals("Julia"));
        // A vehicle switch left off is sent as 136, the same code the phone test gets once the
        // vehicle layout is hidden.
        assertEquals(136, remote("identity").get("ownVehicule").getAsInt());
    }

    /**
     * Counts fragments of the given type through the whole tree by recursing into each fragment's
     * child manager, so a duplicate nested anywhere pushes the total above one.
     */
    private static int count(FragmentManager manager, Class<?> type) {
        int found = 0;
        for (Fragment fragment : manager.getFragments()) {
            // isInstance also counts subclasses of the type.
            found += (type.isInstance(fragment) ? 1 : 0) + count(fragment.getChildFragmentManager(), type);
        }
        return found;
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletProfileGoesWithTheScreenToTheFileItShowed() {
        // The stored candidate id starts as 42, so the deep link below can be seen switching it to
        // 43.
        prefs().edit().putString(ID, "42").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The profile is opened twice from drawer entry 3; the counts of exactly one
        // CandidateFragment and one IdentityTabletFragment show that reopening replaces the screen
        // rather than stacking a second one.
        for (String firstName : new String[]{"Julia", "Juliette"}) {
            selectDrawerItem(activity, 3);
            waitFor(() -> activity.findViewById(R.id.fragment_identity_firstname) != null);
            assertEquals(1, count(activity.getSupportFragmentManager(), CandidateFragment.class));
            assertEquals(1, count(activity.getSupportFragmentManager(), IdentityTabletFragment.class));
            type(activity.getWindow().getDecorView(), R.id.fragment_identity_firstname, firstName);
            // Only after the first edit is the drawer moved to entry 0, which sends it; the second
            // edit stays unsent until the deep link arrives.
            if (firstName.equals("Julia")) {
                selectDrawerItem(activity, 0);
                waitFor(() -> remote("identity").get("firstName").getAsString().equals("Julia"));
            }
        }

        // Candidate 43's link while 42's file is shown, then the app goes to the background.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://recruiting.example/candidate?key=7c41d09b5e")));
        // The link counts as handled once the stored id reads 43 and the previous file's identity
        // field is gone.
        waitFor(() -> "43".equals(prefs().getString(ID, null)) && activity.findViewById(R.id.fragment_identity_firstname) == null);
        controller.pause().stop();
        // The pending second edit reaches the file that was on screen when it was typed, while
        // candidate 43's record on the server keeps its own first name.
        waitFor(() -> remote("identity").get("firstName").getAsString().equals("Juliette"));
        assertEquals("thomas", remote("identity", 43).get("firstName").getAsString());
    }

    @Test
    public void pausingBeforeTheIdentityArrivesSendsNothing() {
        prefs().edit().putString(ID, "42").commit();
        ActivityController<ProfileActivity> controller;
        // The stand-in answers nothing while the test holds it, so the screen pauses with no identity.
        synchronized (SERVER) {
            // Setup and pause both run while the lock is held, so the screen pauses before any
            // identity has been received.
            controller = Robolectric.buildActivity(ProfileActivity.class).setup().pause();
        }
        // Once the lock is released, the identity arrives and the view is built, so the test can
        // resume and pause the screen with data present.
        waitFor(() -> controller.get().findViewById(R.id.fragment_identity_name) != null);
        // The stand-in answers in turn: once the next pause's identity is in, the first pause's
        // request, had there been one, has had its answer (a refusal).
        controller.resume().pause();
        // The wait ends once the identity's modification date on the server no longer has its
        // initial prefix, which ties the check to the second pause's send having been stored.
        waitFor(() -> !remote("identity").get("modificationDate").getAsString().startsWith("2025"));
        // Drains the main looper so that any answer still queued is handled before the flag is
        // read.
        idle();
        // The pending-update flag stays false, so the early pause left nothing queued to retry.
        assertFalse(prefs().getBoolean("com.torsafen.pref_has_to_update", false));
    }
}
