/*
 * Exercises the candidate menu reached from drawer item 3. On phone it is a pager with an options
 * page and an interviews page; on tablet it is a menu beside a content pane, under a title strip.
 * Tests wait for server data to fill views, then check texts, list sizes, visibility toggles, and
 * the intents or fragments that taps produce. Others cover lifecycle edge cases: recreation from
 * saved state, interviews taken from the local copy when the WebApi call fails, and a failure
 * callback arriving before another answer.
 */
package com.torsafen.candidate;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.beans.candidate.Interviews;
import com.torsafen.fragment.CandidateFragment;
import com.torsafen.manager.CandidateDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CandidateMenuTest extends CandidateTestBase {

    /**
     * Opens the interviews dialog from the strip's calendar button and returns its list once
     * exactly two rows are bound, so it suits only data with two interviews.
     */
    private static RecyclerView calendar(MainActivity activity) {
        activity.findViewById(R.id.activity_main_calendar_candidate).performClick();
        // Draining the looper runs the pending transaction, so the dialog fragment can be found by
        // its tag right after the click.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("interviews_dialog");
        RecyclerView interviews = dialog.getDialog().findViewById(R.id.dialog_calendar_interviews_list);
        waitFor(() -> interviews.getChildCount() == 2);
        return interviews;
    }

    @Test
    public void phoneMenuHasTheOptionsAndInterviewsTabsAndTheContactCard() {
        MainActivity activity = openCandidateScreen();
        TabLayout tabs = activity.findViewById(R.id.fragment_candidate_menu_tab_layout);
        // Tab 1 is the interviews tab; page 0 holds the options.
        assertEquals(activity.getString(R.string.tab_candidate_interviews), tabs.getTabAt(1).getText().toString());
        View options = page(activity, 0);
        // The contact card and the candidate name load separately, so both must be filled before
        // any text is read.
        waitFor(() -> text(options, R.id.fragment_candidate_label_contact_name).length() > 0
                && text(options, R.id.fragment_candidate_text_name_candidate).length() > 0);

        assertEquals("Julie LEFEBVRE", text(options, R.id.fragment_candidate_text_name_candidate));
        assertEquals("Sophie Bernard", text(options, R.id.fragment_candidate_label_contact_name));
        assertEquals("0472000000", text(options, R.id.fragment_candidate_label_contact_tel));
        assertEquals("sophie.bernard@example.org", text(options, R.id.fragment_candidate_label_contact_mail));
        // The options list binds seven rows for this candidate.
        assertEquals(7, ((RecyclerView) options.findViewById(R.id.fragment_candidate_options_list)).getChildCount());

        // The chevron toggles the contact details: the first click hides them and sets the label
        // to the open string, the second shows them again.
        View fold = options.findViewById(R.id.cardview_my_contact_layout_chevron);
        fold.performClick();
        assertEquals(View.GONE, options.findViewById(R.id.layoutContactInfos).getVisibility());
        assertEquals(activity.getString(R.string.open), text(options, R.id.fragment_candidate_chevron));
        fold.performClick();
        assertEquals(View.VISIBLE, options.findViewById(R.id.layoutContactInfos).getVisibility());
    }

    @Test
    public void recreatedPhoneMenuGetsItsContactAndLeavesWithTheNextScreen() {
        prefs().edit().putString(ID, "42").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        selectDrawerItem(controller.get(), 3);
        View before = page(controller.get(), 0);
        // On phone the interviews page reuses the options_list id for its RecyclerView.
        RecyclerView interviews = page(controller.get(), 1).findViewById(R.id.fragment_candidate_options_list);
        // All three loads finish before recreate, so the saved state comes from a fully loaded
        // screen.
        waitFor(() -> text(before, R.id.fragment_candidate_label_contact_name).length() > 0
                && text(before, R.id.fragment_candidate_text_name_candidate).length() > 0 && interviews.getChildCount() == 2);

        // Recreated from its saved state, as after the process was stopped in the background.
        controller.recreate();
        MainActivity activity = controller.get();
        View options = page(activity, 0);
        waitFor(() -> text(options, R.id.fragment_candidate_label_contact_name).length() > 0);
        // Choosing the candidate entry again and then entry 0 checks that the restored candidate
        // fragment is replaced, not kept alongside the news.
        selectDrawerItem(activity, 3);
        selectDrawerItem(activity, 0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("candidateFragment"));
        // The drawer and the news, with nothing left over.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void phoneInterviewsShowEachInterviewAndTheAddressOpensNavigation() {
        MainActivity activity = openCandidateScreen();
        RecyclerView list = page(activity, 1).findViewById(R.id.fragment_candidate_options_list);
        waitFor(() -> list.getChildCount() == 2);

        View first = list.getChildAt(0);
        // Dates are shown as day/month/year followed by hours and minutes.
        assertEquals("10/02/2025 14:00", text(first, R.id.item_candidate_interview_label_Date));
        assertEquals("Sophie Bernard, Chargée de recrutement", text(first, R.id.item_candidate_interview_label_interviewer));
        assertEquals("0472000000", text(first, R.id.item_candidate_interview_label_tel));
        assertEquals("sophie.bernard@example.org", text(first, R.id.item_candidate_interview_label_mail));
        assertEquals("Premier entretien", text(first, R.id.item_candidate_interview_subject));

        // Tapping the address must start a navigation intent whose query is the address with
        // spaces encoded as plus signs.
        first.findViewById(R.id.item_candidate_interview_label_localization).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=5+place+Bellecour+69002+Lyon", navigation.getDataString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletMenuSitsBesideTheSectionUnderTheStrip() {
        MainActivity activity = openCandidateScreen();
        View menu = activity.findViewById(R.id.fragment_candidate_tablet_menu);
        View strip = activity.findViewById(R.id.activity_main_layout_candidate_toolbar);
        waitFor(() -> text(menu, R.id.fragment_candidate_label_contact_name).length() > 0
                && text(strip, R.id.activity_main_name_candidate).length() > 0);

        assertEquals("Sophie Bernard", text(menu, R.id.fragment_candidate_label_contact_name));
        // The strip shows the name in a different casing from the phone options card asserted in
        // the first test.
        assertEquals("julie Lefebvre", text(strip, R.id.activity_main_name_candidate));
        assertEquals(activity.getString(R.string.title_section_profile), text(strip, R.id.activity_main_title_candidate));
        // The tablet opens the profile section by default, so the identity layout fills the
        // content pane and the strip shows the profile title.
        assertNotNull(activity.findViewById(R.id.fragment_candidate_tablet_content).findViewById(R.id.fragment_identity_name));

        // Row 5 is the motivation section; tapping it swaps both the content pane and the strip
        // title.
        option(activity, 5).performClick();
        idle();
        assertEquals(activity.getString(R.string.title_section_motivation), text(strip, R.id.activity_main_title_candidate));
        assertNotNull(activity.findViewById(R.id.fragment_candidate_tablet_content).findViewById(R.id.fragment_motivation_objective));
        // On tablet the interviews are reached through the calendar dialog rather than a tab.
        assertEquals("Premier entretien", text(calendar(activity).getChildAt(0), R.id.item_candidate_interview_subject));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void whenTheWebApiFailsTheInterviewsComeFromTheLocalCopyInDateOrder() {
        // The local copy stores the interviews out of date order: B on 1 March comes before A on
        // 20 January.
        CandidateDataManager.setInterviews(new Gson().fromJson("{\"liste\":[{\"date\":\"2025-03-01T09:00:00.000Z\",\"subject\":\"B\"},"
                + "{\"date\":\"2025-01-20T09:00:00.000Z\",\"subject\":\"A\"}]}", Interviews.class), RuntimeEnvironment.getApplication());
        MainActivity activity = openCandidateScreen();
        // The id changes to 7 after the screen opens, so the calendar's later request is the one
        // expected to fail and to fall back to the local copy.
        prefs().edit().putString(ID, "7").commit();

        RecyclerView interviews = calendar(activity);
        // A comes first because the rows are ordered by date, not by their stored order.
        assertEquals("A", text(interviews.getChildAt(0), R.id.item_candidate_interview_subject));
        assertEquals("B", text(interviews.getChildAt(1), R.id.item_candidate_interview_subject));
    }

    @Test
    public void phoneInterviewsShowWhenTheIdentityFailedFirst() {
        prefs().edit().putString(ID, "42").commit();
        Fragment interviews;
        // The stand-in answers nothing while the test holds it.
        synchronized (SERVER) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            selectDrawerItem(activity, 3);
            // page waits for both child fragments to exist; index 1 is then the interviews
            // fragment.
            page(activity, 1);
            interviews = activity.getSupportFragmentManager().findFragmentByTag("candidateFragment").getChildFragmentManager().getFragments().get(1);
        }
        // The identity's failure comes first; the interviews' answer waits for the main thread.
        ((CandidateFragment) interviews).onFailure();
        // Even after the identity's failure, the interviews list must get its adapter and stay
        // visible, with the empty-list text hidden.
        RecyclerView list = interviews.getView().findViewById(R.id.fragment_candidate_options_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, interviews.getView().findViewById(R.id.fragment_candidate_text_empty_list).getVisibility());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletMenuOpensSectionsOnceTheScreenIsRestored() {
        prefs().edit().putString(ID, "42").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        selectDrawerItem(controller.get(), 3);
        // Waiting for the identity layout ensures the default profile section was shown before the
        // screen is recreated.
        waitFor(() -> controller.get().findViewById(R.id.fragment_identity_name) != null);
        // As after the system ended the app in the background.
        controller.recreate();
        MainActivity activity = controller.get();
        // After recreate the menu list is bound again asynchronously, so row 5 stays null until
        // then.
        waitFor(() -> option(activity, 5) != null);
        option(activity, 5).performClick();
        idle();
        assertNotNull(activity.findViewById(R.id.fragment_candidate_tablet_content).findViewById(R.id.fragment_motivation_objective));
    }
}
