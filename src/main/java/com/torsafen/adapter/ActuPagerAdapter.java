/*
 * Supplies one ActuDetailsPageFragment per news item to a view pager, each built fresh with its
 * Actu stored as a Parcelable argument; a null list yields no pages.
 */
package com.torsafen.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torsafen.beans.Actu;
import com.torsafen.fragment.smartphone.ActuDetailsPageFragment;

import java.util.List;

public class ActuPagerAdapter extends FragmentStatePagerAdapter
{
	private List<Actu> actus;

	public ActuPagerAdapter(FragmentManager fm, List<Actu> actus)
	{
		super(fm);
		this.actus = actus;
	}

	/**
	 * Key the detail fragment must use to read its Actu back from the arguments.
	 */
	private static final String  ARG_ACTU_SELECTED     = "com.torsafen.actuSelected";

	@Override
	public Fragment getItem(int position)
	{
		Actu	    actu     = actus.get(position);
		Fragment	fragment = new ActuDetailsPageFragment();
		Bundle	    bundle   = new Bundle();
		bundle.putParcelable(ARG_ACTU_SELECTED, actu);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return actus != null ? actus.size() : 0;
	}

}
