/*
 * Shows a form prefilled from a Person passed as a parcelable extra. When the button is tapped, it
 * turns the form into an email change request sent through the user's mail app to a single fixed
 * recipient. onCreate reads the person, then inflateViewElements caches the fields and wires the
 * button, and initializeTypeface and setViewElementsContents use those cached fields, so this
 * order must hold. Nothing is written back to the Person; the edits leave the screen only in the
 * email body.
 */
package com.torsafen.activity.directory;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torsafen.R;
import com.torsafen.beans.Person;
import com.torsafen.utils.Utils;

import ly.count.android.sdk.Countly;

public class UpdateProfileActivity extends AppCompatActivity {

    public static final String ARG_PROFILE_TO_UPDATE = "com.torsafen.profileToUpdate";

    /**
     * Must be non-null when setViewElementsContents runs, since it is read there without a check,
     * and again when makeEmailContent signs the body.
     */
    private Person profileToUpdate;

    // View elements.
    private EditText lastnameEdit;
    private EditText firstnameEdit;
    private EditText jobEdit;
    private EditText phoneEdit;
    private EditText mobileEdit;
    private EditText emailEdit;
    private EditText agencyEdit;
    private EditText companyEdit;
    private EditText serviceEdit;

    private Button applyUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        if(getIntent() != null) {
            profileToUpdate = getIntent().getParcelableExtra(ARG_PROFILE_TO_UPDATE);
        }


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            Utils.setActionBarTitle(this, getSupportActionBar(), R.string.update_screen_title);
        }

        inflateViewElements();
        initializeTypeface();
        setViewElementsContents();
    }

    private void initializeTypeface() {
        Typeface typeface = Utils.loadFontRegular(this);

        lastnameEdit.setTypeface(typeface);
        firstnameEdit.setTypeface(typeface);
        jobEdit.setTypeface(typeface);
        phoneEdit.setTypeface(typeface);
        mobileEdit.setTypeface(typeface);
        emailEdit.setTypeface(typeface);
        agencyEdit.setTypeface(typeface);
        companyEdit.setTypeface(typeface);
        serviceEdit.setTypeface(typeface);

        applyUpdate.setTypeface(typeface);
    }


    private void inflateViewElements() {
        lastnameEdit = (EditText) findViewById(R.id.edit_lastname_person);
        firstnameEdit = (EditText) findViewById(R.id.edit_firstname_person);
        jobEdit = (EditText) findViewById(R.id.edit_title_person);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_person);
        mobileEdit = (EditText) findViewById(R.id.edit_mobile_person);
        emailEdit = (EditText) findViewById(R.id.edit_email_person);
        agencyEdit = (EditText) findViewById(R.id.edit_agency_person);
        companyEdit = (EditText) findViewById(R.id.edit_company_person);
        serviceEdit = (EditText) findViewById(R.id.edit_service_person);

        applyUpdate = (Button) findViewById(R.id.button_update_person);

        applyUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEmailWithDataProfileUpdate();
            }
        });
    }

    private void setViewElementsContents() {
        // Last and first names are set as they are. The other fields pass through getNotNullValue,
        // so the literal text "null" shows as an empty field.
        lastnameEdit.setText(profileToUpdate.getName());
        firstnameEdit.setText(profileToUpdate.getFirstname());
        jobEdit.setText(getNotNullValue(profileToUpdate.getJob()));
        phoneEdit.setText(getNotNullValue(profileToUpdate.getPhone()));
        mobileEdit.setText(getNotNullValue(profileToUpdate.getMobilePhone()));
        emailEdit.setText(getNotNullValue(profileToUpdate.getEmail()));
        agencyEdit.setText(getNotNullValue(profileToUpdate.getAgency()));
        companyEdit.setText(getNotNullValue(profileToUpdate.getCompany()));
        // The service field is filled from the person's site value.
        serviceEdit.setText(getNotNullValue(profileToUpdate.getSite()));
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

    /**
     * Only the exact four-letter text "null" is replaced, so "NULL" or " null" pass through
     * unchanged. s must not be null, because equals is called on it.
     */
    private String getNotNullValue(String s) {
        if(s.equals("null"))
            s = "";
        return s;
    }

    private void openEmailWithDataProfileUpdate() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Resources resources = getResources();
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"servicedesk@support.example"});
        // The subject is a string resource, which the chooser below reuses as its title.
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.update_screen_email_title));
        intent.putExtra(Intent.EXTRA_TEXT, makeEmailContent());

        startActivity(Intent.createChooser(intent, resources.getString(R.string.update_screen_email_title)));
    }

    /**
     * The body is the intro text, then nine label-value pairs in form order, then the closing
     * text. It is signed with the first and last name taken from profileToUpdate, not from the
     * edited fields. Labels and values are joined with only a space, so any line breaks between
     * pairs must come from the resource strings.
     */
    private String makeEmailContent() {
        String emailContent = getResources().getString(R.string.update_screen_email_content_1);

        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_name, lastnameEdit);
        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_firstname, firstnameEdit);
        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_job, jobEdit);
        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_phone, phoneEdit);
        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_mobile, mobileEdit);
        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_email, emailEdit);
        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_agency, agencyEdit);
        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_company, companyEdit);
        emailContent = concatStringForEmailContent(emailContent, R.string.update_screen_email_site, serviceEdit);

        emailContent = emailContent.concat(getResources().getString(R.string.update_screen_email_content_2));
        // First name comes before last name here, the reverse of DetailPersonActivity's display
        // name: first name "B" and name "A" append "B A".
        emailContent = emailContent.concat(profileToUpdate.getFirstname() + " " + profileToUpdate.getName());

        return emailContent;
    }

    /**
     * Returns emailContent plus the label, a space and the field text, so "X" with label "L:" and
     * text "42" gives "XL: 42". The text is read at call time, so it reflects the user's edits.
     */
    private String concatStringForEmailContent(String emailContent, int resId, EditText element) {
        emailContent = emailContent.concat(getResources().getString(resId));
        emailContent = emailContent.concat(" ");
        emailContent = emailContent.concat(element.getText().toString());

        return emailContent;
    }
}
