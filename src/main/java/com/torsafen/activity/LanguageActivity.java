package com.torsafen.activity;

import android.support.v4.app.Fragment;

import com.torsafen.R;
import com.torsafen.fragment.LanguageFragment;

/**
 * Phone screen of the candidate's languages.
 */
public class LanguageActivity extends CandidateSectionActivity {

    @Override
    protected Fragment newFragment() {
        return LanguageFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return R.string.title_section_language;
    }
}
