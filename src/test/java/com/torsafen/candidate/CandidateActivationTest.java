/*
 * Drives MainActivity with view intents carrying a key parameter, then checks how the app reacts
 * once the server answers. The checks cover the stored candidate id, the drawer's candidate entry,
 * the confirmation dialog and the locally stored contact. Because the activation completes
 * asynchronously after setup, each test polls the shared preferences with waitFor before
 * asserting.
 */
package com.torsafen.candidate;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.beans.candidate.Contact;
import com.torsafen.manager.CandidateDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CandidateActivationTest extends CandidateTestBase {

    /**
     * Builds an ACTION_VIEW intent whose data URI carries the token as the key query parameter,
     * the form MainActivity is started or re-delivered with.
     */
    private static Intent link(String token) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://recruiting.example/candidate?key=" + token));
    }

    /**
     * The contact holds only a name, so reading back an empty name later shows that the local file
     * was cleared.
     */
    private static void storeLocalContact() {
        CandidateDataManager.setContact(new Gson().fromJson("{\"name\":\"Ancien\"}", Contact.class), RuntimeEnvironment.getApplication());
    }

    private static String localContactName() {
        return CandidateDataManager.getContactInfos(RuntimeEnvironment.getApplication()).getName();
    }

    @Test
    public void linkActivatesTheCandidateFile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link("f3a9c2e71b")).setup().get();
        // Activation is asynchronous: the stored id turning into "42" marks that this token's
        // answer was handled, so the drawer and dialog can be checked.
        waitFor(() -> "42".equals(prefs().getString(ID, null)));

        assertTrue(drawerHasCandidate(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.main_activity_candidate_menu_activated),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void anotherCandidatesLinkClearsTheOldLocalFile() {
        // Candidate 7 is active first, so the link's candidate 42 is a different candidate's file.
        prefs().edit().putString(ID, "7").commit();
        storeLocalContact();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        selectDrawerItem(controller.get(), 3);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("candidateFragment").isVisible());

        // newIntent delivers the link to the running activity instead of building a new one, while
        // the candidate screen is visible.
        controller.newIntent(link("f3a9c2e71b"));
        waitFor(() -> "42".equals(prefs().getString(ID, null)));
        assertEquals("", localContactName());
        // The old candidate's screen gives way to the news.
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("candidateFragment") == null);
    }

    @Test
    public void linkOfAnEndedFileMakesItReadOnlyAndDeletesIt() {
        prefs().edit().putString(ID, "42").commit();
        storeLocalContact();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link("0d5e8b4a96")).setup().get();
        // The ended flag is the signal to wait for here, because the id is expected to be removed
        // rather than set.
        waitFor(() -> prefs().getBoolean("com.torsafen.pref_candidate_file_ended", false));

        assertTrue(prefs().getBoolean("com.torsafen.pref_candidate_read_only", false));
        assertNull(prefs().getString(ID, null));
        assertFalse(drawerHasCandidate(activity));
        assertEquals("", localContactName());
        // Unlike an activation, this path shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
