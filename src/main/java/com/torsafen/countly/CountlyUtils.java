package com.torsafen.countly;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;

/**
 * Records the app's analytics events through Countly, each once (count 1).
 */
public final class CountlyUtils {

    private CountlyUtils() {
    }

    /**
     * An event known by its name alone, e.g. "News View Opened".
     */
    public static void recordClassicalCountlyEvent(Context context, String eventName) {
        Countly.sharedInstance().recordEvent(eventName, new HashMap<String, String>(), 1);
    }

    /**
     * A news item opened, with its link.
     */
    public static void recordDetailsNewsCountlyEvent(Context context, String link) {
        Map<String, String> segmentation = new HashMap<>();
        segmentation.put("Link", link);
        Countly.sharedInstance().recordEvent("News Details Opened", segmentation, 1);
    }

    /**
     * A site of the map opened, with its country, city and name.
     */
    public static void recordAgencesViewDetailsCountlyEvent(Context context, String country, String city, String name) {
        Map<String, String> segmentation = new HashMap<>();
        segmentation.put("Country", country);
        segmentation.put("City", city);
        segmentation.put("Name", name);
        Countly.sharedInstance().recordEvent("Agences Details Opened", segmentation, 1);
    }

    /**
     * A social network page opened from the info screen.
     */
    public static void recordSocialNetworkCountlyEvent(Context context, String network) {
        Map<String, String> segmentation = new HashMap<>();
        segmentation.put("Network", network);
        Countly.sharedInstance().recordEvent("Social Network Opened", segmentation, 1);
    }

    /**
     * The candidate file (Eolia) opened.
     */
    public static void recordEoliaOpenedCountlyEvent(Context context) {
        recordClassicalCountlyEvent(context, "Eolia View Opened");
    }
}
