/*
 * Shows a candidate's application in two swipeable tabs, the current position and the desired
 * position. Each onCreateView starts a request on "/application", and the response handler answers
 * through onSuccess with the server's ApplicationCandidate or through onFailure, which reads the
 * copy kept by CandidateDataManager. Either callback stores the object and only then sets up the
 * ViewPager and TabLayout, so pages are created with the data already in place. onPause hands the
 * current object back to CandidateDataManager.updateRemoteApplication.
 */
package com.torsafen.fragment.smartphone;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsafen.R;
import com.torsafen.beans.candidate.ApplicationCandidate;
import com.torsafen.callback.CandidateApplicationCallback;
import com.torsafen.fragment.CurrentPositionFragment;
import com.torsafen.fragment.DesiredPositionFragment;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateApplicationResponseHandler;

public class PositionTabFragment extends Fragment implements
		CandidateApplicationCallback {

	/**
	 * Obtained from HttpRestClient.getInstance and stored again on each request.
	 */
	private HttpRestClient client;

	/**
	 * Null until one of the callbacks runs; it is the value both pages receive and the value
	 * onPause passes on.
	 */
	private ApplicationCandidate applicationCandidate;

	// tags of the fragments created by the pager
	private String firstTag;
	private String secondTag;

	/**
	 * Kept because the callbacks arrive after onCreateView has returned and still need the
	 * inflated layout to find the tab layout and the pager.
	 */
	private View rootView;

	public static PositionTabFragment newInstance() {
		PositionTabFragment fragment = new PositionTabFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_position_tab, container,
				false);
		// Data is requested on each creation, also from saved state, as the pager is set up by the
		// callbacks.
		getInfos();
		return rootView;
	}

	/**
	 * Asynchronous: this fragment is given to the response handler as its callback, so the result
	 * arrives later through onSuccess or onFailure.
	 */
	private void getInfos() {
		this.client = HttpRestClient.getInstance(getActivity());
		this.client.getCandidateInfos(getActivity(),
				"/application",
				new CandidateApplicationResponseHandler(this, getActivity()));
	}

	@Override
	public void onSuccess(ApplicationCandidate remoteApplication) {
		// A screen left before the answer has nothing more to show.
		if (!isAdded()) return;
		this.applicationCandidate = remoteApplication;
		initializeScreen();
	}

	@Override
	public void onPause() {
		super.onPause();
		CandidateDataManager.updateRemoteApplication(getActivity(),
				applicationCandidate);
	}

	@Override
	public void onFailure() {
		if (!isAdded()) return;
		// on recherche en local
		this.applicationCandidate = CandidateDataManager
				.getApplicationCandidate(getActivity());
		initializeScreen();
	}

	private void initializeScreen() {
		InitializeTabLayout(rootView);
	}

	private void InitializeTabLayout(View rootView) {

		TabLayout tabLayout = (TabLayout) rootView
				.findViewById(R.id.fragment_position_menu_tab_layout);

		ViewPager viewPager = (ViewPager) rootView
				.findViewById(R.id.fragment_position_menu_pager);

		// The child fragment manager makes the pages belong to this fragment; a new adapter is set
		// each time a callback runs.
		viewPager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);

	}

	/**
	 * Builds both pages from applicationCandidate as it stands when the pager asks for each page.
	 */
	public class SectionPagerAdapter extends FragmentPagerAdapter {

		private SectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();

			// Position 0 gives the current position page and any other position, which with a
			// count of 2 means 1, gives the desired position page; each page gets its own Bundle
			// holding the whole ApplicationCandidate under its own key.
			switch (position) {
			case 0:
				fragment = CurrentPositionFragment.newInstance();
				bundle.putParcelable("current_position",
						applicationCandidate);
				break;

			default:
				fragment = DesiredPositionFragment.newInstance();
				bundle.putParcelable("desired_position",
						applicationCandidate);
				break;

			}

			fragment.setArguments(bundle);

			return fragment;
		}
		
		
		@Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either returns a fragment the manager already holds for this position
            // or creates one through getItem, so the tag recorded is the one actually shown.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            // save the appropriate reference depending on position
            switch (position) {
                case 0:
                    firstTag = createdFragment.getTag();
                    break;
                case 1:
                    secondTag = createdFragment.getTag();
                    break;
            }
            return createdFragment;
        }

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			String title = "";

			// Same split as getItem: position 0 is titled as the current position, any other as
			// the wanted one.
			switch (position) {
			case 0:
				title = getString(R.string.tab_position_current);
				break;

			default:
				title = getString(R.string.tab_position_wanted);
				break;

			}
			return title;
		}

	}

}
