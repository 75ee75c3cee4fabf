package com.torsafen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.torsafen.R;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.utils.GlobalVariables;
import com.torsafen.utils.Utils;

/**
 * Phone screen of one section of the candidate file: hosts the section's fragment under its title,
 * with Up going back to the candidate menu.
 */
public abstract class CandidateSectionActivity extends AppCompatActivity {

    /**
     * The fragment shown for this section.
     */
    protected abstract Fragment newFragment();

    /**
     * The string resource of the section title.
     */
    protected abstract int getTitleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_section);

        // Same flags as MainActivity sets, as this screen can be restored without it.
        GlobalVariables.getInstance().setCandidateFilereadOnly(CandidateDataManager.isCandidateFileReadOnly(this));
        GlobalVariables.getInstance().setTablet(getResources().getBoolean(R.bool.isTablet));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Utils.setActionBarTitle(this, actionBar, getTitleId());
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.candidate_section_container, newFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
