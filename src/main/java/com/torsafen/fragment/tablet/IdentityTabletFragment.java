/*
 * Shows the candidate's identity on tablets in two panes, the main identity and the additional
 * information. A first creation requests "/identity"; onSuccess takes the server's Identity, and
 * onFailure reads the one kept by CandidateDataManager. Either callback then replaces both panes
 * in one child transaction, each pane getting the whole Identity. onPause hands the current
 * Identity to CandidateDataManager.updateRemoteIdentity, whichever source it came from.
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
import com.torsafen.beans.candidate.Identity;
import com.torsafen.callback.CandidateIdentityCallback;
import com.torsafen.fragment.IdentityFragment;
import com.torsafen.fragment.IdentityMoreInfoFragment;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateIdentityResponseHandler;

/**
 * 
 * Fragment used to have the Identity for candidate (for vousEOLIA)
 *
 */
public class IdentityTabletFragment extends Fragment implements
        CandidateIdentityCallback {

    private HttpRestClient client;

    /**
     * Null until a callback has run; onPause passes it on as it stands.
     */
    private Identity profile;

    public static IdentityTabletFragment newInstance() {
        IdentityTabletFragment fragment = new IdentityTabletFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_identity_tablet,
                container, false);

        // Only on a first creation; restored panes come back from the child fragment manager, so
        // no new request is made.
        if (null == savedInstanceState) {
            getInfos();
        }

        return rootView;
    }

    private void getInfos() {
        this.client = HttpRestClient.getInstance(getActivity());

        this.client.getCandidateInfos(getActivity(),
                "/identity",
                new CandidateIdentityResponseHandler(this, getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs on every pause, including one that comes before any answer.
        CandidateDataManager.updateRemoteIdentity(getActivity(), profile);
    }

    @Override
    public void onSuccess(Identity remoteIdentity) {
        // A screen left before the answer has nothing more to show.
        if (!isAdded()) return;
        this.profile = remoteIdentity;

        initializeScreen();
    }

    @Override
    public void onFailure() {
        if (!isAdded()) return;
        // on recherche en local
        this.profile = CandidateDataManager.getIdentity(getActivity());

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
        // the same Identity.
        Bundle bundle = new Bundle();

        IdentityFragment fragment = IdentityFragment.newInstance();
        bundle.putParcelable("identity", this.profile);
        fragment.setArguments(bundle);

        IdentityMoreInfoFragment fragmentMoreInfo = IdentityMoreInfoFragment
                .newInstance();
        bundle.putParcelable("identity_more_info",
                this.profile);
        fragmentMoreInfo.setArguments(bundle);

        // replace: a second answer takes the place of the panes shown, as each pane has
        // its own container.
        fragmentTransaction.replace(R.id.fragment_identity_tablet_first_container,
                fragment);

        fragmentTransaction
                .replace(R.id.fragment_identity_tablet_container_more_info,
                        fragmentMoreInfo);
        // Allows the commit after state has been saved, since the answer can come at any moment; a
        // change made then is not kept on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
