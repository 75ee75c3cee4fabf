// Stand-in for the Countly analytics SDK (ly.count.android.sdk.Countly): only the members the app
// calls. It logs each call and keeps the recorded events in memory; it sends nothing anywhere.
package ly.count.android.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Countly {

    private static final String TAG = "Countly";

    private static final Countly instance = new Countly();

    private final List<Event> events = new ArrayList<>();
    private int activityCount;

    public static Countly sharedInstance() {
        return instance;
    }

    public synchronized void onStart() {
        activityCount++;
        Log.d(TAG, "onStart, started activities: " + activityCount);
    }

    public synchronized void onStop() {
        if (activityCount > 0) {
            activityCount--;
        }
        Log.d(TAG, "onStop, started activities: " + activityCount);
    }

    public synchronized void recordEvent(String key, Map<String, String> segmentation, int count) {
        Log.i(TAG, "event " + key + " " + segmentation + " x" + count);
        events.add(new Event(key, segmentation, count));
    }

    /**
     * The events recorded so far, oldest first.
     */
    public synchronized List<Event> getRecordedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /**
     * One recorded event.
     */
    public static class Event {
        public final String key;
        public final Map<String, String> segmentation;
        public final int count;

        Event(String key, Map<String, String> segmentation, int count) {
            this.key = key;
            this.segmentation = segmentation == null ? null : new HashMap<>(segmentation);
            this.count = count;
        }
    }
}
