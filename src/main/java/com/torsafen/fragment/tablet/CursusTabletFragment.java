/*
 * Shows the candidate's education on tablets in three panes for degrees, formations and
 * accreditations. A first creation requests "/cursus"; the answer comes back through onSuccess, or
 * through onFailure, which reads the stored Cursus from CandidateDataManager. Either way the whole
 * Cursus object is handed to three child fragments that take over the panes in a single
 * transaction. A recreated fragment sends no request and keeps the child fragments the manager
 * restores.
 */
package com.torsafen.fragment.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsafen.R;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.callback.CandidateCursusCallback;
import com.torsafen.fragment.AccreditationFragment;
import com.torsafen.fragment.DegreeFragment;
import com.torsafen.fragment.FormationFragment;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateCursusResponseHandler;

public class CursusTabletFragment extends Fragment implements
		CandidateCursusCallback {

	private HttpRestClient client;

	private Cursus cursus;

	public static CursusTabletFragment newInstance() {
		CursusTabletFragment fragment = new CursusTabletFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cursus_tablet,
				container, false);
		// Only on a first creation; after a recreation the panes come back from the child fragment
		// manager with their arguments.
		if (null == savedInstanceState) {
			getInfos();
		}

		return rootView;
	}

	// ------------------ requetes HTTP Fragments -------------

	private void getInfos() {
		this.client = HttpRestClient.getInstance(getActivity());
		this.client.getCandidateInfos(getActivity(),
				"/cursus",
				new CandidateCursusResponseHandler(this, getActivity()));
	}

	@Override
	public void onSuccess(Cursus remoteCursus) {
		// A screen left before the answer has nothing more to show.
		if (!isAdded()) return;
		this.cursus = remoteCursus;
		initializeScreen();
	}

	@Override
	public void onFailure() {
		if (!isAdded()) return;
		// on recherche en local
		this.cursus = CandidateDataManager.getCursus(getActivity());
		initializeScreen();
	}

	/**
	 * Runs after either callback and needs the view already created, since the three containers
	 * belong to this fragment's layout.
	 */
	private void initializeScreen() {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// One Bundle is handed to all three panes and gains one key per step, each key holding the
		// same Cursus.
		Bundle bundle = new Bundle();

		DegreeFragment degreeFragment = DegreeFragment.newInstance();
		bundle.putParcelable("degrees", this.cursus);
		degreeFragment.setArguments(bundle);

		FormationFragment formationFragment = FormationFragment.newInstance();
		bundle.putParcelable("formations", this.cursus);
		formationFragment.setArguments(bundle);

		AccreditationFragment accreditationFragment = AccreditationFragment
				.newInstance();
		bundle.putParcelable("accreditation", this.cursus);
		accreditationFragment.setArguments(bundle);

		// replace: a second answer takes the place of the panes shown, as each pane has
		// its own container.
		fragmentTransaction.replace(R.id.fragment_cursus_tablet_first_container,
				degreeFragment);
		fragmentTransaction.replace(R.id.fragment_cursus_tablet_second_container,
				formationFragment);
		fragmentTransaction.replace(R.id.fragment_cursus_tablet_third_container,
				accreditationFragment);
		// Allows the commit after state has been saved, since the network answer can come at any
		// moment; a change made then is not kept on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
