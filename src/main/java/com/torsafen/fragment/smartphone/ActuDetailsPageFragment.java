package com.torsafen.fragment.smartphone;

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

/**
 * One page of the phone news details (ActuDetailsPagerActivity): the news item's picture, title
 * and content, as ActuDetailsTabletFragment shows them on a tablet.
 */
public class ActuDetailsPageFragment extends Fragment {

    /**
     * Width and height handed to BitmapWorkerTask when the image is loaded.
     */
    private static final int WIDTH_IMAGE = 360;
    private static final int HEIGHT_IMAGE = 120;

    /**
     * Key under which ActuPagerAdapter stores the Actu.
     */
    private static final String ARG_ACTU_SELECTED = "com.torsafen.actuSelected";

    private Actu actuSelected;

    public ActuDetailsPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.actuSelected = getArguments().getParcelable(ARG_ACTU_SELECTED);
        }
    }

    /**
     * The pager also builds the pages beside the one shown, so the details event is recorded when
     * the page becomes the one shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getArguments() != null) {
            Actu actu = getArguments().getParcelable(ARG_ACTU_SELECTED);
            if (actu != null) {
                CountlyUtils.recordDetailsNewsCountlyEvent(getActivity(), actu.getLink());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_actu_details_page, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_actu_details_page);
        WebView webDetails = (WebView) rootView.findViewById(R.id.content_actu_details_page);
        TextView titleDetails = (TextView) rootView.findViewById(R.id.title_actu_details_page);

        if (this.actuSelected != null) {
            titleDetails.setText(actuSelected.getTitle());
            webDetails.loadDataWithBaseURL(null,
                    setHtmlImgFitView(this.actuSelected.getContent()),
                    "text/html", "utf-8", null);

            handleImage(imageView, actuSelected.getImageName());
        }

        webDetails.getSettings().setLoadWithOverviewMode(true);
        webDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webDetails.setBackgroundResource(R.color.econocom_light_color);

        return rootView;
    }

    /**
     * Wraps the body so images shrink to the WebView width with their ratio kept.
     */
    private String setHtmlImgFitView(String bodyHTML) {
        String head = "<head>"
                + "<style>img{max-width: 100%; width:auto; height: auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    private void handleImage(ImageView imageView, String imgName) {
        if (imgName == null) {
            imageView.setVisibility(View.GONE);
        } else if (Utils.isExternalStorageAvailable()) {
            File filePath = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    .concat(File.separator).concat("news"), imgName);

            BitmapWorkerTask task = new BitmapWorkerTask(imageView, filePath.getAbsolutePath(), null, 0);
            AsyncDrawable asyncDrawable = new AsyncDrawable(getResources(), null, task);
            imageView.setImageDrawable(asyncDrawable);

            task.execute(WIDTH_IMAGE, HEIGHT_IMAGE);
        }
    }
}
