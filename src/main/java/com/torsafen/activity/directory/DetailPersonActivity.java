/*
 * Shows one directory person passed in as a parcelable extra and hides each detail row whose value
 * is null or empty. The remaining rows become actions: tapping the phone or mobile row opens the
 * dialer, and tapping the email row opens an email chooser. The floating button opens
 * UpdateProfileActivity with the same person when the caller set the modify flag; otherwise it
 * hands a prefilled contact-insert intent to the system. onCreate reads the extras, then
 * inflateView caches the views before initializeView fills them and attaches listeners, so that
 * order must be kept.
 */
package com.torsafen.activity.directory;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.Actu;
import com.torsafen.beans.Person;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.utils.Utils;

import ly.count.android.sdk.Countly;

public class DetailPersonActivity extends AppCompatActivity {

    private static final String TAG = DetailPersonActivity.class.getSimpleName();

    // Variable keys to transmit through intents.
    public static final String ARG_PERSON_SELECTED = "com.torsafen.personSelected";
    /**
     * Read in onCreate with a default of false, so a caller that omits it gets the mode where the
     * button saves to device contacts.
     */
    public static final String ARG_PERSON_CAN_BE_MODIFIED = "com.torsafen.canBeModified";

    /**
     * Null when the extra is missing; initializeView then fills no rows and attaches no click
     * listeners.
     */
    private Person personSelected;
    private boolean canBeModified;

    private TextView name, place, job, phone, mobile, email;
    private FloatingActionButton buttonSave;
    /**
     * Built in initializeView and reused by saveContact as the new contact's name.
     */
    private String fullName;

    private LinearLayout phoneArea, mobileArea, emailArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_person);

        Intent intent = getIntent();
        if(intent != null) {
            // The class loader must be set before the parcelable extra is read on the next line,
            // because it is used to unparcel the extras.
            intent.setExtrasClassLoader(Actu.class.getClassLoader());
            personSelected = getIntent().getParcelableExtra(ARG_PERSON_SELECTED);

            canBeModified = getIntent().getBooleanExtra(ARG_PERSON_CAN_BE_MODIFIED, false);
        }
        else {
            Utils.displayToast(this, R.string.error_open_person_detail);
            finish();
        }

        // Countly
        CountlyUtils.recordClassicalCountlyEvent(this, "Details Contact View Opened");
        // end of countly

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        inflateView();
        initializeView();
    }

    private void inflateView() {
        name = (TextView) findViewById(R.id.name_detail_person);
        place = (TextView) findViewById(R.id.place_detail_person);
        job = (TextView) findViewById(R.id.job_detail_person);
        phone = (TextView) findViewById(R.id.phone_detail_person);
        mobile = (TextView) findViewById(R.id.mobile_detail_person);
        email = (TextView) findViewById(R.id.email_detail_person);

        // The button save/edit on this activity.
        buttonSave = (FloatingActionButton) findViewById(R.id.fab_save_person);

        // The clickable areas for the phone number, mobile number and email.
        phoneArea = (LinearLayout) findViewById(R.id.person_phone_area);
        mobileArea = (LinearLayout) findViewById(R.id.person_mobile_area);
        emailArea = (LinearLayout) findViewById(R.id.person_email_area);
    }

    /**
     * Sets the text when it is non-null and non-empty; otherwise it collapses the whole row with
     * GONE so that the row takes no space and cannot be tapped. A filled row keeps whatever
     * visibility the layout gave it.
     */
    private void hideOrFill(TextView textView, String text, View associatedArea) {
        if(text != null && !text.isEmpty()) {
            textView.setText(text);
        }
        else {
            associatedArea.setVisibility(View.GONE);
        }
    }

    private void initializeView() {
        if(canBeModified) {
            buttonSave.setImageResource(R.drawable.ic_edit_white_48dp);
        }

        if(personSelected != null) {
            // Last name, a space, then first name: name "A" and first name "B" give "A B".
            fullName = personSelected.getName() + " " + personSelected.getFirstname();

            hideOrFill(name, fullName, findViewById(R.id.person_name_area));
            hideOrFill(place, personSelected.getPlace(), findViewById(R.id.person_place_area));
            hideOrFill(job, personSelected.getJob(), findViewById(R.id.person_job_area));
            // This is the same view id as phoneArea, so hiding it here also hides the row whose
            // listener is set below.
            hideOrFill(phone, personSelected.getPhone(), findViewById(R.id.person_phone_area));
            hideOrFill(mobile, personSelected.getMobilePhone(), mobileArea);
            hideOrFill(email, personSelected.getEmail(), emailArea);

            // Set onclick on the save button.
            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(canBeModified) {
                        updateProfile();
                    }
                    else {
                        saveContact();
                    }
                }
            });

            // Set onclick on the mobile or phone number field to call the person.
            phoneArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read from the person on each tap, and a row hidden by
                    // hideOrFill receives no taps, so an empty number is not dialled from here.
                    callPerson(personSelected.getPhone());
                }
            });

            mobileArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callPerson(personSelected.getMobilePhone());
                }
            });

            // Set onclick on the email area to send a mail to the corresponding person.
            emailArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEmail(personSelected.getEmail());
                }
            });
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

    private void updateProfile() {
        Intent intent = new Intent(DetailPersonActivity.this, UpdateProfileActivity.class);
        // REORDER_TO_FRONT brings an existing UpdateProfileActivity in this task to the front
        // instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(UpdateProfileActivity.ARG_PROFILE_TO_UPDATE, personSelected);
        startActivity(intent);
    }

    /**
     * Helper Method to save the current contact with its informations on the contact list of the device.
     */
    private void saveContact() {
        // ACTION_INSERT with the raw-contact type opens the system's new-contact editor prefilled
        // with these extras; the user still confirms the save.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(Contacts.Intents.Insert.NAME, fullName);

        // Each field is added only when non-empty, so the editor shows no blank entries. These
        // checks expect the getters to return non-null values.
        if(!personSelected.getEmail().isEmpty()) {
            intent.putExtra(Contacts.Intents.Insert.EMAIL, personSelected.getEmail())
                  .putExtra(Contacts.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }

        if(!personSelected.getPhone().isEmpty()) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, personSelected.getPhone())
                  .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        }

        if(!personSelected.getMobilePhone().isEmpty()) {
            // The mobile number goes in the secondary phone slot, typed as work mobile, which
            // leaves the primary slot for the work phone.
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, personSelected.getMobilePhone())
                  .putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        }

        if(!personSelected.getJob().isEmpty()) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, personSelected.getJob());
        }

        if(!personSelected.getPlace().isEmpty()) {
            // The person's place is stored as the contact's company.
            intent.putExtra(Contacts.Intents.Insert.COMPANY, personSelected.getPlace());
        }

        startActivity(intent);
    }

    /**
     * Helper Method to call the specified number through an Intent.
     *
     * @param number The number to call.
     */
    private void callPerson(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, so "0123" becomes
        // "tel:0123"; the user must still press call.
        intent.setData(Uri.parse("tel:"+ number));
        startActivity(intent);
    }

    /**
     * Helper Method to send an email from the current application with the specified email to it.
     *
     * @param email The email to which the email will be sent.
     */
    private void sendEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});

        try {
            // If no app can take the intent, the caught exception is logged and a toast tells the
            // user that no email client is installed.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_email)));
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "exception", ex);
            Utils.displayToast(this, R.string.no_email_clients_installed);
        }
    }
}
