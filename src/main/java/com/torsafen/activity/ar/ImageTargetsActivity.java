/*
 * Runs camera-based image recognition and opens a web page for each recognized target. onCreate
 * creates the ApplicationSession with this activity as its ApplicationControl, shows a loading
 * overlay and starts AR initialization. The do... methods implement ApplicationControl so the
 * session can create, load, start, stop and tear down the object tracker and its dataset. Once
 * onInitARDone reports success, the GL view and renderer are added and the camera is started.
 * Target names arrive as Strings on displayMessageHandler, which exists only between onResume and
 * onPause and opens WebViewActivity for each one.
 */
package com.torsafen.activity.ar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torsafen.R;
import com.torsafen.activity.WebViewActivity;
import com.torsafen.constants.Constants;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.utils.Utils;
import com.qualcomm.vuforia.ar.ApplicationControl;
import com.qualcomm.vuforia.ar.ApplicationException;
import com.qualcomm.vuforia.ar.ApplicationSession;
import com.qualcomm.vuforia.utils.ApplicationGLView;
import com.vuforia.CameraDevice;
import com.vuforia.DataSet;
import com.vuforia.ObjectTracker;
import com.vuforia.State;
import com.vuforia.Trackable;
import com.vuforia.Tracker;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ly.count.android.sdk.Countly;

// The AR activity for the image targets sample.
public class ImageTargetsActivity extends AppCompatActivity implements ApplicationControl
{
    /**
     * Used for Vuforia session logging; TAG below is the short name used when a dataset check
     * fails.
     */
    private static final String LOGTAG = ImageTargetsActivity.class.getCanonicalName();
    private static final String TAG = ImageTargetsActivity.class.getSimpleName();

    private ApplicationSession vuforiaAppSession;

    /**
     * Recreated in each onResume and set to null in each onPause, so it exists only while the
     * activity is resumed.
     */
    protected Handler displayMessageHandler;

    /**
     * Created once from the object tracker and then reused; doUnloadTrackersData sets it back to
     * null so the next load creates a fresh one.
     */
    private DataSet mCurrentDataset;

    private ApplicationGLView mGlView;
    private ImageTargetRenderer mRenderer;

    private GestureDetector mGestureDetector;

    /**
     * When true, the next onQCARUpdate unloads and reloads the dataset.
     */
    private boolean mSwitchDatasetAsap = false;

    private RelativeLayout mUILayout;

    private ProgressBar progress = null;

    // Id of the last handled message, used to remove pending messages on pause
    private int whatMessageValue;

    // Called when the activity first starts or the user navigates back
    // to an activity.
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, which is why this comes
        // before super.onCreate and the overlay.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);

        Utils.setActionBarTitle(this, getSupportActionBar(), R.string.scanning_message_ar);

        vuforiaAppSession = new ApplicationSession(this);

        // Inflated with a null parent; startLoadingAnimation attaches it to the window through
        // addContentView.
        mUILayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_image_targets, null);
        mUILayout.setBackgroundColor(getResources().getColor(R.color.econocom_light_color));

        startLoadingAnimation();

        // The session receives this activity and an unspecified orientation, which leaves the
        // screen orientation for the system to choose.
        vuforiaAppSession.initAR(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mGestureDetector = new GestureDetector(this, new GestureListener());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            // A failure to resume is only logged, and the rest of onResume still runs.
            vuforiaAppSession.resumeAR();
        } catch (ApplicationException e)
        {
            Log.e(LOGTAG, "Error when trying to resume AR", e);
        }

        // Resume the GL view:
        if (mGlView != null)
        {
            mGlView.setVisibility(View.VISIBLE);
            mGlView.onResume();
        }

        // Handle a recognized target sent from Vuforia from anywhere on the application
        if (displayMessageHandler == null)
        {
            // Each message's obj is read as the target name; a message with a null obj opens
            // nothing, but its what value is still recorded.
            displayMessageHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    String target = (String) msg.obj;

                    // Remembered so onPause can drop pending messages that carry this same what
                    // code; messages with other codes are not removed.
                    whatMessageValue = msg.what;

                    if (target != null)
                    {
                        // Log target to countly analytic service
                        CountlyUtils.recordClassicalCountlyEvent(ImageTargetsActivity.this, "Target Image Recognized");

                        // Open a webview with the page of the recognized target

                        Intent intent = new Intent(ImageTargetsActivity.this, WebViewActivity.class);
                        // The page URL comes from the ar_target_page_url format string, with the
                        // downloads base URL and the target name as its two arguments; the name
                        // also becomes the page title.
                        intent.putExtra(WebViewActivity.WEBVIEW_ACT_URL, getString(R.string.ar_target_page_url, Constants.URL_DOWNLOADS, target));
                        intent.putExtra(WebViewActivity.WEBVIEW_ACT_TITLE, target);
                        ImageTargetsActivity.this.startActivity(intent);
                    }
                }

            };
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the onStop call below, so Countly tracks the time this screen is visible.
        Countly.sharedInstance().onStart();
    }

    @Override
    protected void onStop() {
        Countly.sharedInstance().onStop();

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);

        // Forwards configuration changes, such as a rotation, to the session.
        vuforiaAppSession.onConfigurationChanged();
    }

    @Override
    protected void onPause()
    {

        super.onPause();

        if (mGlView != null)
        {
            mGlView.setVisibility(View.INVISIBLE);
            mGlView.onPause();
        }

        // Drops queued messages so that a pending target does not open a page while the screen is
        // paused; setting the field to null makes onResume build a new handler.
        displayMessageHandler.removeMessages(whatMessageValue);
        displayMessageHandler = null;

        try
        {
            // AR is paused after the GL view and the handler are stopped; a failure is logged and
            // not rethrown.
            vuforiaAppSession.pauseAR();
        } catch (ApplicationException e)
        {
            Log.e(LOGTAG, "Error when trying to pause AR", e);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try
        {
            // The field is cleared only when stopAR succeeds; after an exception it still refers
            // to the session.
            vuforiaAppSession.stopAR();
            vuforiaAppSession = null;
        } catch (ApplicationException e)
        {
            Log.e(LOGTAG, "Error when trying to stop AR", e);
        }
    }

    private void initApplicationAR()
    {
        // Create OpenGL ES view:
        int depthSize = 16;
        // The GL surface gets a 16-bit depth buffer and no stencil buffer, and its translucency
        // follows what Vuforia reports it needs.
        int stencilSize = 0;
        boolean translucent = Vuforia.requiresAlpha();

        mGlView = new ApplicationGLView(this);
        mGlView.init(translucent, depthSize, stencilSize);

        // The renderer stays inactive until onInitARDone sets mIsActive.
        mRenderer = new ImageTargetRenderer(this, vuforiaAppSession);
        mGlView.setRenderer(mRenderer);

    }


    private void startLoadingAnimation()
    {

        progress = new ProgressBar(this);

        // The bar is added before its layout params are read, because RelativeLayout gives added
        // children RelativeLayout.LayoutParams, which makes the cast below valid.
        mUILayout.addView(progress);


        // Shows the loading indicator centered at start
        RelativeLayout.LayoutParams paramsProgress = (RelativeLayout.LayoutParams) progress.getLayoutParams();
        paramsProgress.addRule(RelativeLayout.CENTER_IN_PARENT);
        progress.setLayoutParams(paramsProgress);

        // The overlay covers the whole window; no GL view exists yet at this point.
        addContentView(mUILayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public boolean doLoadTrackersData()
    {
        TrackerManager tManager = TrackerManager.getInstance();
        ObjectTracker imageTracker = (ObjectTracker) tManager.getTracker(ObjectTracker.getClassType());
        // Without an object tracker nothing can be loaded, so false is returned.
        if (imageTracker == null)
            return false;

        if (mCurrentDataset == null)
            mCurrentDataset = imageTracker.createDataSet();

        if (mCurrentDataset == null)
            return false;

        // The dataset description is looked up in the app's external downloads directory; the
        // copied .dat file sits beside it under the same base name.
        String rawPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "econotouch.xml";
        File f = new File(rawPath);

        try {
            // Opening and closing the stream only tests that the XML file exists; no data is read
            // here.
            FileInputStream dataset = new FileInputStream(f);
            dataset.close();
        } catch (FileNotFoundException e) {
            Log.e("Econotouch", "vuforia file not found, so use the embedded", e);
            try {

                // Both asset files are copied only when the XML file is missing, so an existing
                // XML file leaves whatever .dat file is there untouched.
                InputStream is = getAssets().open("econotouch.xml");
                // Each asset is read whole into a buffer sized from available() and written out in
                // one call.
                int size = is.available();
                byte[] buffer = new byte[size];
                new DataInputStream(is).readFully(buffer);
                is.close();
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(buffer);
                fos.close();

                is = getAssets().open("econotouch.dat");
                size = is.available();
                buffer = new byte[size];
                new DataInputStream(is).readFully(buffer);
                is.close();
                String rawPath2 = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "econotouch.dat";
                fos = new FileOutputStream(rawPath2);
                fos.write(buffer);
                fos.close();
            } catch (IOException exception) {
                // A failed copy is only logged, and the method still goes on to load from the same
                // path.
                Log.e("Econotouch", "unable to write vuforia dataset asset to file", exception);
            }

        } catch (IOException e) {
            Log.e(TAG, "exception", e);
        }

        // 2: the dataset is loaded from an absolute path
        if (!mCurrentDataset.load(rawPath, 2)) {
            return false;
        }

        // If the loaded dataset cannot be activated, false is returned and no trackable is
        // configured.
        if (!imageTracker.activateDataSet(mCurrentDataset)) {
            return false;
        }

        int numTrackables = mCurrentDataset.getNumTrackables();
        for (int count = 0; count < numTrackables; count++) {
            Trackable trackable = mCurrentDataset.getTrackable(count);
            // isExtendedTrackingActive always returns false here, so extended tracking is never
            // started.
            if (isExtendedTrackingActive()) {
                trackable.startExtendedTracking();
            }

            // For example, a target named lobby gets the user data "Current Dataset : lobby",
            // which the debug log below prints back.
            String name = "Current Dataset : " + trackable.getName();
            trackable.setUserData(name);
            Log.d(LOGTAG, "UserData:Set the following user data "
                    + (String) trackable.getUserData());
        }

        return true;

    }

    public boolean isExtendedTrackingActive() {
        return false;
    }

    @Override
    public boolean doUnloadTrackersData()
    {
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();
        ObjectTracker imageTracker = (ObjectTracker) tManager.getTracker(ObjectTracker.getClassType());
        if (imageTracker == null)
            return false;

        // A dataset that exists but is inactive is left alone: it is neither destroyed nor
        // cleared, and true is returned.
        if (mCurrentDataset != null && mCurrentDataset.isActive())
        {
            // If the dataset is the active one, it is deactivated first, and when that fails it is
            // not destroyed. When deactivation succeeds, or it is not the active dataset, it is
            // destroyed, and a failure there also yields false.
            if (imageTracker.getActiveDataSet().equals(mCurrentDataset)
                    && !imageTracker.deactivateDataSet(mCurrentDataset))
                result = false;
            else if (!imageTracker.destroyDataSet(mCurrentDataset))
                result = false;

            // Cleared whatever the outcome, so the next load creates a new dataset.
            mCurrentDataset = null;
        }

        return result;
    }

    @Override
    public void onInitARDone(ApplicationException e)
    {

        if (e == null)
        {
            // The GL view and renderer are only created once initialization has succeeded.
            initApplicationAR();

            // Now add the GL surface view. It is important
            // that the OpenGL ES surface view gets added
            // BEFORE the camera is started and video
            // background is configured.

            mRenderer.mIsActive = true;

            addContentView(mGlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Sets the UILayout to be drawn in front of the camera
            progress.setVisibility(View.GONE);

            mUILayout.bringToFront();

            // Hides the splash screen
            mUILayout.setBackgroundColor(Color.TRANSPARENT);

            try
            {
                // A failure to start the camera is only logged, and the activity stays open.
                vuforiaAppSession.startAR(CameraDevice.getInstance().getNumFields());
            } catch (ApplicationException exception)
            {
                Log.e(LOGTAG, "Error trying to init AR", exception);
            }

            // Continuous autofocus is the default; a tap switches to a triggered focus through the
            // gesture listener.
            CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);

        }
        else
        {
            // On failure the error text is logged, a toast is shown and the activity closes.
            Log.e(LOGTAG, e.getString());
            Utils.displayToast(this, R.string.cannot_load_tracker_data);
            // It would be good to display an alert box giving some feedback to the user
            finish();
        }
    }

    @Override
    public void onQCARUpdate(State state)
    {
        if (mSwitchDatasetAsap)
        {
            // The flag is cleared before the checks, so a failed swap is not retried on later
            // updates.
            mSwitchDatasetAsap = false;

            TrackerManager tm = TrackerManager.getInstance();
            ObjectTracker ot = (ObjectTracker) tm.getTracker(ObjectTracker.getClassType());
            if (ot == null || mCurrentDataset == null
                    || ot.getActiveDataSet() == null)
            {
                Log.d(LOGTAG, "Failed to swap datasets");
                return;
            }

            // Unloading first sets the dataset to null, so the reload creates a new one.
            doUnloadTrackersData();
            doLoadTrackersData();
        }
    }

    @Override
    public boolean doInitTrackers()
    {
        // Indicate if the trackers were initialized correctly
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();
        Tracker tracker;

        tracker = tManager.initTracker(ObjectTracker.getClassType());

        if (tracker == null)
        {
            Log.e(LOGTAG,"Tracker not initialized. Tracker already initialized or the camera is already started");
            // initTracker returning null makes this method return false.
            result = false;
        } else
        {
            Log.i(LOGTAG, "Tracker successfully initialized");
        }

        return result;
    }

    @Override
    public boolean doStartTrackers()
    {
        // Indicate if the trackers were started correctly
        boolean result = true;

        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        // Starting is skipped when no tracker exists, yet true is still returned; doStopTrackers
        // below behaves the same way.
        if(objectTracker != null)
            objectTracker.start();

        return result;
    }

    @Override
    public boolean doStopTrackers()
    {
        // Indicate if the trackers were stopped correctly
        boolean result = true;

        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if(objectTracker != null)
            objectTracker.stop();

        return result;
    }

    @Override
    public boolean doDeinitTrackers()
    {

        TrackerManager tManager = TrackerManager.getInstance();
        // The result of deinitTracker is not checked, and true is always returned.
        tManager.deinitTracker(ObjectTracker.getClassType());

        return true;
    }

    // Processes the Gesture events detected on the display.
    // A single tap on the display triggers the Autofocus.
    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener
    {
        /**
         * Created along with the listener in onCreate on the main thread, so the focus Runnable
         * runs there.
         */
        private final Handler autofocusHandler = new Handler();

        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true from onDown lets the detector keep following the gesture, which
            // onSingleTapUp needs in order to be reported.
            return true;
        }

        // We process a single tap to trigger an autofocus.
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // Delay focus a bit for the window animation to finish
            autofocusHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Switches the camera from continuous focus to a single triggered autofocus; a
                    // failure is only logged.
                    boolean result = CameraDevice.getInstance().setFocusMode(
                            CameraDevice.FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO);

                    if (!result)
                        Log.e("SingleTapUp", "Unable to trigger focus");
                }
            }, 1000L);

            // Returning true marks the tap as consumed.
            return true;
        }
    }

    /**
     * Every touch the activity receives goes to the gesture detector, and its result decides
     * whether the event counts as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Process the Gestures

        return mGestureDetector.onTouchEvent(event);
    }


}
