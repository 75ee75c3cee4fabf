package com.torsafen.activity;

import android.support.v4.app.Fragment;

import com.torsafen.R;
import com.torsafen.fragment.smartphone.CursusTabFragment;

/**
 * Phone screen of the candidate's degrees, trainings and accreditations.
 */
public class CursusActivity extends CandidateSectionActivity {

    @Override
    protected Fragment newFragment() {
        return CursusTabFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return R.string.title_section_formation;
    }
}
