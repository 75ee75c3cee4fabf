package com.torsafen.fragment.tablet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torsafen.R;
import com.torsafen.activity.MainActivity;
import com.torsafen.beans.Actu;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.fragment.ActusListFragment;

/**
 * 
 * Fragment used for the ActusPage Note : this fragment is used only for tablet.
 * For tablet, this page is the list and the details is on the same page in
 * another fragment
 *
 */

public class ActusTabletFragment extends Fragment implements
        MainActivity.OnActuItemSelectedOnTabletListener {

    /**
     * Last Actu picked in the list. The share action reads its link.
     */
    private Actu actuSelected;

    public static ActusTabletFragment newInstance() {
        ActusTabletFragment fragment = new ActusTabletFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_actus_tablet,
                container, false);

        Fragment fragment = ActusListFragment.newInstance();

        // A new list shows no item yet: the previous selection is no longer shared.
        this.actuSelected = null;
        setHasOptionsMenu(false);

        // Child fragments, so the list and the details go with this screen when the drawer
        // shows another one.
        this.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container_fragment_list, fragment)
                .commit();

        return rootView;
    }

    @Override
    public void onActuItemSelectedOnTablet(Actu actu) {
        this.actuSelected = actu;

        // The share menu appears only after a first selection, so the share action has an
        // actuSelected to use.
        if (!hasOptionsMenu()) {
            setHasOptionsMenu(true);
        }

        ActuDetailsTabletFragment fragment = ActuDetailsTabletFragment
                .newInstance(actu);

        // Each selection replaces the previous detail fragment in the same container.
        this.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container_fragment_details, fragment)
                .commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_actu_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;

        if (item.getItemId() == R.id.action_share) {
            share(getActivity(), actuSelected);
            success = true;
        } else {
            // Other items fall back to the default handling.
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    /**
     * Shares the link of a news item; the phone's news pager shares its page the same way.
     */
    public static void share(Context context, Actu actu) {
        // ACTION_SEND through a chooser lets the user pick any app that accepts plain text.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        Resources resources = context.getResources();

        emailIntent.setType("text/plain");

        // text
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                resources.getString(R.string.share_actus_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                resources.getString(R.string.share_actus_body)
                        + actu.getLink());

        // title of the chooser view
        context.startActivity(Intent.createChooser(emailIntent,
                resources.getString(R.string.share_actus_subject)));

        CountlyUtils.recordClassicalCountlyEvent(context,
                "News Shared");
    }

}
