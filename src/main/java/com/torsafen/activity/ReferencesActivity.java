package com.torsafen.activity;

import android.support.v4.app.Fragment;

import com.torsafen.R;
import com.torsafen.fragment.ReferencesFragment;

/**
 * Phone screen of the candidate's professional references.
 */
public class ReferencesActivity extends CandidateSectionActivity {

    @Override
    protected Fragment newFragment() {
        return ReferencesFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return R.string.title_section_references;
    }
}
