package com.torsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.torsafen.R;
import com.torsafen.adapter.ActuPagerAdapter;
import com.torsafen.beans.Actu;
import com.torsafen.fragment.tablet.ActusTabletFragment;
import com.torsafen.utils.Utils;

import java.util.List;

import ly.count.android.sdk.Countly;

/**
 * Phone news details: one page per news item of the list, opened at the item picked; the share
 * action sends the link of the page shown.
 */
public class ActuDetailsPagerActivity extends AppCompatActivity {

    // Variable keys to transmit through intents.
    public static final String ARG_ACTUS_LIST = "com.torsafen.actusList";
    public static final String ARG_ACTU_POSITION_SELECTED = "com.torsafen.actuPositionSelected";

    private ViewPager viewPager;
    private List<Actu> actus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actu_details_pager);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Utils.setActionBarTitle(this, getSupportActionBar(), R.string.title_section_actus);
        }

        viewPager = (ViewPager) findViewById(R.id.pager_actu_details);
        showActus(getIntent());
    }

    /**
     * The activity is brought back to the front with a new list when it already exists.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showActus(intent);
    }

    private void showActus(Intent intent) {
        intent.setExtrasClassLoader(Actu.class.getClassLoader());
        actus = intent.getParcelableArrayListExtra(ARG_ACTUS_LIST);
        viewPager.setAdapter(new ActuPagerAdapter(getSupportFragmentManager(), actus));
        viewPager.setCurrentItem(intent.getIntExtra(ARG_ACTU_POSITION_SELECTED, 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart();
    }

    @Override
    protected void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;

        if (item.getItemId() == R.id.action_share) {
            ActusTabletFragment.share(this, actus.get(viewPager.getCurrentItem()));
            success = true;
        } else if (item.getItemId() == android.R.id.home) {
            // Back to the list, with the shared elements' return transition.
            supportFinishAfterTransition();
            success = true;
        } else {
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }
}
