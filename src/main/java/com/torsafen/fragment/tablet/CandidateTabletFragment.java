/*
 * Hosts the candidate area on tablets, with a menu pane and a content pane side by side, both as
 * child fragments. On a first creation it adds a CandidateFragment, created with this fragment
 * passed to its newInstance, as the menu, puts IdentityTabletFragment in the content pane and
 * requests contact data on "/contact". changeContent, the IFragmentChangeListener method, swaps
 * the content pane and, when a title listener was given, reports the matching section title. The
 * contact answer, from the server or from CandidateDataManager on failure, is handed to the menu
 * if the menu was created by this instance.
 */
package com.torsafen.fragment.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsafen.R;
import com.torsafen.beans.candidate.Contact;
import com.torsafen.callback.CandidateContactCallback;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.fragment.CandidateFragment;
import com.torsafen.fragment.LanguageFragment;
import com.torsafen.fragment.MotivationFragment;
import com.torsafen.fragment.ReferencesFragment;
import com.torsafen.fragment.SkillsFragment;
import com.torsafen.listener.ICandidateTitleChangeListener;
import com.torsafen.listener.IFragmentChangeListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateContactResponseHandler;
import com.torsafen.utils.Utils;

/**
 * 
 * Fragment used for the menu for vousEOLIA.
 *
 */
public class CandidateTabletFragment extends Fragment implements
		IFragmentChangeListener, CandidateContactCallback {

	/**
	 * Set only in the first-creation branch of onCreateView; after a recreation it stays null, so
	 * initiateContact then passes the contact to no menu.
	 */
	private CandidateFragment fragmentMenu;
	/**
	 * The fragment last passed to changeContent, removed before the next one is placed.
	 */
	private Fragment currentFragment;
	private Contact contact;
	private HttpRestClient client;

	/**
	 * Package-private and set only by newInstance(listener); the no-argument factory leaves it
	 * null, in which case no section titles are reported.
	 */
	ICandidateTitleChangeListener listener;

	public CandidateTabletFragment() {
	}

	public static CandidateTabletFragment newInstance(
			ICandidateTitleChangeListener listener) {
		CandidateTabletFragment fragment = new CandidateTabletFragment();

		fragment.listener = listener;

		return fragment;
	}

	public static CandidateTabletFragment newInstance() {
		CandidateTabletFragment fragment = new CandidateTabletFragment();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set only when the host is an AppCompatActivity, since getSupportActionBar
		// comes from that class.
		if (getActivity() instanceof AppCompatActivity) {

			Utils.setActionBarTitle(
					getActivity(),
					((AppCompatActivity) getActivity()).getSupportActionBar(),
					R.string.title_main_candidate);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_candidate_tablet,
				container, false);

		// Recorded on every view creation, restored ones included.
		CountlyUtils.recordEoliaOpenedCountlyEvent(this.getActivity());

		// After a recreation the child manager restores the menu and content itself, so neither is
		// added again and the contact is not requested again.
		if (savedInstanceState == null) {
			// begin fragments only once
			FragmentManager fragmentManager = getChildFragmentManager();
			// Child fragments, so menu and content go with this screen when the drawer shows
			// another one.
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			fragmentMenu = CandidateFragment.newInstance(this);
			Bundle bundle = new Bundle();
			bundle.putBoolean("com.torsafen.isCandidateMenu", true);
			fragmentMenu.setArguments(bundle);

			Fragment fragmentContent = IdentityTabletFragment.newInstance();

			fragmentTransaction.add(R.id.fragment_candidate_tablet_menu,
					fragmentMenu);

			// changeContent commits its own transaction for the content pane, so that change is
			// committed before the menu transaction below.
			changeContent(fragmentContent);
			// commitAllowingStateLoss lets the commit go through even after the state has been
			// saved, at the price of that change not being kept on restore.
			fragmentTransaction.commitAllowingStateLoss();

			getInfos();
		}

		return rootView;
	}

	private void getInfos() {
		this.client = HttpRestClient.getInstance(getActivity());
		this.client.getCandidateInfos(getActivity(),
				"/contact",
				new CandidateContactResponseHandler(this, getActivity()));
	}

	/**
	 * =============================================== === public methods in
	 * implementing IFragmentChangeListener
	 * ==============================================
	 */
	@Override
	public void changeContent(Fragment fragment) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Remove the previous fragment

		if (this.currentFragment != null) {
			// The previous fragment is removed explicitly, and replace then removes anything else
			// still in the content container before adding the new one.
			fragmentTransaction.remove(this.currentFragment);
		}
		fragmentTransaction.replace(R.id.fragment_candidate_tablet_content,
				fragment);
		fragmentTransaction.commitAllowingStateLoss();
		// keep the current fragment to remove it later
		currentFragment = fragment;

		if (this.listener != null) {
			changeTabletSectionTitle(fragment);
		}

	}

	/**
	 * Maps the fragment's class to a section title string; a fragment of any other class leaves
	 * the title unchanged. listener must be non-null when this is called.
	 */
	public void changeTabletSectionTitle(Fragment fragment) {
		if (fragment instanceof IdentityTabletFragment) {
			this.listener.changeCandidateTitle(getActivity().getString(
					R.string.title_section_profile));
		} else if (fragment instanceof PositionTabletFragment) {
			this.listener.changeCandidateTitle(getActivity().getString(
					R.string.title_section_position));
		} else if (fragment instanceof CursusTabletFragment) {
			this.listener.changeCandidateTitle(getActivity().getString(
					R.string.title_section_formation));
		} else if (fragment instanceof SkillsFragment) {
			this.listener.changeCandidateTitle(getActivity().getString(
					R.string.title_section_skills));
		} else if (fragment instanceof LanguageFragment) {
			this.listener.changeCandidateTitle(getActivity().getString(
					R.string.title_section_language));
		} else if (fragment instanceof MotivationFragment) {
			this.listener.changeCandidateTitle(getActivity().getString(
					R.string.title_section_motivation));
		} else if (fragment instanceof ReferencesFragment) {
			this.listener.changeCandidateTitle(getActivity().getString(
					R.string.title_section_references));
		}
	}

	@Override
	public void onSuccess(Contact remotecontact) {
		// The server answer is also given to CandidateDataManager.setContact before the menu is
		// filled.
		this.contact = remotecontact;
		CandidateDataManager.setContact(remotecontact, getActivity());
		initiateContact();
	}

	private void initiateContact() {

		// initialize contact if the menu exists
		if (this.fragmentMenu != null) {
			this.fragmentMenu.addContact(this.contact);
		}

	}

	@Override
	public void onFailure() {
		// on recherche en local

		this.contact = CandidateDataManager.getContactInfos(getActivity());
		// Same path as a success, so the menu gets whatever contact CandidateDataManager returns.
		initiateContact();

	}
}
