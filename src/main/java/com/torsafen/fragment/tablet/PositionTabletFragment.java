/*
 * Shows the candidate's application on tablets with the current position and the desired position
 * side by side. A first creation requests "/application"; onSuccess takes the server's
 * ApplicationCandidate, and onFailure reads the one kept by CandidateDataManager. Either callback
 * then replaces both panes in one child transaction, each pane getting the whole object. onPause
 * hands the current object to CandidateDataManager.updateRemoteApplication.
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
import com.torsafen.beans.candidate.ApplicationCandidate;
import com.torsafen.callback.CandidateApplicationCallback;
import com.torsafen.fragment.CurrentPositionFragment;
import com.torsafen.fragment.DesiredPositionFragment;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateApplicationResponseHandler;

/**
 * 
 * Fragment used for the position section and subsection (for vousEOLIA)
 *
 */
public class PositionTabletFragment extends Fragment implements
		CandidateApplicationCallback {

	private HttpRestClient client;

	/**
	 * Null until a callback has run; onPause passes it on as it stands.
	 */
	private ApplicationCandidate applicationCandidate;

	public static PositionTabletFragment newInstance() {
		PositionTabletFragment fragment = new PositionTabletFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_position_tablet,
				container, false);

		// Only on a first creation; restored panes come back from the child fragment manager, so
		// no new request is made.
		if (null == savedInstanceState) {
			getInfos();
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, including one that comes before any answer.
		CandidateDataManager.updateRemoteApplication(getActivity(),
				applicationCandidate);
	}

	// ------------------ requetes HTTP Fragments -------------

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
	public void onFailure() {
		if (!isAdded()) return;
		// on recherche en local
		this.applicationCandidate = CandidateDataManager
				.getApplicationCandidate(getActivity());
		initializeScreen();
	}

	/**
	 * Needs the view already created, since both containers belong to this fragment's layout.
	 */
	private void initializeScreen() {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// One Bundle serves both panes; by the time of the commit it holds both keys, each with
		// the same ApplicationCandidate.
		Bundle bundle = new Bundle();
		
			
		CurrentPositionFragment currentPositionFragment = CurrentPositionFragment
				.newInstance();
		bundle.putParcelable("current_position",
				this.applicationCandidate);
		currentPositionFragment.setArguments(bundle);

		
		DesiredPositionFragment desiredPositionFragment = DesiredPositionFragment
				.newInstance();
		bundle.putParcelable("desired_position",
				this.applicationCandidate);
		desiredPositionFragment.setArguments(bundle);

		// replace: a second answer takes the place of the panes shown, as each pane has
		// its own container.
		fragmentTransaction.replace(
				R.id.fragment_position_tablet_first_container,
				currentPositionFragment);
		fragmentTransaction.replace(
				R.id.fragment_position_tablet_second_container,
				desiredPositionFragment);
		// Allows the commit after state has been saved, since the answer can come at any moment; a
		// change made then is not kept on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

}
