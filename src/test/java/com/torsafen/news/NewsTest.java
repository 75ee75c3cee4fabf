/*
 * Tests the news list and its details under Robolectric, against the feed the test server serves.
 * loadedList waits until the recycler has items, card takes a laid-out item's view, text reads a
 * TextView, pageTitle finds the pager's shown page, and share clicks the share action and unwraps
 * the chooser. The tests cover English and French feeds, image loading and cleanup of old image
 * files, and offline start followed by pull-to-refresh. They also check that a phone opens a pager
 * at the tapped item, that taps are ignored between a refresh and the next layout, and that a
 * tablet shows the item beside the list.
 */
package com.torsafen.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.ActuDetailsPagerActivity;
import com.torsafen.activity.MainActivity;
import com.torsafen.adapter.ActuAdapter;
import com.torsafen.bitmap.AsyncDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestBase {

    /**
     * Polls until the recycler exists and holds at least one item. Callers check the exact count
     * afterwards.
     */
    private static RecyclerView loadedList(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.recycler_actus) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_actus)).getAdapter().getItemCount() > 0);
        return (RecyclerView) activity.findViewById(R.id.recycler_actus);
    }

    private static View card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // throws there. Callers wait for layout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title of the page the pager shows (its primary page). */
    private static String pageTitle(AppCompatActivity pager) {
        // Returns the title of the first fragment with a true user-visible hint and a created
        // view. It returns null when none has both, so waitFor can poll it while the pager
        // settles.
        for (Fragment page : pager.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) {
                return text(page.getView(), R.id.title_actu_details_fragment);
            }
        }
        return null;
    }

    /** Clicks the share action and returns the text of the chooser's ACTION_SEND, null if none. */
    private static String share(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A null chooser means the share action started nothing. The tablet test expects this when
        // no item is shown.
        if (chooser == null) {
            return null;
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void listShowsTheFeedWithImagesAndDropsOldImages() throws Exception {
        // A file is placed in DCIM/news before start. After the list loads it is gone, and the
        // folder later holds exactly two files, as many as the feed's items.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM), "news");
        File old = new File(dir, "0123456789abcdef0123456789abcdef");
        assertTrue(dir.mkdirs() && old.createNewFile());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = loadedList(activity);

        // The device is English: the /en/ feed.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = card(list, 0);
        assertEquals("New office in Lyon", text(first, R.id.actu_item_title));
        assertEquals("04/03/25", text(first, R.id.actu_item_date));
        assertEquals("First-half results", text(card(list, 1), R.id.actu_item_title));
        assertFalse(old.exists());

        final ImageView image = (ImageView) first.findViewById(R.id.actu_item_image);
        // Waits until the item's image is a BitmapDrawable with a bitmap, and not the
        // AsyncDrawable type, so the loaded image has been set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && !(image.getDrawable() instanceof AsyncDrawable)
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        waitFor(() -> dir.list().length == 2);
    }

    @Test
    @Config(qualifiers = "fr")
    public void offlineShowsNoNewsThenPullToRefreshLoadsTheFrenchFeed() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later. Setting none makes the app
        // start without a connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_actus).getVisibility());
        // The toast uses its own layout, so its message is read from toast_text in the toast's
        // view.
        assertEquals(activity.getString(R.string.toast_not_connected), text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container_actus);
        assertFalse(swipe.isRefreshing());

        shadowOf(cm).setActiveNetworkInfo(online);
        // A pull down the list, as a user's finger makes it.
        long now = SystemClock.uptimeMillis();
        // Eleven events 40 px and 40 ms apart: DOWN at y = 50, then MOVEs to y = 450, then UP at
        // 450 at 440 ms. This is a 400 px pull.
        for (int y = 0; y <= 400; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 50 + y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 440, MotionEvent.ACTION_UP, 100, 450, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric ends the spinner's move without View.onAnimationEnd, which a drawn frame calls.
        waitFor(() -> true);
        // Calls onAnimationEnd on SwipeRefreshLayout's private mCircleView through reflection.
        // Renaming that field in the support library would break this step.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        RecyclerView list = loadedList(activity);
        // With the French qualifier, the refreshed feed has three items and the empty-state text
        // is hidden.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Nouvelle agence à Lyon", text(card(list, 0), R.id.actu_item_title));
        assertEquals(View.GONE, activity.findViewById(R.id.text_no_actus).getVisibility());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void phoneCardOpensThePagerAtThatItemAndSharesThePageShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        card(loadedList(activity), 1).performClick();

        // Taken as a start-for-result with non-null options. The pager is then built from that
        // same intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActuDetailsPagerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertNotNull(started.options);
        AppCompatActivity details = Robolectric.buildActivity(ActuDetailsPagerActivity.class, started.intent).setup().get();
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager_actu_details);
        // The pager opens at the tapped card's position, 1.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> true);
        assertEquals("First-half results", pageTitle(details));
        assertTrue(share(details).endsWith("/en/first-half-results/"));

        // After moving to page 0, the shown page changes only once the pager's fragments settle,
        // so the title is polled and not read at once.
        pager.setCurrentItem(0);
        waitFor(() -> "New office in Lyon".equals(pageTitle(details)));
        assertTrue(share(details).endsWith("/en/new-office-in-lyon/"));
    }

    @Test
    public void cardTappedRightAfterARefreshIsIgnoredUntilTheListIsLaidOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = loadedList(activity);
        View card = card(list, 1);
        // The fragment's refresh hands the adapter a new list; the tap comes before the next layout.
        ActuAdapter adapter = (ActuAdapter) list.getAdapter();
        // The adapter's own list, read from its "actus" field, is handed back to it. This runs the
        // refresh path with unchanged content.
        adapter.updateData(ReflectionHelpers.getField(adapter, "actus"));
        // The old card view is tapped before the next layout and starts nothing. Once position 1
        // has a view holder again, a tap on the new card starts an activity.
        card.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        card(list, 1).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletShowsTheTappedItemBesideTheListAndSharesIt() {
        // The qualifier gives a large landscape screen, where a tapped card shows its details in
        // container_fragment_details and starts no activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        card(loadedList(activity), 1).performClick();
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        View details = activity.findViewById(R.id.container_fragment_details);
        assertEquals("First-half results", text(details, R.id.title_actu_details_fragment));
        assertTrue(share(activity).endsWith("/en/first-half-results/"));

        // Back from another screen: a new list, nothing shown beside it, nothing to share.
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Entry 2 and then entry 0 rebuild the news screen. The new list shows no details and
        // offers nothing to share until a card is tapped.
        drawer.performItemClick(null, 2, 2);
        waitFor(() -> true);
        drawer.performItemClick(null, 0, 0);
        RecyclerView list = loadedList(activity);
        assertNull(activity.findViewById(R.id.title_actu_details_fragment));
        assertNull(share(activity));
        card(list, 0).performClick();
        waitFor(() -> true);
        assertEquals("New office in Lyon", text(activity.findViewById(R.id.container_fragment_details), R.id.title_actu_details_fragment));
        assertTrue(share(activity).endsWith("/en/new-office-in-lyon/"));
    }
}
