package com.torsafen.activity;

import android.support.v4.app.Fragment;

import com.torsafen.R;
import com.torsafen.fragment.smartphone.IdentityTabFragment;

/**
 * Phone screen of the candidate's profile: identity and more information.
 */
public class ProfileActivity extends CandidateSectionActivity {

    @Override
    protected Fragment newFragment() {
        return IdentityTabFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return R.string.title_section_profile;
    }
}
