package com.torsafen.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.ui.KonamiGestureDetector;
import com.torsafen.utils.Utils;

/**
 * Fragment that displays useful information about company on vertical phone
 * orientation
 */
public class InfoFragment extends Fragment {

	/**
	 * Used for Log
	 */
	private static final String LOGTAG = InfoFragment.class.getCanonicalName();
	
	/**
	 * Used for Log
	 */
	private final static String TAG = InfoFragment.class.getSimpleName();

	private Button webSiteButton;
	
	private RelativeLayout topArea;
	
	private RelativeLayout bottomArea;
	
	private LinearLayout textBlock;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return a new instance of InfoFragment.
	 */
	public static InfoFragment newInstance() {
		// No arguments bundle is attached, since the fragment needs no parameters.
		InfoFragment fragment = new InfoFragment();
		return fragment;
	}

	/**
	 * Mandatory default constructor.
	 */
	public InfoFragment() {
	}

	@Override
	public View
		onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This fires on every view creation, including when the fragment's view is recreated.
		CountlyUtils.recordClassicalCountlyEvent(getActivity(),"Informations View Opened");
		
		// Inflate the view fragment
		View rootView = inflater.inflate(R.layout.fragment_info, container, false);
		inflatesViewAndAddClickListeners(rootView);
		displayVersionNumber(rootView);
        final GestureDetector gestureDetector =
                new GestureDetector(getActivity(), new KonamiGestureDetector(getActivity()));
        rootView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Touches on the root are consumed only when the detector reports the event as
                // handled. Otherwise they keep propagating.
                return gestureDetector.onTouchEvent(event);
            }
        });
		// Without this, onCreateOptionsMenu is never called and the share action does not appear.
		setHasOptionsMenu(true);
		// This must run after inflatesViewAndAddClickListeners. It animates the fields that method
		// assigns, and would get null views if called earlier.
		launchAnimationFirstTime();
		return rootView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Rebuilds the layout inside the current root instead of letting the fragment be
		// recreated. The framework calls this only for changes the host activity declares it
		// handles itself. The fields webSiteButton, topArea, bottomArea and textBlock end up
		// pointing at the freshly inflated views.
		inflateView(inflater, (ViewGroup) getView());
		
	}
	
	private void inflateView(LayoutInflater inflater, ViewGroup container) {
		
		// Clean the parent if needed
		if(container != null) {
			// The old children are dropped without requesting a layout pass. The addView call at
			// the end of this method triggers the relayout.
			container.removeAllViewsInLayout();
		}
		
		// Inflate the view fragment
		View rootView = inflater.inflate(R.layout.fragment_info, container, false);
		// This setup repeats the one in onCreateView. Keep both in step, or the rebuilt layout
		// will lose click handlers, the version text or the gesture detector.
		inflatesViewAndAddClickListeners(rootView);
		displayVersionNumber(rootView);
        final GestureDetector gestureDetector =
                new GestureDetector(getActivity(), new KonamiGestureDetector(getActivity()));
        rootView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        });
		if(container != null) {
			container.addView(rootView);
		}
	}
	
	private void inflatesViewAndAddClickListeners(View rootView) {
		
		Button facebookButton = (Button) rootView.findViewById(R.id.facebook_button);
		Button twitterButton = (Button) rootView.findViewById(R.id.twitter_button);
		Button youtubeButton = (Button) rootView.findViewById(R.id.youtube_button);
		Button linkedinButton = (Button) rootView.findViewById(R.id.linkedin_button);
		Button viadeoButton = (Button) rootView.findViewById(R.id.viadeo_button);
		Button emailButton = (Button) rootView.findViewById(R.id.email_button);
		webSiteButton = (Button) rootView.findViewById(R.id.button_website_info);
		topArea = (RelativeLayout) rootView.findViewById(R.id.top_area_info);
		bottomArea = (RelativeLayout) rootView.findViewById(R.id.bottom_area_info);
		textBlock = (LinearLayout) rootView.findViewById(R.id.info_text_block);

		// Attach a listener to start facebook/browser on the part clicked
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startFacebook();
			}
		});

		// Attach a listener to start twitter/browser on the part clicked
		twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startTwitter();
			}
		});

		// Attach a listener to start youtube/browser on the part clicked
		youtubeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startYoutube();
			}
		});

		// Attach a listener to start linkedin on the part clicked
		linkedinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startLinkedin();
			}
		});

		// Attach a listener to start viadeo on the part clicked
		viadeoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startViadeo();
			}
		});

		// Attach a listener to start email on the part clicked
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startEmail();
			}
		});
		
		// Attach a listener to start the website
		webSiteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startWebSite();
			}
		});

	}
	
	private void applyAnimation(View view, int animationResource) {
		
		Animation animationLaunch = AnimationUtils.loadAnimation(getActivity(), animationResource);
		view.startAnimation(animationLaunch);
	}
	
	private void launchAnimationFirstTime() {
		
		SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		// The flag is only ever set to true here and never cleared. The entrance animation plays
		// once per install for this activity's private preferences file, not once per fragment
		// instance.
		boolean animationAlreadyDone = preferences.getBoolean("com.torsafen.pref_info_animation", false);
		if(!animationAlreadyDone) {
			
			applyAnimation(webSiteButton,R.anim.ar_button_scale);
			applyAnimation(topArea,R.anim.ar_image_from_top_translation);
			applyAnimation(bottomArea,R.anim.ar_image_from_bottom_translation);
			applyAnimation(textBlock,R.anim.ar_invisible_to_visible);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("com.torsafen.pref_info_animation", true);
			// apply() writes asynchronously. The in-memory value is updated at once, so a second
			// immediate call already sees true.
			editor.apply();
		}
	}

	/**
	 * Display the version name of the application in the view.
	 * Get the version name in Manifest Application; logs an error if it
	 * cannot be retrieved.
	 */
	private void displayVersionNumber(View rootView) {
		try {
			TextView versionText = (TextView) rootView.findViewById(R.id.text_version_info);
			// Flag 0 requests no extra package details, only the basic fields such as versionName.
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			String version = pInfo.versionName;
			versionText.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOGTAG, "Cannot get the version name of the application", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set only when the host provides a support action bar. Other hosts are left
		// unchanged.
		if(getActivity() instanceof AppCompatActivity) {
			Utils.setActionBarTitle(getActivity(), ((AppCompatActivity)getActivity()).getSupportActionBar(), R.string.title_section_infos);
		}
	}

	/**
	 * Start the facebook application or on the web browser according to the
	 * presence of facebook on the device.
	 */
	private void startFacebook() {

		Log.i(LOGTAG, "Facebook clicked");
		CountlyUtils.recordSocialNetworkCountlyEvent(getActivity(),"Facebook");
		//Check if Facebook App is installed
		String facebookPackageName = "com.facebook.katana";
		Intent intent;
		try {
			// This is used only as a presence probe. It throws NameNotFoundException when the
			// package is absent, which sends control to the web URL.
			getActivity().getPackageManager().getPackageInfo(facebookPackageName, 0);
				//Open the page in the app
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
				//put the flag
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOGTAG, "Facebook App not found on device, open the link on browser", e);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/pages/ExampleCorp/100000000000000"));
		}
		startActivity(intent);
	}
	
	/**
	 * Start the twitter application or on the web browser according to the
	 * presence of twitter on the device.
	 */
	private void startTwitter() {

		Log.i(LOGTAG, "Twitter clicked");
		CountlyUtils.recordSocialNetworkCountlyEvent(getActivity(),"Twitter");
		//Check if Twitter App is installed
		String twitterPackageName = "com.twitter.android";
		Intent intent;
		try {
			// This is the same presence probe as for Facebook. Only the app branch adds
			// FLAG_ACTIVITY_NEW_TASK.
			getActivity().getPackageManager().getPackageInfo(twitterPackageName, 0);
				//Open the page in the app
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleCorp"));
				//put the flag
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOGTAG, "Twitter App not found on device, open the link on browser", e);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleCorp"));
		}
		startActivity(intent);
	}

	/**
	 * Start the youtube page.
	 */
	private void startYoutube() {
		Log.i(LOGTAG, "Youtube clicked");
		CountlyUtils.recordSocialNetworkCountlyEvent(getActivity(),"Youtube");
		// Unlike LinkedIn and Viadeo, this intent carries FLAG_ACTIVITY_NEW_TASK even though it is
		// started from the fragment.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/ExampleCorpTV"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Start the Linkedin page.
	 */
	private void startLinkedin() {
		Log.i(LOGTAG, "LinkedIn clicked");
		CountlyUtils.recordSocialNetworkCountlyEvent(getActivity(),"LinkedIn");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/examplecorp"));
		//Can be open with browser or with native application if present
		startActivity(intent);
	}
	
	/**
	 * Start the Viadeo Page
	 */
	private void startViadeo() {
		Log.i(LOGTAG, "Viadeo clicked");
		CountlyUtils.recordSocialNetworkCountlyEvent(getActivity(),"Viadeo");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://fr.viadeo.com/fr/company/examplecorp"));
		startActivity(intent);
	}
	
	/**
	 * Start Application to send a mail.
	 */
	private void startEmail() {
		Log.i(LOGTAG, "Email clicked");
		
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:")); // only email apps should handle this
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"mobile-team@examplecorp.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, "EconoTouch Android");
		try {
			// The chooser always shows the list of handlers. ActivityNotFoundException is turned
			// into a toast instead of ending the click.
			startActivity(Intent.createChooser(intent, getActivity().getResources().getString(R.string.send_email)));
		} catch (ActivityNotFoundException ex) {
			Log.e(TAG, "exception", ex);
			Utils.displayToast(getActivity(), R.string.no_email_clients_installed);
		}
	}
	
	/**
	 * Start the website of the company.
	 */
	private void startWebSite() {
		Log.i(LOGTAG, "WebSite button clicked");

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplecorp.example"));
		//Can be open with browser or with native application if present
		startActivity(intent);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.menu_info, menu);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isKnownItem;
        // Handle item selection
        if (item.getItemId() == R.id.action_share) {
        	isKnownItem = true;
        	String textToSend;
        	Intent sendIntent = new Intent(Intent.ACTION_SEND);
        	Resources resources = getActivity().getResources();
        	textToSend = resources.getString(R.string.share_app_body);
    		// The store link is appended with no separator. Any spacing or line break before it
    		// has to come from the end of share_app_body.
    		textToSend += "https://play.google.com/store/apps/details?id=com.torsafen";
    		
    		sendIntent.setType("text/plain");
    		sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_app_subject));
    		sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
    		
			startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.share_app_subject)));
			
			CountlyUtils.recordClassicalCountlyEvent(getActivity(), "Application Shared");
        } else {
        	// Items other than share go to the default handling, and its result is passed back so
        	// the activity can still process them.
        	isKnownItem = super.onOptionsItemSelected(item);
        }
        return isKnownItem;
    }
    
}
