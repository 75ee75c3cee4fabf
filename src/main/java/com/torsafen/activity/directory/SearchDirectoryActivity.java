package com.torsafen.activity.directory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torsafen.R;
import com.torsafen.adapter.SearchListAdapter;
import com.torsafen.beans.Person;
import com.torsafen.callback.SearchCallback;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.util.List;

import ly.count.android.sdk.Countly;

/**
 * Searches the directory as the user types. Started with START_FOR_RESULT true, a tap returns the
 * chosen Person under RESULT_PERSON instead of opening its details.
 */
public class SearchDirectoryActivity extends AppCompatActivity implements SearchCallback {

    // Static variables.
    private static final String LOGTAG = SearchDirectoryActivity.class.getCanonicalName();

    // Public static variables.
    public static final int REQUEST_CODE = 1337;
    public static final String START_FOR_RESULT = "Startactivityforresult";
    public static final String RESULT_PERSON = "result_person";

    // Directory credentials.
    private String username, password, domain;

    // Variables.
    private HttpRestClient httpRestClient;
    private SearchListAdapter adapter;
    private List<Person> persons;

    // The different Views.
    private EditText searchBar;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_directory);

        // Countly
        CountlyUtils.recordClassicalCountlyEvent(this, "Search Contact View Opened");
        // end of countly

        boolean startForResult = false;
        if (getIntent() != null) {
            // These credentials are sent with every search request and identify the current user
            // for the edit check.
            username = getIntent().getStringExtra("com.torsafen.directory.username");
            password = getIntent().getStringExtra("com.torsafen.directory.password");
            domain = getIntent().getStringExtra("com.torsafen.directory.domain");
            startForResult = getIntent().getBooleanExtra(START_FOR_RESULT, false);
        }

        // Set action bar title.
        Utils.setActionBarTitle(this, getSupportActionBar(), R.string.title_section_annuaire);

        // Retrieve referents on http client, and the views.
        httpRestClient = HttpRestClient.getInstance(this);
        searchBar = (EditText) findViewById(R.id.editText_search_person);
        listView = (ListView) findViewById(R.id.listView_persons);

        // Set typeface.
        Typeface typeface = Utils.loadFontRegular(this);
        searchBar.setTypeface(typeface);

        // Put focus on search bar.
        searchBar.requestFocus();

        initializeListeners(startForResult);
    }

    private void initializeListeners(boolean startForResult) {

        // Listener on search bar.
        searchBar.addTextChangedListener(new TextWatcher() {

            // Keep the time of the last request to avoid spamming.
            private long lastRequestMadeTime = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            // Sends the text as it is once the 500 ms have passed.
            private final Runnable sendLater = new Runnable() {
                @Override
                public void run() {
                    onTextChanged(searchBar.getText(), 0, 0, 0);
                }
            };

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Needs at least 3 characters and more than 500 ms since the last sent request;
                // changes inside that window are sent when it ends. Starting at 0 lets the
                // first qualifying change through, since elapsed time since boot is well past 500
                // ms.
                searchBar.removeCallbacks(sendLater);
                if(charSequence.length() > 2 && SystemClock.elapsedRealtime() - lastRequestMadeTime > 500) {
                    lastRequestMadeTime = SystemClock.elapsedRealtime();

                    // Retrieve search string from input field.
                    String searchString = charSequence.toString().toLowerCase().trim();

                    // Send the search request to the directory.
                    httpRestClient.searchUser(searchString, domain + "\\" + username, password, SearchDirectoryActivity.this);
                } else if(charSequence.length() > 2) {
                    searchBar.postDelayed(sendLater, 501 - (SystemClock.elapsedRealtime() - lastRequestMadeTime));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        if(!startForResult) {
            // Listener on the element to display details about a person.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Guards taps arriving before any result; position indexes the same list the
                    // adapter was given.
                    if (persons != null && !persons.isEmpty()) {

                        // Retrieve the selected person.
                        Person personSelected = persons.get(position);

                        // Start the detail activity to display information about selected Person.
                        Intent intent = new Intent(SearchDirectoryActivity.this, DetailPersonActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra(DetailPersonActivity.ARG_PERSON_SELECTED, personSelected);

                        boolean canBeModified = false;

                        // Only the selected entry is lowercased and trimmed, so "jdoe" in the
                        // intent matches "JDoe ", while "JDoe" matches nothing.
                        if(personSelected.getUsername().toLowerCase().trim().equals(username)) canBeModified = true;

                        intent.putExtra(DetailPersonActivity.ARG_PERSON_CAN_BE_MODIFIED, canBeModified);

                        SearchDirectoryActivity.this.startActivity(intent);
                    }
                }
            });
        }
        else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (persons != null && !persons.isEmpty()) {

                        // Retrieve the selected person.
                        Person personSelected = persons.get(position);

                        // Pass the person in the activity result data, and finish the
                        // Current activity.
                        Intent intent;
                        // A null entry ends the screen with RESULT_CANCELED and no person.
                        if(personSelected != null) {
                            intent = new Intent();
                            intent.putExtra(RESULT_PERSON, personSelected);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        else {
                            intent = new Intent();
                            setResult(Activity.RESULT_CANCELED, intent);
                            finish();
                        }
                    }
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

    @Override
    public void onSuccessSearch(List<Person> persons) {
        Log.i(LOGTAG, "onSuccess Search");
        // The list is swapped before the adapter so tap positions refer to the new results.
        this.persons = persons;

        // The adapter is created on the first result and only refreshed afterwards.
        if(adapter == null) {
            adapter = new SearchListAdapter(SearchDirectoryActivity.this, persons);
            listView.setAdapter(adapter);
        }
        else {
            adapter.updateData(persons);
        }
    }

    @Override
    public void onFailure() {
        Log.e(LOGTAG, "Fail when send request for a search");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.displayToast(SearchDirectoryActivity.this, R.string.toast_error_search);
            }
        });
    }
}
