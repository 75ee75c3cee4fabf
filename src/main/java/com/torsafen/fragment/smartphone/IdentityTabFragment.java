/*
 * Shows the candidate's identity on phones as two tabs in a ViewPager, the main identity and
 * further information, both built from one Identity object. Creating the view sends an "/identity"
 * request. Success keeps the server's Identity and failure loads the stored one, and only then is
 * the pager set up. Each page gets the object as a Parcelable argument. Whenever the fragment
 * pauses, the current profile is passed to CandidateDataManager.updateRemoteIdentity.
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
import com.torsafen.beans.candidate.Identity;
import com.torsafen.callback.CandidateIdentityCallback;
import com.torsafen.fragment.IdentityFragment;
import com.torsafen.fragment.IdentityMoreInfoFragment;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateIdentityResponseHandler;

/**
 * Fragment représentant l'onglet "Identité" de l'écran "Profil" sur Smartphone
 */
public class IdentityTabFragment extends Fragment implements CandidateIdentityCallback {

    /**
     * Tags of the two pages as held by the child fragment manager, set in instantiateItem.
     */
    private String firstTag;
    private String secondTag;

    private HttpRestClient client;
    /**
     * Null until one of the answer callbacks runs. The pages and onPause both read it.
     */
    private Identity profile;
    private View rootView;

    //*************
    //* Initialization of the Fragment View *
    //*************

    /**
     * Methode constructeur IdentityTabFragment
     *
     * @return
     */
    public static IdentityTabFragment newInstance() {
        return new IdentityTabFragment();
    }

    /**
     * Methode qui vient gonfler la vu relative au frament
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return vue du fragement
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_identity_tab, container, false);

        // The request is sent on each creation, also from saved state, as the pager is set up by
        // the callbacks.
        getInfos();

        return rootView;
    }

    /**
     * Methode initialisant les onglet du TabLayout
     */
    private void InitializeTabLayout() {


        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.content_profile_tab_layout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.content_profile_view_pager);
        // The child fragment manager makes the two pages children of this fragment.
        viewPager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void getInfos() {


        client = HttpRestClient.getInstance(getActivity());
        // This fragment is passed as the callback for the identity answer.
        client.getCandidateInfos(getActivity(), "/identity", new CandidateIdentityResponseHandler(this, getActivity()));

    }

    @Override
    public void onSuccess(Identity remoteIdentity) {
        // A screen left before the answer has nothing more to show.
        if (!isAdded()) return;
        // Stored before the pager is built, because getItem puts this object into each page's
        // arguments.
        profile = remoteIdentity;
        initializeScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, including one before any answer, when profile is still null.
        CandidateDataManager.updateRemoteIdentity(getActivity(), profile);
    }

    @Override
    public void onFailure() {
        if (!isAdded()) return;
        // Uses the identity saved on the device when the request fails.
        profile = CandidateDataManager.getIdentity(getActivity());
        initializeScreen();
    }

    private void initializeScreen() {
        // The pager is built only once an identity has been stored, so its pages never read an
        // unset field from this path.
        InitializeTabLayout();
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        private SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();

            switch (position) {
                case 0:
                    IdentityFragment identityFragment = IdentityFragment.newInstance();
                    fragment = identityFragment;
                    // The first page reads the object under "identity" and the second under
                    // "identity_more_info".
                    bundle.putParcelable("identity", profile);
                    identityFragment.setArguments(bundle);
                    break;
                // Every position other than 0 is the further-information page; with a count of 2
                // that means position 1.
                default:
                    IdentityMoreInfoFragment identityMoreInfosFragment = IdentityMoreInfoFragment.newInstance();
                    bundle.putParcelable("identity_more_info", profile);
                    identityMoreInfosFragment.setArguments(bundle);
                    fragment = identityMoreInfosFragment;
                    break;
            }
            return fragment;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For a page the manager already holds, the existing fragment is returned and getItem
            // is not called, so its arguments stay as first set.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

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
            // Two pages, so positions 0 and 1 are the only ones asked for.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            // Position 0 gets the identity title and any other position the further-information
            // title, matching getItem.
            switch (position) {
                case 0:
                    title = getString(R.string.tab_profile_identity);
                    break;
                default:
                    title = getString(R.string.tab_profile_identity_infos);
                    break;
            }

            return title;
        }
    }


}
