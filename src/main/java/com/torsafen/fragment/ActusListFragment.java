/*
 * Shows the blog's news as a list read from an RSS feed, with pull-to-refresh. onCreateView
 * installs an empty adapter and posts the first request; makeRequest, also run on each swipe,
 * starts RssFeedAsyncTask when a network is available. The task reads the feed off the main thread
 * and turns each item into an Actu with title, date, content, link and, when the content has a src
 * attribute, an image URL and a name from Utils.generateMd5ImageName. onPostExecute stores the
 * list, updates the adapter and stops the spinner, and a tap passes the position and list to the
 * host activity's listener.
 */
package com.torsafen.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.ActuAdapter;
import com.torsafen.beans.Actu;
import com.torsafen.constants.Constants;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.network.FilesDownloadManager;
import com.torsafen.utils.Utils;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import org.xml.sax.SAXException;

/**
 * List of the news of the blog
 */
public class ActusListFragment extends Fragment implements ActuAdapter.OnActuItemClickListener {

    /**
     * Tag for the log lines written when the feed cannot be read or the listener cast fails.
     */
    private static final String LOGTAG = ActusListFragment.class.getCanonicalName();

    private RecyclerView recyclerView;
    private ActuAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private OnActuItemSelectedListener listener;

    /**
     * Last non-empty list received; a refresh that returns nothing leaves it unchanged, and it is
     * passed to the listener on a tap.
     */
    private List<Actu> mActuList;
    private TextView textNoActus;

    /**
     * Creates a new instance of the {@link ActusListFragment}
     */
    public static ActusListFragment newInstance() {
        return new ActusListFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fifty milliseconds after a configuration change the adapter is rebuilt with the stored
        // list, but only when a list has been loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && mActuList != null && !mActuList.isEmpty()) {
                    adapter = new ActuAdapter(getActivity(), mActuList,
                            ActusListFragment.this);
                    recyclerView.setAdapter(adapter);
                }
            }
        }, 50);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CountlyUtils.recordClassicalCountlyEvent(this.getActivity(), "News View Opened");

        View rootView = inflater.inflate(R.layout.fragment_actus, container, false);
        this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container_actus);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_actus);
        this.textNoActus = (TextView) rootView.findViewById(R.id.text_no_actus);

        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.swipeRefresh.setColorSchemeResources(R.color.econocom_light_color, R.color.econocom_dark_color);
        this.swipeRefresh.setOnRefreshListener(new ActuSwipeRefreshListener());

        // Starts with an empty list so the RecyclerView has an adapter before the feed arrives;
        // onPostExecute then updates its data.
        this.adapter = new ActuAdapter(getActivity(), new ArrayList<Actu>(), this);
        this.recyclerView.setAdapter(this.adapter);

        // Posted so the refresh indicator is switched on only after the layout has been attached,
        // and before the request can switch it off.
        this.swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                makeRequest();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnActuItemSelectedListener; if it does not, the
            // error is only logged and listener stays null.
            listener = (OnActuItemSelectedListener) activity;
        } catch (ClassCastException e) {
            Log.e(LOGTAG, "Activity must implements OnActuItemSelectedListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached activity is no longer referenced.
        this.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only when this fragment is showing in an AppCompatActivity.
        if (this.getActivity() instanceof AppCompatActivity && this.isVisible()) {
            Utils.setActionBarTitle(this.getActivity(), ((AppCompatActivity) this.getActivity()).getSupportActionBar(), R.string.title_section_actus);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spinner and its animation when the fragment pauses.
        this.swipeRefresh.setRefreshing(false);
        this.swipeRefresh.destroyDrawingCache();
        this.swipeRefresh.clearAnimation();
    }

    @Override
    public void onActuItemClick(int position, ImageView imageView, TextView titleView) {
        // The tapped row, found by its adapter position, is the one marked.
        this.recyclerView.getLayoutManager().findViewByPosition(position).setSelected(true);
        // The whole list goes with the position so the receiver can find the item.
        this.listener.onActuItemSelected(position, imageView, titleView, this.mActuList);
    }

    private void makeRequest() {
        // Without a network no task is started, so the empty-list text is shown and the spinner
        // stopped here; onPostExecute will not run.
        if (Utils.isNetworkAvailable(this.getActivity())) {
            RssFeedAsyncTask rssFeedAsyncTask = new RssFeedAsyncTask();
            rssFeedAsyncTask.execute(this.getUrlStream());
        } else {
            Utils.displayToast(this.getActivity(), R.string.toast_not_connected);
            this.textNoActus.setVisibility(View.VISIBLE);
            this.swipeRefresh.setRefreshing(false);
        }
    }

    private String getUrlStream() {
        String urlStream = Constants.URL_NEWS + "/feed/";
        // The feed is chosen by the default locale's language name in that locale: e.g. "English"
        // lowercases to "english" and takes /en/feed/, "italiano" takes /it/feed/, and any other
        // name, such as "français", keeps /feed/.
        if (Locale.getDefault().getDisplayLanguage().toLowerCase().startsWith("eng")) {
            urlStream = Constants.URL_NEWS + "/en/feed/";
        } else if (Locale.getDefault().getDisplayLanguage().toLowerCase().startsWith("ita")) {
            urlStream = Constants.URL_NEWS + "/it/feed/";
        }
        return urlStream;
    }

    /**
     * Listener called when an item of the list of news is selected.
     */
    public interface OnActuItemSelectedListener {
        /**
         * Display Details of the given Actu.
         *
         * @param position   Position of the Actu in the list
         * @param imageView  ImageView of the home page detail
         * @param titleView  TextView of the home page detail
         * @param actuList   Rss feed of news
         */
        void onActuItemSelected(int position, ImageView imageView, TextView titleView, List<Actu> actuList);
    }


    private class ActuSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            makeRequest();
        }
    }

    /**
     * Rss Feed Async Task
     */
    private class RssFeedAsyncTask extends AsyncTask<String, Void, List<Actu>> {

        @Override
        protected List<Actu> doInBackground(String... params) {
            // Items parsed before an error stay in the list, so a failure can return part of a
            // feed or an empty list.
            List<Actu> actus = new ArrayList<>();
            try {
                URL url = new URL(params[0]);
                RssFeed feed = RssReader.read(url);
                // Lazy match, so only the first src attribute in the item content is taken.
                Pattern pattern = Pattern.compile("src=\"(.*?)\"");
                // One digest instance is reused for the image name of every item.
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                for (RssItem item : feed.getRssItems()) {
                    Actu actu = new Actu();
                    actu.setTitle(item.getTitle());
                    actu.setDate(item.getPubDate());
                    actu.setContent(item.getContent());
                    actu.setLink(item.getLink());
                    Matcher m = pattern.matcher(item.getContent());
                    if (m.find()) {
                        // group() is the whole match, e.g. src="pic.jpg", which splits on quotes
                        // into "src=" and "pic.jpg", so index 1 is the image URL.
                        actu.setUrlImage(m.group().split("\"")[1]);
                        actu.setImageName(Utils.generateMd5ImageName(messageDigest, actu.getUrlImage()));
                    }
                    actus.add(actu);
                }
            } catch (SAXException e) {
                Log.e(LOGTAG, "SaxException - Cannot parse RSS feed of news", e);
            } catch (IOException e) {
                Log.e(LOGTAG, "IOException - Cannot parse RSS feed of news", e);
            } catch (NoSuchAlgorithmException e) {
                Log.e(LOGTAG, "NoSuchAlgorithmException - Cannot generate fileName", e);
            }
            return actus;
        }

        @Override
        protected void onPostExecute(List<Actu> actusList) {
            // Runs on the main thread; only a non-empty result replaces mActuList, so a failed
            // refresh keeps the list already held.
            if (actusList != null && !actusList.isEmpty()) {
                mActuList = actusList;
                //Delete all images of news different of new ones
                FilesDownloadManager.removeOldImageNews(getContext(), actusList);
                textNoActus.setVisibility(View.GONE);
                // An adapter is made here only if none exists; normally the one from onCreateView
                // gets the new data.
                if (adapter == null) {
                    adapter = new ActuAdapter(getActivity(),
                            actusList, ActusListFragment.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.updateData(actusList);
                }
            } else {
                textNoActus.setVisibility(View.VISIBLE);
            }

            // The spinner is stopped in both cases, whether onCreateView or a swipe started it.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }
}
