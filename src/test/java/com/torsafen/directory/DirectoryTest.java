/*
 * Exercises the staff directory reached from the drawer: login, saved credentials, search, a
 * person's card and the update of one's own entry. Login results are read from the intent the
 * activity starts or from its toast. The test then builds the next activity from that intent
 * itself, so each screen is tested with exactly what the previous one sent. Credentials are kept
 * in the default shared preferences, under keys shared with the intent extras. The answers arrive
 * asynchronously, so nextStarted, waitForToast and search all poll through waitFor until their
 * result appears.
 */
package com.torsafen.directory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.activity.directory.DetailPersonActivity;
import com.torsafen.activity.directory.SearchDirectoryActivity;
import com.torsafen.activity.directory.UpdateProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staff directory: log in, reconnect and disconnect, search, a colleague's card, one's own entry. */
public class DirectoryTest extends AppTestBase {

    /**
     * These are the preferences that the login writes and the tests read back or seed.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the app and picks the directory in the drawer. */
    private static MainActivity openDirectory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment drawer = activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ((ListView) drawer.getView()).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The login answer arrives asynchronously, so callers wait with nextStarted or waitForToast.
     */
    private static void logIn(Activity activity, String user, String password, String domain) {
        type(activity, R.id.editText_login_username, user);
        type(activity, R.id.editText_login_password, password);
        type(activity, R.id.editText_login_domain, domain);
        activity.findViewById(R.id.button_login).performClick();
    }

    private static Intent nextStarted(Activity activity) {
        // The one-element array lets the lambda keep the intent it polled, since a lambda may only
        // capture effectively final locals; getNextStartedActivity removes the intent it returns,
        // so it cannot simply be called again afterwards.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The text is read from the toast_text view of the toast's custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Opens the search screen as the login does, types the query and waits for the results. */
    private static ListView search(String user, String password, String query) {
        // The extras use the keys the login sends, so the search screen is tested without logging
        // in first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDirectoryActivity.class)
                .putExtra("com.torsafen.directory.username", user)
                .putExtra("com.torsafen.directory.password", password)
                .putExtra("com.torsafen.directory.domain", "torsafen");
        Activity search = Robolectric.buildActivity(SearchDirectoryActivity.class, intent).setup().get();
        // a device has been up for a while: the first search is not within 500 ms of boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Typing alone starts the search; no button is tapped.
        type(search, R.id.editText_search_person, query);
        ListView list = (ListView) search.findViewById(R.id.listView_persons);
        // The wait ends on either outcome: an adapter on success or a toast on failure, when the
        // adapter stays null.
        waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return list;
    }

    private static Intent tapRow(ListView list, int row) {
        // A freshly inflated row view stands in for the tapped one; the returned intent is the one
        // the tap started, or null.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void logInSavesTheCredentialsAndOpensTheSearch() {
        MainActivity activity = openDirectory();
        // The username has surrounding spaces and capitals, and the domain a capital; both the
        // extra and the saved username come out trimmed and lower-cased.
        logIn(activity, " CMartin ", "secret", "Torsafen");

        Intent search = nextStarted(activity);
        assertEquals(SearchDirectoryActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("cmartin", search.getStringExtra("com.torsafen.directory.username"));
        assertEquals("cmartin", prefs().getString("com.torsafen.directory.username", ""));
    }

    @Test
    public void logInFailuresShowTheirToastAndSaveNothing() {
        MainActivity activity = openDirectory();
        logIn(activity, "cmartin", "wrong", "torsafen");
        // A wrong password shows the failure toast.
        assertEquals(activity.getString(R.string.login_failure), waitForToast());

        // The reset keeps waitForToast from returning the earlier toast at once.
        ShadowToast.reset();
        // With no active network, the login shows the not-connected toast, starts no activity and
        // saves nothing, so the empty default is read back.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn(activity, "cmartin", "secret", "torsafen");
        assertEquals(activity.getString(R.string.toast_not_connected), waitForToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", prefs().getString("com.torsafen.directory.username", ""));
    }

    @Test
    public void reconnectsWithSavedCredentialsAndDisconnectForgetsThem() {
        // All three keys are set, so the screen opens in its connected state with the saved
        // username and a reconnect button.
        prefs().edit().putString("com.torsafen.directory.username", "cmartin")
                .putString("com.torsafen.directory.password", "secret")
                .putString("com.torsafen.directory.domain", "torsafen").commit();
        MainActivity activity = openDirectory();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.directory_login_layout_already_connected).getVisibility());
        assertEquals("cmartin", text(activity.findViewById(R.id.text_login_username)));
        assertEquals(activity.getString(R.string.button_login_reconnect), text(activity.findViewById(R.id.button_login)));
        // Reconnecting sends the saved username without anything being typed.
        activity.findViewById(R.id.button_login).performClick();
        assertEquals("cmartin", nextStarted(activity).getStringExtra("com.torsafen.directory.username"));

        // This view disconnects: the login fields come back and the saved password is cleared.
        activity.findViewById(R.id.directory_login_layout_already_connected_2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.directory_login_layout_not_connected).getVisibility());
        assertEquals("", prefs().getString("com.torsafen.directory.password", ""));

        // The next login sends what is typed, not the forgotten credentials.
        logIn(activity, "jdupuis", "azerty", "torsafen");
        assertEquals("jdupuis", nextStarted(activity).getStringExtra("com.torsafen.directory.username"));
        assertEquals("jdupuis", prefs().getString("com.torsafen.directory.username", ""));
    }

    @Test
    public void searchListsTheMatchingPeopleAsYouType() {
        // "Mar" matches two people, checked by index with the name shown as surname then first
        // name.
        ListView list = search("cmartin", "secret", "Mar");
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Martin Claire", text(first.findViewById(R.id.search_name_person_item)));
        assertEquals("Chef de projet", text(first.findViewById(R.id.search_job_person_item)));
        assertEquals("Martinez Thomas", text(list.getAdapter().getView(1, null, list).findViewById(R.id.search_name_person_item)));

        // Typed within half a second of the last request: sent once that time is over.
        type((Activity) list.getContext(), R.id.editText_search_person, "Martin");
        type((Activity) list.getContext(), R.id.editText_search_person, "Martine");
        // Only the last text typed counts: a single row remains.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Martinez Thomas", text(list.getAdapter().getView(0, null, list).findViewById(R.id.search_name_person_item)));
    }

    @Test
    public void failedSearchShowsTheErrorToast() {
        // The wrong password only fails at search time, since the search screen is opened
        // directly.
        ListView list = search("cmartin", "wrong", "Martin");
        assertEquals(list.getContext().getString(R.string.toast_error_search), waitForToast());
        // The error leaves the list without an adapter.
        assertNull(list.getAdapter());
    }

    @Test
    public void colleagueCardShowsCallsMailsAndSavesThePerson() {
        // Row 1 of this search is not the logged-in user, so the card is read-only; the default of
        // true makes a missing extra fail the check.
        Intent card = tapRow(search("cmartin", "secret", "martin"), 1);
        assertEquals(DetailPersonActivity.class.getName(), card.getComponent().getClassName());
        assertFalse(card.getBooleanExtra(DetailPersonActivity.ARG_PERSON_CAN_BE_MODIFIED, true));
        Activity detail = Robolectric.buildActivity(DetailPersonActivity.class, card).setup().get();
        assertEquals("Martinez Thomas", text(detail.findViewById(R.id.name_detail_person)));
        // The place line joins company, agency and city with commas.
        assertEquals("Torsafen SA, Agence Rhône, Lyon", text(detail.findViewById(R.id.place_detail_person)));
        assertEquals("Commercial", text(detail.findViewById(R.id.job_detail_person)));
        assertEquals("0600000003", text(detail.findViewById(R.id.mobile_detail_person)));
        assertEquals("thomas.martinez@example.org", text(detail.findViewById(R.id.email_detail_person)));

        // The phone area dials the office number, not the mobile shown on the card.
        detail.findViewById(R.id.person_phone_area).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0400000003", dial.getDataString());

        detail.findViewById(R.id.person_email_area).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("thomas.martinez@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // On a colleague's card the save button inserts a contact, with the mobile as the
        // secondary phone.
        detail.findViewById(R.id.fab_save_person).performClick();
        Intent contact = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Martinez Thomas", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("0600000003", contact.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
    }

    @Test
    public void colleagueCardHidesEmptyFields() {
        // This person has no mobile: its area is hidden, and the contact insert has no secondary
        // phone at all rather than an empty one.
        Intent card = tapRow(search("cmartin", "secret", "morel"), 0);
        Activity detail = Robolectric.buildActivity(DetailPersonActivity.class, card).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.person_mobile_area).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.person_phone_area).getVisibility());
        detail.findViewById(R.id.fab_save_person).performClick();
        assertFalse(shadowOf(detail).getNextStartedActivity().hasExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
    }

    @Test
    public void ownEntryMailsTheEditedFieldsToTheServiceDesk() {
        // This search returns the logged-in user's own entry first, so the card may be modified.
        Intent card = tapRow(search("cmartin", "secret", "claire"), 0);
        assertTrue(card.getBooleanExtra(DetailPersonActivity.ARG_PERSON_CAN_BE_MODIFIED, false));
        Activity detail = Robolectric.buildActivity(DetailPersonActivity.class, card).setup().get();
        // On one's own card the same button opens the profile update screen instead of inserting a
        // contact.
        detail.findViewById(R.id.fab_save_person).performClick();
        Intent update = shadowOf(detail).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), update.getComponent().getClassName());

        Activity profile = Robolectric.buildActivity(UpdateProfileActivity.class, update).setup().get();
        // The field starts with the current job title from the card.
        assertEquals("Chef de projet", text(profile.findViewById(R.id.edit_title_person)));
        type(profile, R.id.edit_title_person, "Directrice de projet");
        profile.findViewById(R.id.button_update_person).performClick();
        // The update sends a mail through a chooser, addressed to the service desk.
        Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("servicedesk@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body holds the edited title in place of the old one; passing the body as the message
        // shows it if the check fails.
        assertTrue(body, body.contains("Directrice de projet") && !body.contains("Chef de projet"));
    }
}
