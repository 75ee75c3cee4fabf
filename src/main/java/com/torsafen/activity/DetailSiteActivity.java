package com.torsafen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.Site;

import ly.count.android.sdk.Countly;

/**
 * Shows one site of the map read-only: name, address, city, country, phone and fax. Empty
 * values are hidden, and a tap on the phone number opens the dialer.
 */
public class DetailSiteActivity extends AppCompatActivity {

    // Variable key to transmit through intents.
    public static final String ARG_SITE_SELECTED = "com.torsafen.siteSelected";

    private Site siteSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_site);

        Intent intent = getIntent();
        intent.setExtrasClassLoader(Site.class.getClassLoader());
        siteSelected = intent.getParcelableExtra(ARG_SITE_SELECTED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        if (siteSelected != null) {
            hideOrFill(R.id.name_detail_site, siteSelected.getName(), R.id.name_detail_site);
            hideOrFill(R.id.adress1_detail_site, siteSelected.getAdress1(), R.id.adress1_detail_site);
            hideOrFill(R.id.adress2_detail_site, siteSelected.getAdress2(), R.id.adress2_detail_site);
            hideOrFill(R.id.adress3_detail_site, siteSelected.getAdress3(), R.id.adress3_detail_site);
            hideOrFill(R.id.city_detail_site, siteSelected.getCity(), R.id.city_detail_site);
            hideOrFill(R.id.country_detail_site, siteSelected.getCountryComplete(), R.id.country_detail_site);
            hideOrFill(R.id.phone_detail_site, siteSelected.getPhone(), R.id.site_phone_area);
            hideOrFill(R.id.fax_detail_site, siteSelected.getFax(), R.id.site_fax_area);

            // Set onclick on the phone number field to call the site.
            findViewById(R.id.site_phone_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in.
                    Intent dial = new Intent(Intent.ACTION_DIAL);
                    dial.setData(Uri.parse("tel:" + siteSelected.getPhone()));
                    startActivity(dial);
                }
            });
        }
    }

    /**
     * Null or empty text hides the given area (the text view itself or the area holding it).
     */
    private void hideOrFill(int textViewId, String text, int areaId) {
        if (text != null && !text.isEmpty()) {
            ((TextView) findViewById(textViewId)).setText(text);
        } else {
            findViewById(areaId).setVisibility(View.GONE);
        }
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
}
