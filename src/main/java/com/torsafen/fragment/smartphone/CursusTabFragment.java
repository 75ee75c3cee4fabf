/*
 * Shows the candidate's course history on phones as three tabs (degrees, formations,
 * accreditations), all built from one Cursus object. Creating the view sends a "/cursus" request.
 * The success callback keeps the server's Cursus, and the failure callback loads the copy from
 * CandidateDataManager. Only after that is the ViewPager set up, because the adapter's constructor
 * and its pages read the cursus field. Each page gets the whole Cursus as a Parcelable argument
 * under its own key.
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
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.callback.CandidateCursusCallback;
import com.torsafen.fragment.AccreditationFragment;
import com.torsafen.fragment.DegreeFragment;
import com.torsafen.fragment.FormationFragment;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateCursusResponseHandler;

import java.util.ArrayList;

/**
 * Fragment représentant l'onglet "Formation" de l'écran "Profil" sur Smartphone.
 */
public class CursusTabFragment extends Fragment implements CandidateCursusCallback {

    /**
     * Tags of the three pages as held by the child fragment manager, set in instantiateItem.
     */
    private String firstTag;
    private String secondTag;
    private String thirdTag;
    private HttpRestClient client;
    private View rootView;
    /**
     * Null until a callback runs. SectionPagerAdapter reads it in its constructor, so the adapter
     * must not be built before an answer.
     */
    private Cursus cursus;

    //*************
    //* Initialisation du fragment / Initialisation des données *
    //*************
    /**
     * Methode constructeur CursusTabFragment
     *
     * @return
     */
    public static CursusTabFragment newInstance() {

        return new CursusTabFragment();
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

        rootView = inflater.inflate(R.layout.fragment_cursus_tab, container, false);

        // The request is sent on each creation, also from saved state, as the pager is set up by
        // the callbacks.
        getInfos();
        return rootView;
    }

    private void getInfos() {


        client = HttpRestClient.getInstance(getActivity());
        // This fragment is passed as the callback for the cursus answer.
        client.getCandidateInfos(getActivity(), "/cursus", new CandidateCursusResponseHandler(this, getActivity()));

    }


    private void initializeTabLayout(View rootView) {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.content_formation_tab_layout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.content_formation_view_pager);
        // The child fragment manager makes the three pages children of this fragment.
        viewPager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onSuccess(Cursus remoteCursus) {
        // A screen left before the answer has nothing more to show.
        if (!isAdded()) return;
        // Stored before initializeTabLayout, which builds the adapter that reads this field.
        cursus = remoteCursus;

        initializeTabLayout(rootView);

    }

    @Override
    public void onFailure() {
        if (!isAdded()) return;
        // Uses the cursus saved on the device when the request fails.
        cursus = CandidateDataManager.getCursus(getActivity());
        initializeTabLayout(rootView);
    }

    /******************
     * * ViewPager Adapter
     * *******************/
    public class SectionPagerAdapter extends FragmentPagerAdapter {

        private SectionPagerAdapter(FragmentManager fm) {
            super(fm);
            // A cursus without deleted items gets an empty list; a local copy keeps those still
            // to send.
            if (cursus.getDeletedItems() == null) {
                // Guarantees the deleted-items list is non-null before any page receives the
                // Cursus.
                cursus.setDeletedItems(new ArrayList<>());
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A new Bundle for each page, so each fragment gets its own arguments.
            Bundle args = new Bundle();
            Fragment fragment;

            switch (position) {
                case 0:
                    DegreeFragment degreeFragment = DegreeFragment.newInstance();
                    fragment = degreeFragment;
                    // Each page reads the same Cursus under its own key: "degrees", "formations"
                    // or "accreditation".
                    args.putParcelable("degrees", cursus);
                    degreeFragment.setArguments(args);
                    break;

                case 1:
                    FormationFragment formationFragment = FormationFragment.newInstance();
                    args.putParcelable("formations", cursus);
                    formationFragment.setArguments(args);
                    fragment = formationFragment;
                    break;

                // With a count of 3 the default branch is position 2, the accreditation page.
                default:
                    AccreditationFragment accreditationFragment = AccreditationFragment.newInstance();
                    args.putParcelable("accreditation", cursus);
                    accreditationFragment.setArguments(args);
                    fragment = accreditationFragment;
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
                case 2:
                    thirdTag = createdFragment.getTag();
                    break;
            }
            return createdFragment;
        }

        @Override
        public int getCount() {
            // Three pages: degree, formation and accreditation, in that order.
            return 3;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            switch (position) {
                case 0:
                    title = getString(R.string.tab_formation_degree);
                    break;
                case 1:
                    title = getString(R.string.tab_formation_formation);
                    break;
                default:
                    title = getString(R.string.tab_formation_accreditation);
                    break;
            }

            return title;
        }
    }
}
