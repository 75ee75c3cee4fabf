/*
 * Shows the candidate screen: the candidate's name, a collapsible contact card, and a list that
 * holds either a menu of profile sections or the candidate's interviews, chosen by the
 * isCandidateMenu argument. On view creation HttpRestClient is asked for "/identity" and, in
 * interview mode, also for "/interviews", with this fragment passed to the response handlers as
 * their callback. Successful answers fill the name or rebuild the list; onFailure falls back to
 * the data cached by CandidateDataManager. A tap on a menu item opens that section as a fragment
 * handed to the IFragmentChangeListener on tablets, or as its own activity on phones.
 */
package com.torsafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.activity.CursusActivity;
import com.torsafen.activity.LanguageActivity;
import com.torsafen.activity.MotivationActivity;
import com.torsafen.activity.PositionActivity;
import com.torsafen.activity.ProfileActivity;
import com.torsafen.activity.ReferencesActivity;
import com.torsafen.activity.SkillsActivity;
import com.torsafen.adapter.CandidateInterviewsAdapter;
import com.torsafen.adapter.CandidateOptionsMenuAdapter;
import com.torsafen.beans.candidate.Contact;
import com.torsafen.beans.candidate.Identity;
import com.torsafen.beans.candidate.Interview;
import com.torsafen.beans.candidate.Interviews;
import com.torsafen.callback.CandidateIdentityCallback;
import com.torsafen.callback.CandidateInterviewsCallback;
import com.torsafen.fragment.tablet.CursusTabletFragment;
import com.torsafen.fragment.tablet.IdentityTabletFragment;
import com.torsafen.fragment.tablet.PositionTabletFragment;
import com.torsafen.listener.ICandidateMenuListener;
import com.torsafen.listener.IFragmentChangeListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateIdentityResponseHandler;
import com.torsafen.responsehandler.CandidateInterviewsResponseHandler;
import com.torsafen.utils.DividerItemDecoration;
import com.torsafen.utils.Utils;

import java.util.Collections;
import java.util.List;

public class CandidateFragment extends Fragment implements ICandidateMenuListener,
        CandidateInterviewsCallback, CandidateIdentityCallback {


    /**
     * Argument read in onCreate: true shows the section menu; false or missing shows the
     * interviews.
     */
    public static final String ARG_IS_CANDIDATE_MENU = "com.torsafen.isCandidateMenu";

    private RecyclerView recyclerView;
    private IFragmentChangeListener listener;
    /**
     * Filled by onSuccess(Interviews) or from the cache in onFailure, and sorted in place by
     * initiateRecyclerView.
     */
    private List<Interview> interviews;
    private Identity identity;
    /**
     * Holds a CandidateOptionsMenuAdapter in menu mode or a CandidateInterviewsAdapter in
     * interview mode; null until the list is first set up.
     */
    private RecyclerView.Adapter adapter;
    /**
     * textIfEmptyList and emptyListText are bound to the same view id, but textIfEmptyList is only
     * set in menu mode.
     */
    private TextView textIfEmptyList, emptyListText, labelContact, chevron, contactName, contactTel, contactMail, candidateName;
    private boolean isCandidateMenu;
    private LinearLayout layoutChevron, contactLayout;
    private ScrollView scrollView;
    private ImageView iconChevron;
    private HttpRestClient client;
    public static final String ARG_CONTACT = "com.torsafen.contact";

    private Contact contact;

    private static final long CONFIGURATION_CHANGED_DELAY = 100L;
    private static final String LOGTAG = CandidateFragment.class.getCanonicalName();



    public CandidateFragment() { }

    /**
     * The listener lives in a field, not in the arguments, so only instances built here have it;
     * onCreate takes the parent fragment instead when the system rebuilds one. The tablet branch
     * of onClickItemMenu relies on it.
     */
    public static CandidateFragment newInstance(IFragmentChangeListener listener) {
        CandidateFragment fragment = new CandidateFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the flag keeps its default false, so the fragment shows interviews.
        if (getArguments() != null)
            isCandidateMenu = getArguments().getBoolean(ARG_IS_CANDIDATE_MENU);
        // Restored by the system, the fragment is rebuilt without the listener: the tablet screen
        // that holds it is that listener.
        if (listener == null && getParentFragment() instanceof IFragmentChangeListener) {
            listener = (IFragmentChangeListener) getParentFragment();
        }
    }

    /**
     * Use this method to fill the contact details
     *
     * @param contact
     */
    public void addContact(Contact contact) {
        // The contact is stored even when the views are not bound yet; in that case
        // initializeContactCard fills nothing.
        this.contact = contact;
        initializeContactCard();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_candidate, container, false);
        // Views must be bound before initiateRecyclerView or any network answer touches them.
        inflateViews(rootView);

        // Set the adapter
        if (isCandidateMenu) {
            // Menu mode needs no server data, so its list is built at once; interview mode waits
            // for the answer.
            initiateRecyclerView();
        }

        // Fetch the candidate infos from the API
        getInfos();


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Scroll back to the top of the screen
        if (scrollView != null)
            scrollView.scrollTo(0, 0);
    }


    /**
     * Get user infos from API
     */
    private void getInfos() {
        // Kept in the field because getCandidateInfo uses it, so this assignment must come before
        // that call.
        client = HttpRestClient.getInstance(getActivity());
        // Interviews are requested only in interview mode; the identity is requested in both
        // modes.
        if (!isCandidateMenu) {
            client.getCandidateInfos(getActivity(), "/interviews", new CandidateInterviewsResponseHandler(this, getActivity()));
        }
        getCandidateInfo();
    }


    /**
     * Get current candidate infos from API
     */
    private void getCandidateInfo() {
        // The path suffix selects the resource; the handler gets this fragment as its
        // CandidateIdentityCallback.
        client.getCandidateInfos(getActivity(), "/identity", new CandidateIdentityResponseHandler(this, getActivity()));
    }


    /**
     * Initialize the contact Card
     */
    private void initializeContactCard() {
        // contactName is null until inflateViews has run; the phone and mail views are bound in
        // the same pass.
        if (contact != null && contactName != null) {
            contactName.setText(contact.getFirstName() + " " + contact.getName());
            contactTel.setText(contact.getPhone());
            contactMail.setText(contact.getMail());
        }
    }


    @Override
    public void onFailure() {
        // An answer that comes after the user has left the screen has nothing left to show.
        if (!isAdded()) return;
        // Falls back to the identity and interviews cached by CandidateDataManager.
        identity = CandidateDataManager.getIdentity(getActivity());
        interviews = CandidateDataManager.getInterviews(getActivity()).getListe();
        if (identity != null && candidateName != null) {
            // The cached name is shown as stored, without the case changes that onSuccess applies.
            candidateName.setText(identity.getFirstName() + " " + identity.getName());
        }
        // Runs in both modes; in menu mode it builds the menu adapter again.
        initiateRecyclerView();
    }



    /**
     * Inflate views for the candidate card, contact card
     *
     * @param rootView
     */
    private void inflateViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_candidate_options_list);
        scrollView = (ScrollView) rootView.findViewById(R.id.fragment_candidate_scrollView);

        labelContact = (TextView) rootView.findViewById(R.id.fragment_candidate_label_my_contact);
        chevron = (TextView) rootView.findViewById(R.id.fragment_candidate_chevron);

        contactName = (TextView) rootView.findViewById(R.id.fragment_candidate_label_contact_name);

        emptyListText = (TextView) rootView.findViewById(R.id.fragment_candidate_text_empty_list);
        contactTel = (TextView) rootView.findViewById(R.id.fragment_candidate_label_contact_tel);
        contactMail = (TextView) rootView.findViewById(R.id.fragment_candidate_label_contact_mail);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.layoutContactInfos);
        candidateName = (TextView) rootView.findViewById(R.id.fragment_candidate_text_name_candidate);
        // The label and chevron text are set again from resources in onConfigurationChanged, so
        // they follow the new configuration.
        labelContact.setText(R.string.myContactLabel);
        layoutChevron = (LinearLayout) rootView.findViewById(R.id.cardview_my_contact_layout_chevron);
        iconChevron = (ImageView) rootView.findViewById(R.id.fragment_candidate_chevron_down);


        // Used only in menu mode, and only on phones, by onConfigurationChanged.
        if (isCandidateMenu) {
            textIfEmptyList = (TextView) rootView.findViewById(R.id.fragment_candidate_text_empty_list);
        }

        // The chevron starts on "close", which matches a card that is shown open.
        chevron.setText(R.string.close);
        layoutChevron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only GONE counts as closed: GONE becomes VISIBLE with "close" and the up arrow;
                // VISIBLE or INVISIBLE becomes GONE with "open" and the down arrow.
                if (contactLayout.getVisibility() == View.GONE) {
                    contactLayout.setVisibility(View.VISIBLE);
                    chevron.setText(R.string.close);
                    iconChevron.setImageResource(R.drawable.ic_chevron_up);
                } else {
                    contactLayout.setVisibility(View.GONE);
                    chevron.setText(R.string.open);
                    iconChevron.setImageResource(R.drawable.ic_chevron_down);
                }

            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        labelContact.setText(R.string.myContactLabel);

        // The chevron text is derived again from the card's current visibility, so the open or
        // closed state carries through the change.
        if (contactLayout.getVisibility() == View.VISIBLE) {
            chevron.setText(R.string.close);
        } else {
            chevron.setText(R.string.open);
        }

        if (isCandidateMenu) {
            // only reset the empty list text on phones
            if (!getActivity().getResources().getBoolean(R.bool.isTablet)) {
                textIfEmptyList.setText(R.string.fragment_candidate_empty_list);
            }
        }
        // Rebinds every row so it picks up resources for the new configuration.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Runs from onCreateView in menu mode and again from onSuccess(Interviews) and onFailure, so
     * each step must hold up when repeated.
     */
    private void initiateRecyclerView() {
        Context context = getActivity();

        // The list size does not depend on its contents, so the RecyclerView can skip measuring it
        // again.
        recyclerView.setHasFixedSize(true);
        // A second run (an answer after the menu, or after the other answer) keeps the one divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        if (isCandidateMenu) {
            adapter = new CandidateOptionsMenuAdapter(this);
            recyclerView.setAdapter(adapter);
        } else {
            if (interviews != null && interviews.size() > 0) {
                // Sorts the interviews list in place by the natural order of Interview.
                Collections.sort(interviews);
                adapter = new CandidateInterviewsAdapter(context, interviews);
                recyclerView.setAdapter(adapter);
                // An earlier run without interviews may have hidden the list.
                emptyListText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // A null or empty list shows the empty text and hides the RecyclerView.
                emptyListText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClickItemMenu(int position) {
        synchronized (String.class) {
            // Both branches map positions 0 to 5 to the same sections in the same order; any other
            // position opens the references section.
            if (getActivity().getResources().getBoolean(R.bool.isTablet)) {
                Fragment fragment;

                switch (position) {
                    case 0:
                        fragment = IdentityTabletFragment.newInstance();
                        break;
                    case 1:
                        fragment = PositionTabletFragment.newInstance();
                        break;
                    case 2:
                        fragment = CursusTabletFragment.newInstance();
                        break;
                    case 3:
                        fragment = SkillsFragment.newInstance();
                        break;
                    case 4:
                        fragment = LanguageFragment.newInstance();
                        break;
                    case 5:
                        fragment = MotivationFragment.newInstance();
                        break;
                    default:
                        fragment = ReferencesFragment.newInstance();
                        break;
                }

                // listener comes from newInstance or, after a system restore, from the parent
                // fragment in onCreate.
                listener.changeContent(fragment);
            } else {
                Intent intent;
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), ProfileActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), PositionActivity.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), CursusActivity.class);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), SkillsActivity.class);
                        break;
                    case 4:
                        intent = new Intent(getActivity(), LanguageActivity.class);
                        break;
                    case 5:
                        intent = new Intent(getActivity(), MotivationActivity.class);
                        break;
                    default:
                        intent = new Intent(getActivity(), ReferencesActivity.class);
                        break;
                }

                // Started from the host activity, so the section opens as a new activity screen.
                getActivity().startActivity(intent);
            }


            // TODO: find a better way to set as running a clicked option menu
            ((CandidateOptionsMenuAdapter) adapter).setSelectedItem(position);
            // Redraws all rows so the highlight moves to the tapped position.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onSuccess(Identity response) {
        // Answers that arrive after the fragment is detached are dropped, because getActivity
        // would be null then.
        if (!isAdded()) return;
        identity = response;
        // The first name gets a capital first letter and the surname is upper-cased; the two are
        // joined with one space.
        String formattedFirstName = Utils.formatStringWithFirstLetterUpperCase(identity.getFirstName());
        candidateName.setText(String.format("%s %s", formattedFirstName, identity.getName().toUpperCase()));
    }

    @Override
    public void onSuccess(Interviews response) {
        if (!isAdded()) return;
        // The whole response is cached so that onFailure can show these interviews later.
        interviews = response.getListe();
        CandidateDataManager.setInterviews(response, getActivity());

        initiateRecyclerView();
    }
}
