package com.torsafen.candidatelists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.torsafen.AppTestBase;
import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.network.HttpRestClient;

import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Candidate 42 set up as the app stores it; the screens opened, read and tapped as a user does. */
abstract class ListsTestBase extends AppTestBase {

    /** The app's requests not answered yet. */
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    /** While set, the app's requests whose path starts with it wait before they are sent. */
    static volatile String held;

    static {
        ((DefaultHttpClient) client().getHttpClient()).addRequestInterceptor((request, context) -> {
            String path = request.getRequestLine().getUri().replaceFirst("^http://[^/]+", "");
            while (held != null && path.startsWith(held)) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    @Before
    public void setCandidate() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.torsafen.pref_candidateId", "42").commit();
        client().setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable request) {
                REQUESTS.incrementAndGet();
                super.execute(() -> {
                    try {
                        request.run();
                    } finally {
                        REQUESTS.decrementAndGet();
                    }
                });
            }
        });
    }

    @After
    public void online() {
        client().getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        client().setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
    }

    private static AsyncHttpClient client() {
        return ReflectionHelpers.getStaticField(HttpRestClient.class, "client");
    }

    /** Makes the WebApi unreachable: the app's requests go through a proxy on a closed port. */
    static void offline() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            client().setProxy("localhost", socket.getLocalPort());
        }
        client().setMaxRetriesAndTimeout(0, 0);
    }

    /**
     * Waits until the app's requests, and those their answers make, are answered: loopj parses an
     * answer on a thread of its own (named Thread-n), which hands it to the main looper.
     */
    static void waitForRequests() {
        do {
            waitFor(() -> REQUESTS.get() == 0 && !parsing());
        } while (REQUESTS.get() > 0 || parsing() || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean parsing() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().matches("Thread-\\d+")
                    && (thread.getValue().length < 3 || Arrays.toString(thread.getValue()).contains("com.loopj"))) {
                return true;
            }
        }
        return false;
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Turns the device to landscape; the candidate screens take the change themselves. */
    static void rotate(ActivityController<? extends Activity> screen) {
        Configuration land = new Configuration(screen.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(land);
    }

    /** MainActivity with the candidate entry of its drawer selected. */
    static MainActivity candidate() {
        return candidate(start(MainActivity.class));
    }

    static MainActivity candidate(MainActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        return activity;
    }

    /**
     * Taps an entry of the candidate menu (2 cursus, 3 skills, 4 languages, 6 references): a tablet
     * shows it beside the menu, a phone starts its activity, returned here.
     */
    static Activity menu(MainActivity activity, int entry) {
        waitForRequests();
        row(list(activity, R.id.fragment_candidate_options_list), entry).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? activity : Robolectric.buildActivity(ReflectionHelpers.loadClass(activity.getClassLoader(),
                next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The list once loaded, laid out so that its rows can be read. */
    static RecyclerView list(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getAdapter() != null);
        return (RecyclerView) activity.findViewById(id);
    }

    /** The text of the view textId in each row. */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(RecyclerView list, int position, int buttonId) {
        row(list, position).findViewById(buttonId).performClick();
        waitForRequests();
    }

    static View addButton(RecyclerView list) {
        return ((View) list.getParent()).findViewById(R.id.custom_button_add);
    }

    static Dialog dialog(FragmentActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Picks the spinner entry showing this text. */
    static void select(Dialog dialog, int id, String text) {
        Spinner spinner = (Spinner) dialog.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString().equals(text)) {
                spinner.setSelection(i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the dialog's validate button, then waits for the WebApi's answer. */
    static void validate(FragmentActivity activity, String tag) {
        ((AlertDialog) dialog(activity, tag)).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForRequests();
    }

    /** Taps the action of the snackbar shown. */
    static void undo(Activity activity) {
        activity.findViewById(R.id.snackbar_action).performClick();
        waitForRequests();
    }

    /** Puts an item to candidate 42 on the stand-in server, as the WebApi's other clients may. */
    static void serverPut(String type, String json) throws IOException {
        HttpURLConnection put = (HttpURLConnection) url(type).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());
    }

    /** A section of candidate 42 on the stand-in server. */
    static JsonElement server(String section) throws IOException {
        try (InputStreamReader in = new InputStreamReader(url(section).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    /** The given fields of each item of a list of candidate 42 on the server, e.g. "Java 4". */
    static List<String> serverItems(String section, String list, String... fields) throws IOException {
        List<String> items = new ArrayList<>();
        for (JsonElement item : server(section).getAsJsonObject().getAsJsonArray(list)) {
            List<String> values = new ArrayList<>();
            for (String field : fields) {
                JsonElement value = item.getAsJsonObject().get(field);
                values.add(value == null || value.isJsonNull() ? null : value.getAsString());
            }
            items.add(String.join(" ", values));
        }
        return items;
    }

    private static URL url(String path) throws IOException {
        return new URL(SERVER.url() + "/WebApi/" + path + "/42?key=YOUR_API_KEY");
    }
}
