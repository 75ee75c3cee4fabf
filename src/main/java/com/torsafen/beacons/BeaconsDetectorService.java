/*
 * Runs as a started Android service that uses the AltBeacon library to monitor one region per
 * beacon loaded by ActionBeaconFactory. It keeps two maps: beacons in range now, and beacons that
 * were in range and have left. Region enter and exit callbacks move entries between the maps, post
 * or clear a single notification, and push snapshots of both maps to registered
 * BeaconsFoundCallback listeners. Tapping the notification restarts the service with the beacon's
 * id, which runs that beacon's action. A Bluetooth state receiver ages all beacons and stops
 * detection when Bluetooth turns off, and restarts detection when it turns on.
 */
package com.torsafen.beacons;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.torsafen.R;
import com.torsafen.beans.ActionBeacon;
import com.torsafen.beans.Beacon;
import com.torsafen.callback.BeaconsFoundCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BeaconsDetectorService extends Service implements BeaconConsumer {


    private static final String LOGTAG = BeaconsDetectorService.class.getCanonicalName();
    /**
     * Intent extra key that carries a beacon's unique id from the notification back to this
     * service.
     */
    private final static String BEACON_ID = "beaconUUidMajMinAsString";
    /**
     * One id is shared by every beacon notification, so each new one replaces the last and one
     * cancel clears it.
     */
    private static final int BEACON_NOTIF_ID = 1337;
    /**
     * Layout string handed to AltBeacon's BeaconParser so it can decode advertisements.
     */
    private static final String BEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    /**
     * Static so other components can reach the running service through getInstance.
     */
    private static BeaconsDetectorService instance;
    private BeaconManager beaconManager;
    private ActionBeaconFactory beaconFactory;
    private ArrayList<BeaconsFoundCallback> listeners = new ArrayList<>();
    /**
     * Both maps are keyed by unique beacon id. Every move between them removes the id from one map
     * as it adds it to the other, so an id is never in both.
     */
    private HashMap<String, ActionBeacon> mNearBeaconList = new HashMap<>();
    private HashMap<String, ActionBeacon> mPreviousBeacon = new HashMap<>();
    private NotificationManager notificationManager;


    public BeaconsDetectorService() {
    }

    public static BeaconsDetectorService getInstance() {
        return instance;
    }

    /**
     * Counts only beacons in range now, not ones that have left.
     */
    public int getCurrentBeaconsCount(){
        return mNearBeaconList.size();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the first start publishes the shared instance, until onDestroy withdraws it. Below
        // API 19 it asks the service to stop instead.
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                synchronized (BeaconsDetectorService.class) {
                    instance = this;
                }

            } else {
                this.stopSelf();
            }
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);
        }

        // A notification tap restarts this service with BEACON_ID. That path only runs the action,
        // with beaconFactory from an earlier start, or read again if there was none.
        if (intent != null && intent.hasExtra(BEACON_ID)) {
            manageNotificationClick(intent);
        } else {
            // Every start without the extra rebuilds the factory, which reads beacons.json again.
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mReceiver, filter);
            beaconFactory = new ActionBeaconFactory(getApplicationContext());
            beaconManager = BeaconManager.getInstanceForApplication(this);

            // The manager is shared across the application, so the layout is added only when it is
            // not yet bound. Repeated starts therefore do not add the same parser again.
            if (!beaconManager.isBound(this)) {
                beaconManager.getBeaconParsers().add(new BeaconParser().
                        setBeaconLayout(BEACON_LAYOUT));
            }
            // Binding is asynchronous, and monitoring begins in onBeaconServiceConnect once the
            // connection is made.
            startDetection();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Duplicate listeners are not added twice, but every call still gets an immediate callback
     * with the current state of both maps.
     */
    public void registerListener(BeaconsFoundCallback newListener) {
        if (!listeners.contains(newListener)) {
            listeners.add(newListener);
        }
        newListener.onBeaconsListChanged(new ArrayList<>(mNearBeaconList.values()), new ArrayList<>(mPreviousBeacon.values()));
    }

    public void unRegisterListener(BeaconsFoundCallback listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // The snapshots are built once and shared by all listeners, so no listener can change the
        // service's maps through them.
        ArrayList<ActionBeacon> nearBeacon = new ArrayList<>(mNearBeaconList.values());
        ArrayList<ActionBeacon> oldBeacons = new ArrayList<>(mPreviousBeacon.values());

        for (BeaconsFoundCallback listener : listeners) {
            listener.onBeaconsListChanged(nearBeacon, oldBeacons);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startDetection() {
        beaconManager.bind(this);
    }

    public void stopDetection() {
        beaconManager.unbind(this);
    }

    public void restartScan() {
        stopDetection();
        // The Handler is created on the calling thread, which therefore needs a Looper. Rebinding
        // then happens 500 ms after the unbind.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startDetection();
            }
        },500);
    }

    /**
     * Beacons with no matching entry, or hidden by isBeaconVisible, are ignored and listeners are
     * not told. For example, entering beacon X moves it from the previous map to the near map and
     * posts its notification. Exiting moves it back, and the notification is cancelled once the
     * near map is empty.
     */
    private void onBeaconProximityChanged(Beacon beacon, boolean isOn) {
        ActionBeacon aBeacon = beaconFactory.getActionBeacon(beacon);
        if (aBeacon != null && isBeaconVisible(aBeacon)) {
                if (isOn) {
                    mNearBeaconList.put(aBeacon.getUniqueBeaconId(), aBeacon);
                    mPreviousBeacon.remove(aBeacon.getUniqueBeaconId());
                    createBeaconNotification(aBeacon);
                } else {
                    mPreviousBeacon.put(aBeacon.getUniqueBeaconId(), aBeacon);
                    mNearBeaconList.remove(aBeacon.getUniqueBeaconId());

                    // While other beacons stay in range, the notification keeps showing the most
                    // recently entered one.
                    if(mNearBeaconList.size() == 0){
                        notificationManager.cancel(BEACON_NOTIF_ID);
                    }
                }
                notifyListeners();
        }
    }

    /**
     * Visible beacons always pass. A beacon marked not visible passes only when both the stored
     * directory username and password are non-empty.
     */
    private boolean isBeaconVisible(ActionBeacon aBeacon) {
        if (!aBeacon.isVisible()) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BeaconsDetectorService.this);
            String usernameValue = preference.getString("com.torsafen.directory.username", "");
            String passwordValue = preference.getString("com.torsafen.directory.password", "");

            if (usernameValue.equals("") || passwordValue.equals("")) {
                return false;
            }
        }
        return true;
    }

    private void createBeaconNotification(ActionBeacon aBeacon) {
        int iconId;
        switch (aBeacon.getType()) {
            case "Room":
                iconId = R.drawable.ic_room;
                break;
            case "Text":
                iconId = R.drawable.ic_text;
                break;
            case "Web":
                iconId = R.drawable.ic_url;
                break;
            // Types that match no case get the launcher icon.
            default:
                iconId = R.mipmap.ic_launcher_econotouch;
                break;
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(iconId)
                        .setContentTitle(getBaseContext().getString(R.string.beacon_found))
                        .setContentText(aBeacon.getName());


        Intent notificationIntent = new Intent(getBaseContext(), BeaconsDetectorService.class);
        // Only the id goes into the Intent, and manageNotificationClick resolves it back to an
        // entry and its action.
        notificationIntent.putExtra(BEACON_ID, aBeacon.getUniqueBeaconId());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras. A tap therefore always carries the id of the most recently posted beacon.
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        notificationManager.notify(BEACON_NOTIF_ID, mBuilder.build());
    }

    private void manageNotificationClick(Intent intent) {
        notificationManager.cancel(BEACON_NOTIF_ID);
        String beaconId = intent.getStringExtra(BEACON_ID);
        if (!TextUtils.isEmpty(beaconId)) {
            // A tap after the process was killed is this service's first start: no factory yet.
            if (beaconFactory == null) {
                beaconFactory = new ActionBeaconFactory(getApplicationContext());
            }
            // An id the factory no longer knows has no action to run.
            ActionBeacon bActionBeacon = beaconFactory.getActionBeacon(beaconId);
            if (bActionBeacon != null) {
                bActionBeacon.getAction().run();
            }
        }
    }

    /**
     * Other Bluetooth states, such as turning on or turning off, fall through the switch with no
     * effect.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // Beacons are aged before detection stops, so listeners see every in-range
                        // beacon reported as previous.
                        setAllBeaconAsOld();
                        stopDetection();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        startDetection();
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Withdrawn, so a service started again after this one is published by onStartCommand.
        instance = null;
        stopDetection();
        super.onDestroy();
    }

    /**
     * Every near entry is copied into previous, and the near map is replaced with an empty one.
     * This keeps an id out of both maps at once, even when it was already in previous.
     */
    private void setAllBeaconAsOld() {
        mPreviousBeacon.putAll(mNearBeaconList);
        mNearBeaconList = new HashMap<>();

        notificationManager.cancel(BEACON_NOTIF_ID);
        notifyListeners();
    }

    /**
     * AltBeacon calls this once bind has connected. The notifier is set before any region is
     * registered.
     */
    @Override public void onBeaconServiceConnect() {
        beaconManager.setMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                Log.i(LOGTAG, "I just saw an beacon for the first time!");
                // The region's three identifiers are turned back into a Beacon so the factory can
                // match its unique id. They come from the same entry's uuid, major and minor
                // registered below.
                onBeaconProximityChanged(new Beacon(region.getId1().toString(), region.getId2().toInt(), region.getId3().toInt()), true);
            }

            @Override
            public void didExitRegion(Region region) {
                Log.i(LOGTAG, "I no longer see a beacon");
                onBeaconProximityChanged(new Beacon(region.getId1().toString(), region.getId2().toInt(), region.getId3().toInt()), false);
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                Log.i(LOGTAG, "I have just switched from seeing/not seeing beacons: " + state);
            }
        });

        try {
            for(ActionBeacon beacon : beaconFactory.getActionBeaconList()) {
                Identifier beaconUuid = Identifier.parse(beacon.getUuid());
                Identifier beaconMaj = Identifier.fromInt(beacon.getMaj());
                Identifier beaconMin = Identifier.fromInt(beacon.getMin());

                // Each region uses the entry's unique id as its name and fixes all three
                // identifiers, so enter and exit events refer to a single configured beacon.
                beaconManager.startMonitoringBeaconsInRegion(new Region(beacon.getUniqueBeaconId(), beaconUuid, beaconMaj, beaconMin));
            }
        } catch (RemoteException e) {
            Log.e(LOGTAG, "onBeaconServiceConnect : Remote exception", e);
        }

    }
}
