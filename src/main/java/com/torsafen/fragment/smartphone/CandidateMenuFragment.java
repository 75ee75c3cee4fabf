/*
 * Shows the candidate screen on phones as two tabs in a ViewPager fed by SectionPagerAdapter, each
 * tab a CandidateFragment. Creating the view records an event through CountlyUtils, sets up the
 * tabs, and requests the candidate's contact from "/contact". A successful answer is stored with
 * CandidateDataManager, a failed one falls back to the stored contact, and in both cases the
 * contact goes to whichever of the two pages exist. The adapter keeps fragmentMenu and
 * fragmentInterview pointing at the pages held by the child fragment manager, whether they are
 * newly created or reused.
 */
package com.torsafen.fragment.smartphone;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsafen.R;
import com.torsafen.beans.candidate.Contact;
import com.torsafen.callback.CandidateContactCallback;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.fragment.CandidateFragment;
import com.torsafen.listener.IFragmentChangeListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateContactResponseHandler;
import com.torsafen.utils.Utils;

/**
 * Fragment qui représente l'écran Candidat sur Smartphone
 */
public class CandidateMenuFragment extends Fragment implements CandidateContactCallback {

    private TabLayout tabLayout;
    private String firstTag;

    private String secondTag;
    private SectionPagerAdapter adapter;
    /**
     * Null until the adapter creates or restores the page. initiateContact skips a null page.
     */
    private CandidateFragment fragmentMenu;
    private CandidateFragment fragmentInterview;
    /**
     * Set only through newInstance, then handed to each CandidateFragment the adapter creates.
     */
    private IFragmentChangeListener listener;
    private HttpRestClient client;
    /**
     * The last contact received, from the server or from local storage.
     */
    private Contact contact;

    //*************
    //* Initialization of the Fragment View *
    //*************

    /**
     * Constructeur du fragment CandidateMenuFragment
     *
     * @return
     */
    public static CandidateMenuFragment newInstance(IFragmentChangeListener listener) {
        CandidateMenuFragment fragment = new CandidateMenuFragment();
        // Assigned directly on the instance rather than through arguments.
        fragment.listener = listener;
        return fragment;

    }

    /**
     * Methode qui gonfle la vue du fragment
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_candidate_menu, container, false);
        CountlyUtils.recordEoliaOpenedCountlyEvent(getActivity());
        // The tabs are set up before the request starts, so the pages may already exist when the
        // contact arrives.
        InitializeTabLayout(rootView);
        getInfos();
        return rootView;
    }

    private void getInfos() {


        client = HttpRestClient.getInstance(getActivity());
        // This fragment is passed as the callback for the contact answer.
        client.getCandidateInfos(getActivity(), "/contact", new CandidateContactResponseHandler(this, getActivity()));

    }

    @Override
    public void onSuccess(Contact remotecontact) {
        contact = remotecontact;

        // Stored locally first, so a later failed request can fall back to this contact.
        CandidateDataManager.setContact(remotecontact, getActivity());
        initiateContact();
    }

    private void initiateContact() {
        // Each existing page gets the contact; a page not yet created receives none from here.
        if (fragmentMenu != null)
            fragmentMenu.addContact(contact);
        if (fragmentInterview != null)
            fragmentInterview.addContact(contact);
    }

    @Override
    public void onFailure() {
        // Uses the contact saved on the device when the request fails.
        contact = CandidateDataManager.getContactInfos(getActivity());
        initiateContact();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The title is set only when the host is an AppCompatActivity. Setting it in onResume
        // restores it each time the screen comes back.
        if (getActivity() instanceof AppCompatActivity)
            Utils.setActionBarTitle(getActivity(),
                    ((AppCompatActivity) getActivity()).getSupportActionBar(),
                    R.string.title_main_candidate);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resets both tab titles from resources after a configuration change. They use the same
        // strings as getPageTitle for positions 0 and 1.
        tabLayout.getTabAt(0).setText(getActivity().getString(R.string.tab_candidate_options));
        tabLayout.getTabAt(1).setText(getActivity().getString(R.string.tab_candidate_interviews));
    }

    /**
     * Methode d'initialisation des onglet du TabLayout
     *
     * @param rootView
     */
    private void InitializeTabLayout(View rootView) {

        tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_candidate_menu_tab_layout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.fragment_candidate_menu_pager);
        // The child fragment manager makes the two pages children of this fragment.
        adapter = new SectionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // setupWithViewPager builds the tabs from the adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);

    }

    /******************
     * * ViewPager Adapter
     * *******************/
    public class SectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * Private, so only the enclosing fragment creates the adapter.
         */
        private SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both pages are CandidateFragment instances, told apart by the
         * "com.torsafen.isCandidateMenu" argument: true for the first tab, false for any other.
         * FragmentPagerAdapter calls this only when no fragment with that page's tag exists yet;
         * instantiateItem also sets the two fields for a page the manager kept.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();

            switch (position) {
                case 0:
                    fragmentMenu = CandidateFragment.newInstance(listener);
                    bundle.putBoolean("com.torsafen.isCandidateMenu", true);
                    fragmentMenu.setArguments(bundle);
                    fragment = fragmentMenu;
                    break;
                default:
                    // Every position other than 0 builds the interviews page; with a count of 2
                    // that means position 1.
                    fragmentInterview = CandidateFragment.newInstance(listener);
                    bundle.putBoolean("com.torsafen.isCandidateMenu", false);
                    fragmentInterview.setArguments(bundle);
                    fragment = fragmentInterview;
                    break;
            }
            return fragment;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps the tag and the field of the fragment held by the manager, whether it was just
            // created or reused.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

            switch (position) {
                case 0:
                    // Besides the tag, the field is reassigned so initiateContact reaches the page
                    // the manager actually shows.
                    firstTag = createdFragment.getTag();
                    fragmentMenu = (CandidateFragment) createdFragment;
                    break;
                case 1:
                    secondTag = createdFragment.getTag();
                    fragmentInterview = (CandidateFragment) createdFragment;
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
            switch (position) {
                case 0:
                    // Position 0 is titled with the options string and every other position with
                    // the interviews string, matching the tab order in getItem.
                    title = getActivity().getString(R.string.tab_candidate_options);
                    break;

                default:
                    title = getActivity().getString(R.string.tab_candidate_interviews);
                    break;
            }

            return title;
        }
    }
}
