/*
 * Loads beacon definitions from beacons.json and gives each one a Runnable that opens the screen
 * for its type. The constructor does all the work at once. It prefers the copy in the app's
 * external Downloads files directory and falls back to the one bundled in assets. JsonBeaconParser
 * turns the text into entries, and setActionOfBeacon wires each entry. The two getActionBeacon
 * overloads then find entries by unique id, and the Runnables start activities through the stored
 * Context.
 */
package com.torsafen.beacons;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.torsafen.activity.RoomBookingActivity;
import com.torsafen.activity.TextDialogActivity;
import com.torsafen.activity.WebViewActivity;
import com.torsafen.beans.ActionBeacon;
import com.torsafen.beans.Beacon;
import com.torsafen.parser.JsonBeaconParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBeaconFactory {

    private static final String LOGTAG = ActionBeaconFactory.class.getSimpleName();
    private static final String TAG = ActionBeaconFactory.class.getSimpleName();

    /**
     * Replaced by the parsed list. If reading or JSON parsing throws before that assignment, it
     * stays the empty list from the constructor, and every lookup then returns null.
     */
    private List<ActionBeacon> actionBeaconList;
    private Context            context;

    public ActionBeaconFactory(Context context) {
        actionBeaconList = new ArrayList<>();
        this.context = context;
        // Loading, including file I/O, runs synchronously on the thread that constructs the
        // factory.
        loadBeaconsActions();
    }

    private void loadBeaconsActions() {
        InputStream inputStream = null;
        try {

            File sourceFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "beacons.json");

            try {
                inputStream = new FileInputStream(sourceFile);
            } catch (FileNotFoundException e) {
                // A missing external file is handled here by opening the asset copy instead. If
                // the asset is missing too, its IOException reaches the outer catch and the list
                // stays empty.
                Log.e("Econotouch", "Beacon file not found, so use the embedded", e);
                inputStream = context.getAssets().open("beacons.json");
            }

            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }

            // JSON allows whitespace to be absent between tokens, so lines joined without breaks
            // still parse.
            JSONObject objet = new JSONObject(total.toString());

            actionBeaconList = JsonBeaconParser.parseBeaconListJson(objet);

            // Actions are attached here, before any lookup can return an entry.
            for (ActionBeacon aBeacon : actionBeaconList) {
                setActionOfBeacon(aBeacon);
            }
        } catch (IOException e) {
            Log.e(LOGTAG, "IOException - Cannot open beacons file ressources", e);
        } catch (JSONException e) {
            Log.e(LOGTAG, "JSONException - Cannot open beacons file ressources", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "exception", e);
                }
            }
        }
    }

    /**
     * Returns the first entry whose unique id equals the detected beacon's, or null when none
     * matches. The log line shows only the UUIDs being compared.
     */
    public ActionBeacon getActionBeacon(Beacon beacon) {
        for (ActionBeacon aBeacon : actionBeaconList) {
            Log.e(LOGTAG, "Comparing : " + beacon.getUuid() + " with : " + aBeacon.getUuid());
            if (beacon.getUniqueBeaconId().equals(aBeacon.getUniqueBeaconId())) {
                return aBeacon;
            }
        }

        return null;
    }

    /**
     * Used when only an id string is available, as when a notification is tapped. The argument is
     * passed to equals, so a null id matches nothing and the method returns null.
     */
    public ActionBeacon getActionBeacon(String beaconId) {
        for (ActionBeacon aBeacon : actionBeaconList) {
            if (aBeacon.getUniqueBeaconId().equals(beaconId)) {
                return aBeacon;
            }
        }

        return null;
    }

    /**
     * The comparison is exact and case-sensitive. For example, type "Web" with a URL as its detail
     * gets a Runnable that opens WebViewActivity with that URL and the beacon's name as the title.
     * A type matching no case gets no action here, and a null type throws NullPointerException.
     */
    public void setActionOfBeacon(ActionBeacon aBeacon) {
        switch (aBeacon.getType()) {
            case "Web":
                aBeacon.setAction(getStartWebViewRunnable(aBeacon.getDetail(), aBeacon.getName()));
                break;
            case "Text":
                aBeacon.setAction(getOpenTextDialogRunnable(aBeacon.getDetail(), aBeacon.getName()));
                break;
            case "Room":
                aBeacon.setAction(getStartRoomReservationRunnable(aBeacon.getDetail(), aBeacon.getName()));
                break;
        }
    }

    private Runnable getStartWebViewRunnable(final String url, final String title) {
        return new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, WebViewActivity.class);
                // NEW_TASK is needed because starting an activity from a non-Activity Context,
                // such as the application context the service passes in, requires it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("webViewUrl", url);
                i.putExtra("webViewTitle", title);
                context.startActivity(i);
            }
        };
    }

    private Runnable getOpenTextDialogRunnable(final String text, final String title) {
        return new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, TextDialogActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Extras are looked up by key string, so a key renamed here must be renamed the
                // same way where it is read.
                i.putExtra("messageActivityMessage", text);
                i.putExtra("messageACtivityTitle", title);
                context.startActivity(i);
            }
        };
    }

    /**
     * For Room beacons the detail field carries the room id, and the name becomes the title.
     */
    private Runnable getStartRoomReservationRunnable(final String roomId, final String roomName) {
        return new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, RoomBookingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("room_id", roomId);
                i.putExtra("roomTitle", roomName);
                context.startActivity(i);
            }
        };
    }


    /**
     * Returns the live list, not a copy. The service iterates it to register one monitored region
     * per entry.
     */
    public List<ActionBeacon> getActionBeaconList() {
        return actionBeaconList;
    }
}
