package com.torsafen.activity;

import android.support.v4.app.Fragment;

import com.torsafen.R;
import com.torsafen.fragment.smartphone.PositionTabFragment;

/**
 * Phone screen of the candidate's current and desired position.
 */
public class PositionActivity extends CandidateSectionActivity {

    @Override
    protected Fragment newFragment() {
        return PositionTabFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return R.string.title_section_position;
    }
}
