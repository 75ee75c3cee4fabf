package com.torsafen.activity;

import android.support.v4.app.Fragment;

import com.torsafen.R;
import com.torsafen.fragment.SkillsFragment;

/**
 * Phone screen of the candidate's skills.
 */
public class SkillsActivity extends CandidateSectionActivity {

    @Override
    protected Fragment newFragment() {
        return SkillsFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return R.string.title_section_skills;
    }
}
