/*
 * Shows one news item in the tablet detail pane: its title, its HTML body in a WebView and, when
 * the item names an image, a picture read from external storage. The item travels as a Parcelable
 * argument set in newInstance and read back in onCreate, so it is available again when the
 * framework recreates the fragment. onCreateView records a Countly event with the item's link, and
 * onStart and onStop forward to the shared Countly instance so its session follows this screen.
 */
package com.torsafen.fragment.tablet;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.Actu;
import com.torsafen.bitmap.AsyncDrawable;
import com.torsafen.bitmap.BitmapWorkerTask;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.utils.Utils;

import java.io.File;

import ly.count.android.sdk.Countly;

/**
 * 
 * Fragment used to have the details on an Actu (news). It is specific
 * to the tablet.
 * 
 */
public class ActuDetailsTabletFragment extends Fragment {

    /**
     * Size handed to BitmapWorkerTask.execute for the header image, width first and height second.
     */
    private static final int WIDTH_IMAGE = 360;
    private static final int HEIGHT_IMAGE = 120;

    /**
     * Bundle key under which newInstance stores the item and onCreate reads it back.
     */
    private static final String ARG_ACTU_SELECTED = "com.torsafen.actuSelected";

    private Actu actuSelected;

    public static ActuDetailsTabletFragment newInstance(Actu actuSelected) {
        ActuDetailsTabletFragment fragment = new ActuDetailsTabletFragment();

        Bundle args = new Bundle();

        args.putParcelable(ARG_ACTU_SELECTED, actuSelected);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments actuSelected stays null, and the title, body and image are then left
        // as the layout defines them.
        if (getArguments() != null) {
            this.actuSelected = getArguments().getParcelable(ARG_ACTU_SELECTED);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_actu_details_tablet, container, false);

        CountlyUtils.recordDetailsNewsCountlyEvent(this.getActivity(),
                actuSelected.getLink());

        ImageView imageView = (ImageView) rootView
                .findViewById(R.id.image_actu_details_fragment);
        WebView webDetails = (WebView) rootView
                .findViewById(R.id.content_actu_details_tablet);
        TextView titleDetails = (TextView) rootView
                .findViewById(R.id.title_actu_details_fragment);

        if (this.actuSelected != null) {
            titleDetails.setText(actuSelected.getTitle());
            // No base URL and no history URL; the body is wrapped first so its images scale to the
            // view width.
            webDetails.loadDataWithBaseURL(null,
                    setHtmlImgFitView(this.actuSelected.getContent()),
                    "text/html", "utf-8", null);

            handleImage(imageView, actuSelected.getImageName());
        }

        // Overview mode with the single-column algorithm makes the page fit the pane width; these
        // settings are applied whether or not an item is present.
        webDetails.getSettings().setLoadWithOverviewMode(true);
        webDetails.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webDetails.setBackgroundResource(R.color.econocom_light_color);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart();
    }

    @Override
    public void onStop() {
        // Countly is stopped before the superclass call, the reverse of the order used in onStart.
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    /**
     * Wraps the body in a minimal page whose style caps every img at the full width and keeps its
     * proportions; for example "<p>x</p>" becomes
     * <html><head><style>…</style></head><body><p>x</p></body></html>.
     */
    private String setHtmlImgFitView(String bodyHTML) {
        String head = "<head>"
                + "<style>img{max-width: 100%; width:auto; height: auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * A null name hides the view; with no external storage the view is left unchanged; otherwise
     * the file read is <external DCIM files dir>/news/<imgName>.
     */
    private void handleImage(ImageView imageView, String imgName) {
        if (imgName == null) {
            imageView.setVisibility(View.GONE);
        } else if (Utils.isExternalStorageAvailable()) {

            File filePath = getActivity().getExternalFilesDir(
                    Environment.DIRECTORY_DCIM);
            filePath = new File(filePath.getAbsolutePath()
                    .concat(File.separator).concat("news"),
                    imgName);

            BitmapWorkerTask task = new BitmapWorkerTask(imageView,
                    filePath.getAbsolutePath(), null, 0);

            // The AsyncDrawable is built with the task and set on the view before the task is
            // started.
            AsyncDrawable asyncDrawable = new AsyncDrawable(getResources(),
                    null, task);

            imageView.setImageDrawable(asyncDrawable);

            task.execute(WIDTH_IMAGE, HEIGHT_IMAGE);

        }
    }

}
