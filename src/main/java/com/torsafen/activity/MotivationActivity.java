package com.torsafen.activity;

import android.support.v4.app.Fragment;

import com.torsafen.R;
import com.torsafen.fragment.MotivationFragment;

/**
 * Phone screen of the candidate's motivations.
 */
public class MotivationActivity extends CandidateSectionActivity {

    @Override
    protected Fragment newFragment() {
        return MotivationFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return R.string.title_section_motivation;
    }
}
