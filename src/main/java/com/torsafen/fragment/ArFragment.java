/*
 * Shows the augmented-reality entry screen: a start button, two images and a text block that
 * animate in only the first time, tracked by a flag in the activity's private preferences. Tapping
 * the button checks the camera permission. If it is already granted, ImageTargetsActivity starts
 * at once; otherwise the permission is requested, and a grant that reaches
 * onRequestPermissionsResult with request code 1 starts the same activity. On a configuration
 * change the layout is inflated again into the existing root view and only the button's listener
 * is bound again. Each resume sets the action bar title.
 */
package com.torsafen.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsafen.R;
import com.torsafen.activity.ar.ImageTargetsActivity;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.utils.Utils;

public class ArFragment extends Fragment {

    /**
     * Bound in onCreateView and animated by launchAnimationFirstTime; inflateView later uses its
     * own local button and leaves these fields pointing at the first inflated layout.
     */
    private Button button;
    private ImageView imageViewTop;
    private ImageView imageViewBottom;
    private LinearLayout textBlock;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code fall through the switch and are ignored.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    public static ArFragment newInstance() {
        ArFragment fragment = new ArFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The analytics event is recorded each time the view is created, before inflating.
        CountlyUtils.recordClassicalCountlyEvent(getActivity(), "AR View Opened");

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_ar, container, false);

        // Find the views of the layout
        button           = (Button)    rootView.findViewById(R.id.button_begin_ar);
        imageViewTop     = (ImageView) rootView.findViewById(R.id.ar_image_top);
        imageViewBottom  = (ImageView) rootView.findViewById(R.id.ar_image_bottom);
        textBlock        = (LinearLayout) rootView.findViewById(R.id.ar_text_block);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
            }
        });

        // Must come after the views are found, since it animates the four fields set above.
        launchAnimationFirstTime();

        return rootView;
    }



    private void checkCameraPermission() {
        // When the permission is missing, nothing is started in this call: the system dialog opens
        // and the answer comes back asynchronously.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted then ask the permission
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            GoToArActivity();
        }
    }


    /**
     * Plain explicit intent with no extras; the AR screen reads nothing from this fragment.
     */
    private void GoToArActivity() {
        Intent intent = new Intent(getActivity(), ImageTargetsActivity.class);
        startActivity(intent);
    }


    /**
     * A new Animation is loaded for each call, so every view gets its own instance and runs
     * independently.
     */
    private void applyAnimation(View view, int animationResource) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animationResource);
        view.startAnimation(animation);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // Exactly one permission was requested, so only grantResults[0] is checked; a denial
            // does nothing and leaves the button ready to ask again.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted; can call GoToArActivity method
                    GoToArActivity();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getSupportActionBar is only reachable through an AppCompatActivity host; with any other
        // host the title is left alone.
        if (getActivity() instanceof AppCompatActivity) {
            Utils.setActionBarTitle(this.getActivity(), ((AppCompatActivity) getActivity()).getSupportActionBar(), R.string.title_section_ar);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again so that resources for the new configuration are used.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflateView(inflater, (ViewGroup) getView());
    }


    /**
     * Inflates the main view using the layout after a system configuration change.
     *
     * @param inflater           The layout inflater
     * @param container Of the new view
     */
    private void inflateView(LayoutInflater inflater, ViewGroup container) {
        if (container != null) {
            // The old children are cleared first; otherwise the new layout would be added beside
            // them.
            container.removeAllViewsInLayout();
        }
        // The container is passed only for layout params; the view is attached by the addView call
        // below.
        View rootView = inflater.inflate(R.layout.fragment_ar, container, false);

        // Find the button of the layout
        Button button = (Button) rootView.findViewById(R.id.button_begin_ar);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
            }
        });

        if (container != null) {
            container.addView(rootView);
        }
    }


    /**
     * First open: the key is absent, the default false applies, all four animations run and true
     * is saved. Every later open with the same activity preferences reads true and shows the views
     * without animation.
     */
    private void launchAnimationFirstTime() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean animationAlreadyDone = preferences.getBoolean("com.torsafen.pref_ar_animation", false);
        if (!animationAlreadyDone) {
            applyAnimation(button, R.anim.ar_button_scale);
            applyAnimation(imageViewTop, R.anim.ar_image_from_top_translation);
            applyAnimation(imageViewBottom, R.anim.ar_image_from_bottom_translation);
            applyAnimation(textBlock, R.anim.ar_invisible_to_visible);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.torsafen.pref_ar_animation", true);
            // apply writes to disk in the background, but the in-memory value is already true, so
            // an immediate reopen skips the animation.
            editor.apply();
        }
    }
}
