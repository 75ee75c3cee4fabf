/*
 * Shows beacons reported by BeaconsDetectorService in two swipeable tabs: one lists the near
 * beacons, the other lists near and older beacons together. The fragment registers itself with the
 * service on resume and unregisters on pause, so updates arrive only while it is resumed. Each
 * update replaces both list adapters on the UI thread. The two pages are ListViews built in code
 * and held in a fixed pager adapter, which takes each tab title from its view's tag. Tapping a row
 * runs that beacon's own action.
 */
package com.torsafen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beacons.BeaconsDetectorService;
import com.torsafen.beans.ActionBeacon;
import com.torsafen.callback.BeaconsFoundCallback;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BeaconsFragment extends Fragment implements BeaconsFoundCallback {

    /**
     * Both lists are created in onCreateView, which runs before onResume registers the listener,
     * so they exist when the first update arrives.
     */
    private ListView mNearBeacon_lv;
    private ListView mOldBeacon_lv;

    public static BeaconsFragment newInstance() {
        return new BeaconsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        CountlyUtils.recordClassicalCountlyEvent(getActivity(), "Beacons View Opened");

        View rootView = inflater.inflate(R.layout.fragment_beacon_list, container, false);
        ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.fbl_viewpager);

        // Both pages start empty and are filled by the first onBeaconsListChanged call.
        BeaconListAdapter nearBeaconAdapter = new BeaconListAdapter(getActivity(), new ArrayList<ActionBeacon>());
        BeaconListAdapter oldBeaconAdapter = new BeaconListAdapter(getActivity(), new ArrayList<ActionBeacon>());

        mNearBeacon_lv = new ListView(getActivity());
        // The tag carries the tab title; ScreenSlidePagerAdapter.getPageTitle reads it back with
        // toString.
        mNearBeacon_lv.setTag(getActivity().getString(R.string.title_near_beacons));
        mNearBeacon_lv.setAdapter(nearBeaconAdapter);

        mOldBeacon_lv = new ListView(getActivity());
        mOldBeacon_lv.setTag(getActivity().getString(R.string.title_old_beacon));
        mOldBeacon_lv.setAdapter(oldBeaconAdapter);

        Vector<View> pages = new Vector<>();
        pages.add(mNearBeacon_lv);
        pages.add(mOldBeacon_lv);
        PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(pages);
        mViewPager.setAdapter(mPagerAdapter);
        // Page 0 is the near-beacons list, so that tab opens first.
        mViewPager.setCurrentItem(0);

        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.tabs);
        // Creates one tab per page and titles each from getPageTitle.
        tabs.setupWithViewPager(mViewPager);

        return rootView;
    }

    @Override
    public void onBeaconsListChanged(final ArrayList<ActionBeacon> nearBeacon, final ArrayList<ActionBeacon> oldBeacon) {
        // The list views are only changed inside a Runnable posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is set instead of changing the old one, so each update fully
                // replaces the shown rows.
                mNearBeacon_lv.setAdapter(new BeaconListAdapter(getActivity(), nearBeacon));
                // The second tab holds near beacons first and then old ones; for example, 2 near
                // and 3 old give 5 rows in that order. A new list is built, so the lists passed in
                // are not changed.
                ArrayList<ActionBeacon> allBeacons = new ArrayList<>();
                allBeacons.addAll(nearBeacon);
                allBeacons.addAll(oldBeacon);
                mOldBeacon_lv.setAdapter(new BeaconListAdapter(getActivity(), allBeacons));
            }
        });
    }


    @Override
    public void onResume() {
        // getInstance can return null; then no listener is registered and the lists keep their
        // current contents.
        if(BeaconsDetectorService.getInstance() != null)
            BeaconsDetectorService.getInstance().registerListener(this);

        if (getActivity() instanceof AppCompatActivity)
            Utils.setActionBarTitle(this.getActivity(), ((AppCompatActivity) getActivity()).getSupportActionBar(), R.string.title_section_beacons);

        super.onResume();
    }

    @Override
    public void onPause() {
        // Mirrors the registration in onResume so the service stops calling this fragment while it
        // is paused.
        if(BeaconsDetectorService.getInstance() != null)
            BeaconsDetectorService.getInstance().unRegisterListener(this);
        super.onPause();
    }

    /* ~~~~~ INNER CLASS ~~~~~ */
    private class BeaconListAdapter extends ArrayAdapter<ActionBeacon> {

        /**
         * The item layout id goes to the ArrayAdapter, but getView below inflates and fills rows
         * itself.
         */
        public BeaconListAdapter(@NonNull Context context, List<ActionBeacon> objects) {
            super(context, R.layout.item_beacon, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            if (view == null)
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_beacon, null);

            final ActionBeacon beacon = getItem(position);

            if (beacon != null) {
                TextView tv_name = (TextView) view.findViewById(R.id.ib_name_tv);
                TextView tv_detail = (TextView) view.findViewById(R.id.ib_detail_tv);
                ImageView iv_type = (ImageView) view.findViewById(R.id.ib_type_iv);

                tv_name.setText(beacon.getName());
                tv_detail.setText(beacon.getDetail());

                // Only "Web", "Text" and "Room" set an icon; with any other type the image view
                // keeps what it already shows.
                switch (beacon.getType()){
                    case "Web":
                        iv_type.setImageResource(R.drawable.ic_url);
                        break;
                    case "Text":
                        iv_type.setImageResource(R.drawable.ic_text);
                        break;
                    case "Room":
                        iv_type.setImageResource(R.drawable.ic_room);
                        break;
                }

                // The click listener is replaced on every bind, so a recycled row runs the action
                // of the beacon it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        beacon.getAction().run();
                    }
                });
            }
            return view;
        }
    }

    private class ScreenSlidePagerAdapter extends PagerAdapter {

        /**
         * A fixed set of page views: the pager never creates pages, it only adds and removes these
         * same objects.
         */
        private Vector<View> pages;

        public ScreenSlidePagerAdapter(Vector<View> pages){
            super();
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the page key that isViewFromObject later compares.
            View page = this.pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position){
           return this.pages.get(position).getTag().toString();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached from the container; it stays in pages, so instantiateItem
            // can add it again.
            container.removeView((View) object);
        }
    }
}
