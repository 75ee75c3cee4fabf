package com.torsafen.fragment.smartphone;

import com.torsafen.fragment.tablet.ActuDetailsTabletFragment;

/**
 * One page of the phone news details (ActuDetailsPagerActivity): the news item as
 * ActuDetailsTabletFragment shows it, read from the same argument.
 */
public class ActuDetailsPageFragment extends ActuDetailsTabletFragment {
}
