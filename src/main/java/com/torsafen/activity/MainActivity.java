/*
 * Hosts the app's main screen: a toolbar plus a navigation drawer whose entries swap one content
 * fragment at a time in the container, each fragment created on first use and remembered by its
 * tag in previousTag. On creation it starts the beacon detector service when Bluetooth Low Energy
 * exists, refreshes the downloaded data files and handles deep-link intents, whose "key" token the
 * REST client resolves into a candidate id. That id decides whether the candidate file is editable
 * or read-only and whether the candidate drawer entry is activated. Beacon callbacks from the
 * service, posted to the UI thread, set the visibility of the beacon toolbar action and drawer
 * entry. State is shared with other screens through the GlobalVariables singleton and the default
 * shared preferences.
 */
package com.torsafen.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beacons.BeaconsDetectorService;
import com.torsafen.beans.ActionBeacon;
import com.torsafen.beans.Actu;
import com.torsafen.beans.candidate.Identity;
import com.torsafen.callback.BeaconsFoundCallback;
import com.torsafen.callback.CandidateIdCallback;
import com.torsafen.callback.CandidateIdentityCallback;
import com.torsafen.dialog.CalendarInterviewsDialog;
import com.torsafen.fragment.ActusListFragment;
import com.torsafen.fragment.ArFragment;
import com.torsafen.fragment.BeaconsFragment;
import com.torsafen.fragment.DirectoryLoginFragment;
import com.torsafen.fragment.InfoFragment;
import com.torsafen.fragment.SitesFragment;
import com.torsafen.fragment.smartphone.CandidateMenuFragment;
import com.torsafen.fragment.tablet.ActusTabletFragment;
import com.torsafen.fragment.tablet.CandidateTabletFragment;
import com.torsafen.listener.ICandidateTitleChangeListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.FilesDownloadManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateIdentityResponseHandler;
import com.torsafen.utils.GlobalVariables;
import com.torsafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

/**
 * Besides drawer selection, the activity receives news item taps, beacon list changes, candidate
 * title changes and the results of the candidate identity and candidate id requests, so network
 * and service callbacks all land on this instance.
 */
public class MainActivity extends AppCompatActivity
                            implements  NavigationDrawerFragment.NavigationDrawerCallbacks,
                                        ActusListFragment.OnActuItemSelectedListener,
                                        BeaconsFoundCallback,
                                        ICandidateTitleChangeListener,
                                        CandidateIdentityCallback,
                                        CandidateIdCallback {

    // --------------------------------------------------------------------------------------------
    // Private constants
    // --------------------------------------------------------------------------------------------

    private static final String LOGTAG = MainActivity.class.getCanonicalName();

    // permissions response for GPS
    private static final int MY_PERMISSIONS_REQUEST_GPS = 2;

    // --------------------------------------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------------------------------------

    // Candidate fragment
    private Fragment candidateFragment;

    // Navigation drawer fragment
    private NavigationDrawerFragment navigationDrawerFragment;

    // Previous view selected
    private String previousTag;

    // Fragments
    private Fragment actusFragment;
    /**
     * Each screen's fragment is kept once created, so returning to an entry reuses the same
     * instance; each field stays null until its drawer entry is first chosen.
     */
    private Fragment infosFragment;
    private Fragment sitesFragment;
    private Fragment directoryFragment;
    private Fragment arFragment;
    private Fragment beaconsFragment;

    // Toolbar to show in Candidate menu
    private LinearLayout layoutCandidateToolbar;
    /**
     * Filled with the candidate's first name and name by onSuccess(Identity) or, when the request
     * fails, by onFailure from local data.
     */
    private TextView candidateName;

    // Icon of beacons
    private MenuItem beaconActionButton;

    //  Candidate title in candidate's fragment
    private TextView titleCandidateFragment;

    /**
     * Obtained lazily through HttpRestClient.getInstance, either by the deep-link path or by
     * PrepareForTabletCandidate, so it may still be null before either has run.
     */
    private HttpRestClient client;


    /**
     * Fed by the tablet candidate fragment; the TextView is bound in inflateViews, so this only
     * works once onCreate has run.
     */
    @Override
    public void changeCandidateTitle(String titleTxt) {

        this.titleCandidateFragment.setText(titleTxt);
    }

    // --------------------------------------------------------------------------------------------
    // Override methods
    // --------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or the toolbar and candidate views
        // would come back null.
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.econocom_dark_color);
        setSupportActionBar(toolbar);

        // Action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Set default action bar title
            Utils.setActionBarTitle(this, getSupportActionBar(), R.string.title_section_actus);
        }

        // Get shared preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the read-only flag written by checkAccessToCandidateFile; when it was never
        // written the candidate file starts editable (false).
        GlobalVariables.getInstance().setCandidateFilereadOnly(pref.getBoolean("com.torsafen.pref_candidate_read_only", false));

        // Get screen reference
        GlobalVariables.getInstance().setTablet(getResources().getBoolean(R.bool.isTablet));

        // Get views
        inflateViews();

        // Get fragments
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Only a fresh start selects the first drawer entry; after recreation the fragment manager
        // restores the shown fragment itself, and the saved tag lets the next switch find and
        // remove it.
        if (savedInstanceState == null) {
            // Select actus view by default
            navigationDrawerFragment.selectItem(0);
        } else {
            previousTag = savedInstanceState.getString("previousTag");
        }

        // getIntent still returns the launching intent after recreation, so a deep link's token is
        // sent again each time the activity is rebuilt.
        activateCandidateMenuIfIntentFromDeepLink();

        // Check support for Bluetooth Low Energy
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.w(LOGTAG, getString(R.string.ble_not_supported));
        } else {
            // Bluetooth Low Energy is supported : Launch the service to get beacons
            Intent startIntent = new Intent(this, BeaconsDetectorService.class);
            // The service instance may not exist right after startService, so registration goes
            // through the delayed polling below rather than a direct call.
            startService(startIntent);
            tryRegistratingForBeaconEvents();
        }

        // Refresh the data files of the sites, the beacons and the AR from the downloads host
        FilesDownloadManager filesDownloadManager = new FilesDownloadManager(getApplicationContext());
        // These downloads are started on every creation of the activity, including recreation
        // after rotation.
        filesDownloadManager.downloadSiteFiles();
        filesDownloadManager.downloadBeaconsFiles();
        filesDownloadManager.downloadVuforiaFiles();

        // Reset animation status
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // getPreferences(MODE_PRIVATE) is a file private to this activity, separate from the
        // default preferences used for the candidate flags; the three animation flags are reset to
        // false on every creation.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("com.torsafen.pref_login_animation", false);
        editor.putBoolean("com.torsafen.pref_ar_animation", false);
        editor.putBoolean("com.torsafen.pref_info_animation", false);
        editor.apply();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // if this is another intent received after the activity was started, we still activate the candidate menu
        setIntent(intent);
        activateCandidateMenuIfIntentFromDeepLink();
    }


    /**
     * Acts only on ACTION_VIEW intents and reads the "key" query parameter of their data URI. The
     * activity is handed to the request twice; as a CandidateIdCallback, its onSuccess(Integer) or
     * onFailureCandidateId receives the outcome.
     */
    private void activateCandidateMenuIfIntentFromDeepLink() {
        // try to fetch the candidate id from the token in the link
        Intent intent = getIntent();
        String action = intent.getAction();
        Log.d(LOGTAG, "getting the intent, action =  "+action);
        if(action !=null && action.equals(Intent.ACTION_VIEW)){
            Log.d(LOGTAG, "intent is URI");
            Uri universalLink = intent.getData();
            String token = universalLink.getQueryParameter("key");
            if (client == null) {
                client = HttpRestClient.getInstance(this);
            }
            client.getIdFromTheTokenInUniversalLink(token, this, this);

        }

    }

    /**
     * Tells the user the candidate menu is now available; the OK button only dismisses the dialog.
     */
    private void validateTheActivationNewMenuForTheUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.main_activity_candidate_menu_activated)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create();
        builder.show();

    }


    /**
     * Binds the candidate toolbar views used by the tablet candidate screen; tapping the calendar
     * icon opens the interviews dialog under the tag "interviews_dialog".
     */
    private void inflateViews() {
        layoutCandidateToolbar = (LinearLayout) findViewById(R.id.activity_main_layout_candidate_toolbar);
        candidateName = (TextView) findViewById(R.id.activity_main_name_candidate);
        titleCandidateFragment = (TextView) findViewById(R.id.activity_main_title_candidate);

        ImageView imageCalendar = (ImageView) findViewById(R.id.activity_main_calendar_candidate);
        imageCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarInterviewsDialog newFragment;

                newFragment = CalendarInterviewsDialog.newInstance();
                newFragment.show(getSupportFragmentManager(), "interviews_dialog");
            }
        });
    }

    /**
     * Retries every 500 ms until the service has an instance, then registers; the runnable reposts
     * itself through the same handler. If the service becomes ready after 1.2 s, registration
     * happens on the third attempt, at 1.5 s.
     */
    private void tryRegistratingForBeaconEvents() {
        final Handler registrationHandler = new Handler();
        registrationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BeaconsDetectorService.getInstance() != null) {
                    BeaconsDetectorService.getInstance().registerListener(MainActivity.this);
                } else {
                    registrationHandler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    /**
     * Builds one transaction per selection: picks the fragment for the shifted position, removes
     * the previously shown one by its tag, shows or adds the new one, then records its tag for the
     * next switch.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        Fragment transactionFragment;
        String transactionTag;

        // A selection can arrive while the activity is closing, when a fragment transaction is no
        // longer wanted.
        if (isFinishing()) {
            // Do nothing more while finishing
            return;
        }

        // The sites map needs the location permission: without it, the screen opens once granted
        if (position == 1 && !checkGPSPermission()) {
            // Returns before any transaction is built; when the user grants the permission,
            // onRequestPermissionsResult selects entry 1 again and this check then passes.
            return;
        }

        // Add elevation in toolbar : for api >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getSupportActionBar() != null) {
            // Every screen starts with the toolbar elevation; only the candidate case below sets
            // it back to 0.
            getSupportActionBar().setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        }

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        transactionFragment = null;
        transactionTag = null;

        // for all fragment : reset the theme
        setTheme(R.style.AppTheme);

        // Hide toolbar if visible
        if (layoutCandidateToolbar != null) {
            // The candidate toolbar is hidden for every screen first, and only the tablet
            // candidate case shows it again.
            layoutCandidateToolbar.setVisibility(View.GONE);
            titleCandidateFragment.setVisibility(View.GONE);
        }
        // Skip the candidate entry when the candidate file isn't accessible
        int reviewedPosition = position;
        // Without an accessible candidate file the drawer has no candidate entry, so raw positions
        // from 3 up move one slot: raw 3 opens Ar (4), raw 4 opens Beacons (5) and raw 5 opens
        // Infos (6).
        if (!GlobalVariables.getInstance().isCandidateFileIsAccessible() && position >= 3 ) {
            reviewedPosition += 1;
        }

        switch (reviewedPosition) {
            case 0:
                // Actus
                if (actusFragment == null) {
                    // Lazy creation
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        // The tablet or phone variant is chosen only at first creation; the cached
                        // instance is reused afterwards.
                        actusFragment = ActusTabletFragment.newInstance();
                    } else {
                        actusFragment = ActusListFragment.newInstance();
                    }
                }

                transactionFragment = actusFragment;
                transactionTag = "actusFragment";
                break;

            case 1:
                // Sites
                if (sitesFragment == null) {
                    // Lazy creation
                    sitesFragment = SitesFragment.newInstance();
                }

                transactionFragment = sitesFragment;
                transactionTag = "sitesFragment";
                break;

            case 2:
                // Directory
                if (directoryFragment == null) {
                    // Lazy creation
                    directoryFragment = DirectoryLoginFragment.newInstance();
                }

                transactionFragment = directoryFragment;
                transactionTag = "directoryFragment";
                break;

            case 3:
                // Candidate
                if (candidateFragment == null) {
                    // Lazy creation
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        // On tablets the fragment receives the activity, which is also the
                        // ICandidateTitleChangeListener that updates titleCandidateFragment.
                        candidateFragment = CandidateTabletFragment.newInstance(this);
                    } else {
                        candidateFragment = CandidateMenuFragment.newInstance(null);
                    }
                }
                // Overrides the default theme set above, for the candidate screen only.
                setTheme(R.style.AppTheme_TextBlack);

                // for Tablet : display the candidate's info
                if (getResources().getBoolean(R.bool.isTablet)) {

                    layoutCandidateToolbar.setVisibility(View.VISIBLE);
                    titleCandidateFragment.setVisibility(View.VISIBLE);
                    // The candidate name is fetched again each time the candidate screen is chosen
                    // on a tablet.
                    PrepareForTabletCandidate();
                }


                transactionFragment = candidateFragment;
                transactionTag = "candidateFragment";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getSupportActionBar() != null) {
                    // Remove elevation for this fragment
                    getSupportActionBar().setElevation(0);
                }
                break;

            case 4:
                // Ar
                if (arFragment == null) {
                    // Lazy creation
                    arFragment = ArFragment.newInstance();
                }

                transactionFragment = arFragment;
                transactionTag = "arFragment";
                break;

            case 5:
                // Beacons
                if (navigationDrawerFragment.isBeaconsDisplayed()) {
                    if (beaconsFragment == null) {
                        // Lazy creation
                        beaconsFragment = BeaconsFragment.newInstance();
                    }

                    transactionFragment = beaconsFragment;
                    transactionTag = "beaconsFragment";

                    break;
                }

                // Don't break here if beacons needn't to be displayed

            case 6:
                // Infos
                if (infosFragment == null) {
                    // Lazy creation
                    infosFragment = InfoFragment.newInstance();
                }

                transactionFragment = infosFragment;
                transactionTag = "infosFragment";
                break;
        }

        // Hide or show the icon beacon action
        if(transactionTag != null && beaconActionButton != null) {
            // The beacon action is hidden while the beacons screen itself is shown and whenever
            // the drawer hides the beacons entry.
            beaconActionButton.setVisible(!transactionTag.equals("beaconsFragment") && navigationDrawerFragment.isBeaconsDisplayed());
        }


        // remove actual fragment, unless it is the one selected again
        if (previousTag != null) {
            Fragment previousFragment = fragmentManager.findFragmentByTag(previousTag);
            // Comparing instances keeps a reselected screen from being removed and added back in
            // the same transaction.
            if (previousFragment != null && previousFragment != transactionFragment) {
                fragmentTransaction.remove(previousFragment);
            }
        }

        // display next fragment
        if (transactionFragment != null) {
            // An added fragment is only shown again; a new one is added under its tag, which is
            // what findFragmentByTag relies on at the next switch.
            if (transactionFragment.isAdded()) {
                fragmentTransaction.show(transactionFragment);
            } else {
                fragmentTransaction.add(R.id.container, transactionFragment, transactionTag);
            }
        }

        // Commit transaction
        fragmentTransaction.commitAllowingStateLoss();

        // If no case matched, the tag recorded here is null and the next switch removes nothing.
        previousTag = transactionTag;
    }

    /**
     * Fetches the candidate identity for the name in the tablet candidate toolbar.
     */
    private void PrepareForTabletCandidate() {


        client = HttpRestClient.getInstance(this);
        getCandidateInfo();
    }

    private void getCandidateInfo() {
        String url = "/identity";

        // The response handler receives the activity as a CandidateIdentityCallback, so the result
        // arrives in onSuccess(Identity) or onFailure.
        client.getCandidateInfos(this, url, new CandidateIdentityResponseHandler(this, this));

    }

    @Override
    public void onSuccess(Identity remoteIdentity) {

        if (remoteIdentity != null) {
            // The shown text is the first name and the name joined by one space; a null identity
            // leaves the previous text.
            candidateName.setText(remoteIdentity.getFirstName() + " " + remoteIdentity.getName());
        }
    }

    @Override
    public void onFailure() {
        // When the remote request fails, the identity stored locally by CandidateDataManager is
        // shown, if one exists.
        Identity candidate = CandidateDataManager.getIdentity(this);

        if (candidate != null) {
            candidateName.setText(candidate.getFirstName() + " " + candidate.getName());
        }
    }


    /**
     * Returns true only when fine location is already granted; otherwise it starts the request,
     * whose answer arrives in onRequestPermissionsResult with request code 2.
     */
    private boolean checkGPSPermission() {
        // Check user's authorization Manifest.permission.ACCESS_FINE_LOCATION
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_GPS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only a grant is acted on: request code 1 is forwarded to the Ar fragment, and
            // MY_PERMISSIONS_REQUEST_GPS (2) opens the sites map.
            case ArFragment.MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // pass the new permission to the saved fragment
                    if (arFragment != null) {
                        // The Ar fragment may have been created only after asking for the camera,
                        // so it is forwarded the grant only when it exists.
                        arFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }

                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_GPS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    navigationDrawerFragment.selectItem(1);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        // The Countly start is paired with the stop in onStop. Registration here covers a return
        // to the foreground; right after creation the service may not exist yet, and the delayed
        // polling from onCreate registers instead.
        super.onStart();

        // Add Countly statistics
        Countly.sharedInstance().onStart();

        // Register listener
        if (BeaconsDetectorService.getInstance() != null) {
            BeaconsDetectorService.getInstance().registerListener(this);
        }
    }

    @Override
    protected void onStop() {
        // Unregistering on stop keeps beacon callbacks from reaching an activity that is no longer
        // visible.
        Countly.sharedInstance().onStop();

        super.onStop();

        // Unregister listener
        if (BeaconsDetectorService.getInstance() != null) {
            BeaconsDetectorService.getInstance().unRegisterListener(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!navigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            boolean previousVisibility  = beaconActionButton != null && beaconActionButton.isVisible();
            getMenuInflater().inflate(R.menu.main, menu);
            beaconActionButton = menu.findItem(R.id.action_beacon);
            beaconActionButton.setVisible(previousVisibility);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen shown, so a recreated activity removes it on the next switch.
        outState.putString("previousTag", previousTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_beacon:
                // Display beacons
                if (!previousTag.equals("beaconsFragment")) {
                    // The raw drawer position goes through the shift in
                    // onNavigationDrawerItemSelected: beacons is at 5 with the candidate entry, 4
                    // without it.
                    navigationDrawerFragment.selectItem(GlobalVariables.getInstance().isCandidateFileIsAccessible() ? 5 : 4);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBeaconsListChanged(final ArrayList<ActionBeacon> nearBeacon, final ArrayList<ActionBeacon> oldBeacon) {

        // Manage ui things
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Skipped while the beacons screen is shown or no screen was chosen yet. With 0
                // near and 2 old beacons the action and drawer entry become visible; with both
                // lists empty they are hidden.
                if (previousTag != null && !previousTag.equals("beaconsFragment") && beaconActionButton != null) {
                    boolean beaconVisible = nearBeacon.size() + oldBeacon.size() > 0;

                    beaconActionButton.setVisible(beaconVisible);
                    navigationDrawerFragment.setBeaconsVisible(beaconVisible);
                }
            }
        });
    }


    @Override
    public void onActuItemSelected(int positionActuSelected, ImageView imageShared, TextView textShared, List<Actu> actuList) {
        // On tablets the tapped item is handed to the news fragment, when it implements the tablet
        // listener, to show in place; on phones a pager activity receives the whole list and the
        // tapped position.
        if (getResources().getBoolean(R.bool.isTablet)) {
            // Put actu on tablet
            if (actusFragment instanceof OnActuItemSelectedOnTabletListener) {
                OnActuItemSelectedOnTabletListener tabletListener = (OnActuItemSelectedOnTabletListener) actusFragment;
                tabletListener.onActuItemSelectedOnTablet(actuList.get(positionActuSelected));
            }
        } else {
            // Launch activity to get whole list
            Intent actuDetailsIntent = new Intent(this, ActuDetailsPagerActivity.class);
            // The cast needs actuList to be an ArrayList, or it throws ClassCastException; its
            // Actu items travel as Parcelables.
            actuDetailsIntent.putParcelableArrayListExtra("com.torsafen.actusList", (ArrayList<? extends Parcelable>) actuList);
            actuDetailsIntent.putExtra("com.torsafen.actuPositionSelected", positionActuSelected);
            // Brings an existing detail activity to the front instead of stacking another one.
            actuDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            actuDetailsIntent.setExtrasClassLoader(Actu.class.getClassLoader());

            // Check API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Put shared elements
                Pair<View, String> p2 = Pair.create((View) imageShared, "ActuImageShared");
                // Each shared view is paired with a transition name, so the started activity can
                // animate its views of the same names from the tapped image and title.
                Pair<View, String> p3 = Pair.create((View) textShared, "ActuTitleShared");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, p2, p3);

                startActivity(actuDetailsIntent, options.toBundle());
            } else {
                startActivity(actuDetailsIntent);
            }
        }
    }

    @Override
    public void onSuccess(Integer id) {
        // A null or 0 id is taken as no active candidate: the else branch marks the file read-only
        // and deletes its data.
        if (id != null && id != 0) {
            checkAccessToCandidateFile(false);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String idStored = preferences.getString("com.torsafen.pref_candidateId", null);

            // A different candidate id from the one stored means another candidate: if the
            // candidate screen is showing, the drawer goes back to Actus at once, so that its panes
            // send their edits to the old file before the new id is written; then the old data is
            // cleared.
            if((idStored!=null) && !idStored.equals(String.valueOf(id))){
                if (candidateFragment != null && candidateFragment.isVisible()) {
                    navigationDrawerFragment.selectItem(0);
                    getSupportFragmentManager().executePendingTransactions();
                } else {
                    navigationDrawerFragment.activateCandidateMenu();
                }
                // empty the candidate db and recreate it
                CandidateDataManager.clearCandidateData(this);
            }
            // The new id is written only after any switch away from the candidate screen above, so
            // its panes have already sent their edits against the old one.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("com.torsafen.pref_candidateId", String.valueOf(id));
            editor.apply();
            // The menu is activated and the user told only when the candidate screen isn't
            // showing; while it shows, the id changes without a dialog.
            if (candidateFragment == null || !candidateFragment.isVisible()) {
                navigationDrawerFragment.activateCandidateMenu();
                validateTheActivationNewMenuForTheUser();
            }

        } else {
            // we update the preferences related the candidate file, and delete the data
            checkAccessToCandidateFile(true);
        }
    }

    /**
     * With true the file is marked read-only and ended, its local data deleted and the drawer
     * always refreshed; with false both flags are cleared, and the drawer is refreshed only when
     * the candidate screen isn't showing, so an open candidate screen isn't replaced.
     */
    private void checkAccessToCandidateFile(boolean eop) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = pref.edit();

        if (eop) {
            edit.putBoolean("com.torsafen.pref_candidate_read_only", true);
            edit.putBoolean("com.torsafen.pref_candidate_file_ended", true);
            // The singleton is updated along with the preferences so that screens already open see
            // the new state before the next launch reads it back.
            GlobalVariables.getInstance().setCandidateFilereadOnly(true);
            // empty candidate file
            CandidateDataManager.deleteData(this);

        } else {
            edit.putBoolean("com.torsafen.pref_candidate_read_only", false);
            edit.putBoolean("com.torsafen.pref_candidate_file_ended", false);
            GlobalVariables.getInstance().setCandidateFilereadOnly(false);

        }
        edit.apply();
        // refresh the menu
        if (eop || candidateFragment == null || !candidateFragment.isVisible()) {
            navigationDrawerFragment.refresh();
        }

    }

    /**
     * A failed id lookup leaves the preferences, candidate data and drawer unchanged.
     */
    @Override
    public void onFailureCandidateId() {


    }

    // --------------------------------------------------------------------------------------------
    // Interface
    // --------------------------------------------------------------------------------------------
    public interface OnActuItemSelectedOnTabletListener {
        /**
         * Called from onActuItemSelected on tablets with the one tapped Actu, taken from the list
         * at the selected position.
         */
        void onActuItemSelectedOnTablet(Actu actu);
    }
}
