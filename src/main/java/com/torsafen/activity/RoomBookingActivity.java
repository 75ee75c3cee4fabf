/*
 * Collects a meeting booking for one room and sends it to the booking service. The room id and
 * title come from the launching intent, the duration from radio-button clicks, the attendees from
 * a directory search screen started for a result, and the meeting subject from a text field. When
 * the book button is pressed, start and end timestamps are built from the current time plus the
 * chosen duration. The directory credentials are read from default shared preferences, and a
 * RoomBooking goes to HttpRestClient with this activity as the callback. The book button stays
 * hidden from the send until onBookingSuccess or onFailure runs.
 */
package com.torsafen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torsafen.R;
import com.torsafen.activity.directory.SearchDirectoryActivity;
import com.torsafen.adapter.AttendeeListAdapter;
import com.torsafen.beans.Person;
import com.torsafen.beans.RoomBooking;
import com.torsafen.callback.BookingCallback;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Class to deal with room booking
 */
public class RoomBookingActivity extends AppCompatActivity implements BookingCallback{

    /**
     * Activity extras ROOM_ID and ROOM_ACT_TITLE are read once in onCreate. The booking is sent
     * with the saved directory credentials; the success and failure callbacks restore the book
     * button.
     */
    private static final String TAG = RoomBookingActivity.class.getSimpleName();

    /**
     * Key of the room identifier; the value is passed unchanged to RoomBooking as the room to
     * book.
     */
    public static final String ROOM_ID = "room_id";
    /**
     * Key of the room name, which onResume shows as the action bar title.
     */
    public static final String ROOM_ACT_TITLE = "roomTitle";

     // Date format used for the booking start and end dates
    private static final String BOOKING_DATE_FORMAT = "yyyy-MM-dd'T'HH':'mm':'ssZ";

    private String mRoomId;
    private String mRoomName;

    /**
     * The same list is held by the adapter, appended to by onActivityResult and passed into each
     * RoomBooking, so the attendees on screen are the attendees that get sent.
     */
    private ArrayList<Person> attendeeList = new ArrayList<>();

    private AttendeeListAdapter attendeesAdapter;

    private EditText orderEdit;

    private Button bookingButton;

    /**
     * Minutes added to the current time to get the booking end. It stays 0 until a duration button
     * is checked, and in that case the end time equals the start time.
     */
    private int durationMinute;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_booking);

        Intent intent = getIntent();
        if (intent != null) {
            mRoomId = getIntent().getStringExtra(ROOM_ID);
            mRoomName = getIntent().getStringExtra(ROOM_ACT_TITLE);
        } else {
            finish();
        }

        orderEdit = (EditText) findViewById(R.id.arb_order_et);
        bookingButton = (Button) findViewById(R.id.arb_book_button);

        // Configure listview
        ListView attendeeListView = (ListView) findViewById(R.id.arb_attendees_lv);
        attendeesAdapter = new AttendeeListAdapter(this, attendeeList);
        attendeeListView.setAdapter(attendeesAdapter);

        initializeActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the title is set again each time the screen comes back to
        // the foreground.
        Utils.setActionBarTitle(this, getSupportActionBar(), mRoomName);
    }

    /**
     * Shortcut for actionbar
     */
    private void initializeActionBar() {
        ActionBar actionbar = getSupportActionBar();
        if (getSupportActionBar() != null) {
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Callback for radio button
     *
     * @param view View
     */
    public void onRadioButtonDurationClick(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Only the four duration ids change the value, and only when the clicked button is now
        // checked; any other view id leaves the last chosen duration in place. For example,
        // tapping the 1h button stores 60.
        switch(view.getId()) {
            case R.id.arb_duration_15m_button:
                if (checked) {
                    durationMinute = 15;
                }
                break;
            case R.id.arb_duration_30m_button:
                if (checked) {
                    durationMinute = 30;
                }
                 break;
            case R.id.arb_duration_1h_button:
                if (checked) {
                    durationMinute = 60;
                }
                break;
            case R.id.arb_duration_2h_button:
                if (checked) {
                    durationMinute = 120;
                }
                 break;
        }
    }

    /**
     * Callback for booking button
     *
     * @param view View
     */
    public void onClickBookRoom(View view) {
        String startDate = null;
        String endDate = null;

        // Get current date
        Calendar cal = Calendar.getInstance();
        // With the default locale and the device time zone, the pattern letter Z yields an offset
        // without a colon, such as +0200.
        SimpleDateFormat format = new SimpleDateFormat(BOOKING_DATE_FORMAT, Locale.getDefault());
        startDate = format.format(cal.getTime());
        // Inserts a colon two characters from the end, turning an offset like +0200 into +02:00.
        startDate = (new StringBuilder(startDate).insert(startDate.length()-2, ":")).toString();

        // Get future date
        Calendar fut = Calendar.getInstance();
        // Calendar.add carries over into hours and days, so 23:50 plus 30 minutes gives 00:20 on
        // the next day.
        fut.add(Calendar.MINUTE, durationMinute);
        endDate = format.format(fut.getTime());
        endDate = (new StringBuilder(endDate).insert(endDate.length()-2, ":")).toString();


        // Whatever the field holds is sent as-is, including an empty string.
        String meetingOrder = orderEdit.getText().toString();

        // Retrieving Universe credentials
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each value falls back to an empty string when the key is missing, and the booking is
        // sent even then.
        String usernameValue = preferences.getString("com.torsafen.directory.username", "");
        String passwordValue = preferences.getString("com.torsafen.directory.password", "");
        String domainValue = preferences.getString("com.torsafen.directory.domain", "");

        // Create RoomBooking object
        RoomBooking booking = new RoomBooking(getString(R.string.booking_body), meetingOrder, startDate, endDate, mRoomId, attendeeList);

        // Hides the book button so it cannot be pressed again while the request runs.
        setBookingRunning(true);
        // Passing this as the BookingCallback routes the result to onBookingSuccess or onFailure
        // below.
        HttpRestClient.getInstance(this).bookRoom(usernameValue, domainValue, passwordValue, booking, this);
    }


    /**
     * Opens the directory search only when username, password and domain are all non-empty; if any
     * of them is missing, the tap does nothing.
     */
    public void onClickAddAttendee(View view) {
        // Retrieving Universe credentials
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String usernameValue = preferences.getString("com.torsafen.directory.username", "");
        String passwordValue = preferences.getString("com.torsafen.directory.password", "");
        String domainValue = preferences.getString("com.torsafen.directory.domain", "");

        if (!usernameValue.equals("") && !passwordValue.equals("") && !domainValue.equals("")) {
            Intent intent = new Intent(this, SearchDirectoryActivity.class);

            // The flag and the three credentials go to the search screen, which answers through
            // onActivityResult under the same request code.
            intent.putExtra("Startactivityforresult", true);
            intent.putExtra("com.torsafen.directory.username", usernameValue);
            intent.putExtra("com.torsafen.directory.password", passwordValue);
            intent.putExtra("com.torsafen.directory.domain", domainValue);

            startActivityForResult(intent, SearchDirectoryActivity.REQUEST_CODE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case SearchDirectoryActivity.REQUEST_CODE:

                switch (resultCode) {
                    case RESULT_OK:
                        // A person was picked, add it to the attendees
                        Person personToAdd = (Person) data.getParcelableExtra("result_person");
                        attendeeList.add(personToAdd);
                        // Hands the same list instance back to the adapter so the list view
                        // redraws with the new attendee.
                        attendeesAdapter.updateData(attendeeList);
                        break;
                    case RESULT_CANCELED:
                        // A cancel from the search screen is only logged, and the attendee list is
                        // left unchanged.
                        Log.e(TAG, "Result canceled");
                        break;
                }
                break;

            default:
                break;

        }
    }

    /**
     * Set the booking status
     *
     * @param isDoingBooking
     */
    private void setBookingRunning(boolean isDoingBooking) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen does
        // not shift while the request runs.
        if (bookingButton != null) {
            if (isDoingBooking) {
                bookingButton.setVisibility(View.INVISIBLE);
            } else {
                bookingButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     *  Callback for booking success
     */
    @Override
    public void onBookingSuccess() {
            // Both callbacks end by showing the button again, so another booking can be made after
            // either outcome.
            Utils.displayToast(this, R.string.booking_successfull);

            setBookingRunning(false);
    }

    @Override
    public void onFailure() {
        Utils.displayToast(this, R.string.booking_failure);

        setBookingRunning(false);
    }
}
