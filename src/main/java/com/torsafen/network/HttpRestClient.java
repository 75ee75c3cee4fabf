/*
 * Sends the app's HTTP requests to the intranet directory, the recruiting web API and picture URLs
 * through one shared asynchronous client. Each response goes to its own handler, which reports to
 * the caller's callback. Callers get the single instance from getInstance, which also records the
 * context that picture, login and search requests use. Recruiting URLs join the base address, a
 * resource path, an id and the key query parameter: writes send the object as a JSON body in a
 * PUT, and deletes name the resource id. Room booking is handed to a separate background task, and
 * logged recruiting URLs pass through hideKey so the key is masked.
 */
package com.torsafen.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torsafen.adapter.ActuAdapter;
import com.torsafen.beans.Actu;
import com.torsafen.beans.RoomBooking;
import com.torsafen.beans.candidate.Accreditation;
import com.torsafen.beans.candidate.ApplicationCandidate;
import com.torsafen.beans.candidate.Degree;
import com.torsafen.beans.candidate.Formation;
import com.torsafen.beans.candidate.Identity;
import com.torsafen.beans.candidate.Language;
import com.torsafen.beans.candidate.Motivation;
import com.torsafen.beans.candidate.Reference;
import com.torsafen.beans.candidate.Skill;
import com.torsafen.callback.ActuPictureCallback;
import com.torsafen.callback.BookingCallback;
import com.torsafen.callback.CandidateIdCallback;
import com.torsafen.callback.DeleteCandidateCallback;
import com.torsafen.callback.EoliaApplicationOriginsCallback;
import com.torsafen.callback.EoliaAvailabilityListCallback;
import com.torsafen.callback.EoliaDesiredRemunerationCallback;
import com.torsafen.callback.EoliaExperiencesYearCallback;
import com.torsafen.callback.EoliaFormationTypesCallback;
import com.torsafen.callback.EoliaGeographicMobilitiesCallback;
import com.torsafen.callback.EoliaLanguageLevelCallback;
import com.torsafen.callback.EoliaLanguagesListCallback;
import com.torsafen.callback.EoliaOrganismCallback;
import com.torsafen.callback.EoliaStudyLevelCallback;
import com.torsafen.callback.EoliaWorkFamillyCallback;
import com.torsafen.callback.LoginCallback;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.callback.SearchCallback;
import com.torsafen.constants.Constants;
import com.torsafen.responsehandler.ActuPictureResponseHandler;
import com.torsafen.responsehandler.CandidateIdReponseHandler;
import com.torsafen.responsehandler.DeleteCandidateResponseHandler;
import com.torsafen.responsehandler.EoliaApplicationOriginsReponseHandler;
import com.torsafen.responsehandler.EoliaAvailabilityListReponseHandler;
import com.torsafen.responsehandler.EoliaDesiredRemunerationReponseHandler;
import com.torsafen.responsehandler.EoliaExperiencesYearReponseHandler;
import com.torsafen.responsehandler.EoliaFormationTypesReponseHandler;
import com.torsafen.responsehandler.EoliaGeographicMobilitiesReponseHandler;
import com.torsafen.responsehandler.EoliaLanguageLevelReponseHandler;
import com.torsafen.responsehandler.EoliaLanguagesListReponseHandler;
import com.torsafen.responsehandler.EoliaOrganismReponseHandler;
import com.torsafen.responsehandler.EoliaStudyLevelReponseHandler;
import com.torsafen.responsehandler.EoliaWorkFamillyReponseHandler;
import com.torsafen.responsehandler.LoginResponseHandler;
import com.torsafen.responsehandler.ModifyCandidateResponseHandler;
import com.torsafen.responsehandler.SearchResponseHandler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

/**
 * Final with a private constructor, so the only instance is the one getInstance creates.
 */
public final class HttpRestClient {

	private static final String TAG = HttpRestClient.class.getSimpleName();

	public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
	public static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final String LOGTAG = HttpRestClient.class
			.getCanonicalName();
	/**
	 * Passed to setTimeout in the constructor, which reads it as milliseconds, so each request
	 * gets 10 seconds.
	 */
	private static final int TIME_OUT = 10000;

	/**
	 * Default ports handed to the AsyncHttpClient constructor for plain and secure connections.
	 */
	private static final int HTTP_PORT = 80;
	private static final int HTTPS_PORT = 443;

	/**
	 * Form field names for the credentials that login and searchUser post.
	 */
	private static final String USERNAME_POST_ARGUMENT = "username";
	private static final String PASSWORD_POST_ARGUMENT = "password";
	private static final String KEY_ARGUMENT = "key";

	/**
	 * Created lazily inside the class lock in getInstance and never replaced afterwards.
	 */
	private static HttpRestClient httpRestClient = null;
	/**
	 * Overwritten by every getInstance call, so downloadPicture, login and searchUser use the
	 * context from the most recent call.
	 */
	private static Context context;
	/**
	 * One AsyncHttpClient is shared by every request, so settings changed on it stay in force for
	 * all later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(true, HTTP_PORT,
			HTTPS_PORT);

	/**
	 * Holds the last candidate id that getId read; each call to getId overwrites it.
	 */
	private Integer id;

	/**
	 * Runs once, when the single instance is created, and configures the shared static client.
	 */
	private HttpRestClient() {
		client.setTimeout(TIME_OUT);
		// accept redirects that lead back to an already visited URL
		client.getHttpClient().getParams()
				.setParameter("http.protocol.allow-circular-redirects", true);
	}

	/** @return a unique instance of the android phone's REST client */
	public static HttpRestClient getInstance(Context context) {
		// Set before taking the lock, so even calls that find an existing instance replace the
		// stored context.
		HttpRestClient.context = context;
		// The class lock makes concurrent first calls build only one instance.
		synchronized (HttpRestClient.class) {
			if (httpRestClient == null) {
				// Call constructor in a synchronized block to avoid data
				// corruption
				httpRestClient = new HttpRestClient();
			}
		}
		// Every caller gets this same object.
		return httpRestClient;
	}

	/**
	 * GETs the image URL with no added parameters. The handler gets the adapter row's view holder
	 * and position so the result can be matched to that row.
	 */
	public void downloadPicture(Actu actu,
			ActuAdapter.ViewHolder imagePreview, int position,
			ActuPictureCallback callback) {
		client.get(actu.getUrlImage(), new ActuPictureResponseHandler(context,
				callback, actu, imagePreview, position));
		Log.i(LOGTAG, "Request downloadPicture made : " + actu.getUrlImage());
	}

	/**
	 * Declares UnsupportedEncodingException, so every caller must handle it.
	 */
	public void login(String username, String password, String domain,
			LoginCallback callback) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.add(USERNAME_POST_ARGUMENT, domain + "\\" + username);
		params.add(PASSWORD_POST_ARGUMENT, password);

		String url = Constants.URL_INTRANET + "/CookieAuth.dll?Logon?curl=Z2FannuaireZ2FRechercheAnnuaire.svcZ2FgetemployeesZ2F"
				+ username;

		// Credentials go as form parameters in the POST body.
		client.post(context, url, params, new LoginResponseHandler(callback));
		Log.i(LOGTAG, "Request login made : " + url);

	}


	/**
	 * Unlike login, takes the directory login already joined, so the caller builds the domain
	 * backslash user form.
	 */
	public void searchUser(String searchValue, String domainUsername,
			String password, SearchCallback callback) {
		RequestParams params = new RequestParams();
		params.add(USERNAME_POST_ARGUMENT, domainUsername);
		params.add(PASSWORD_POST_ARGUMENT, password);

		// Uri.encode percent-encodes the search value so spaces and reserved characters survive in
		// the path: "a b" becomes "a%20b".
		String url = Constants.URL_INTRANET + "/CookieAuth.dll?Logon?curl=Z2FannuaireZ2FRechercheAnnuaire.svcZ2FgetemployeesZ2F"
				+ Uri.encode(searchValue);

		client.post(context, url, params, new SearchResponseHandler(callback));
		Log.i(LOGTAG, "Request search made : " + url + " - Value : "
				+ searchValue);
	}

	/**
	 * Does not use the shared client. The task runs in the background and reports to the callback
	 * on the main thread.
	 */
	public void bookRoom(String user, String domain, String psswd,
			RoomBooking booking, BookingCallback callback) {
		new RoomBookingTask(user, domain, psswd, booking, callback).execute();
	}

	/**
	 * Rereads default shared preferences on every call, so an id saved later is picked up at once.
	 * A missing entry gives -1, and a stored value that is not an integer makes parseInt throw
	 * NumberFormatException.
	 */
	private Integer getId(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String idString = prefs.getString("com.torsafen.pref_candidateId", null);
		if (idString != null) {
			id = Integer.parseInt(idString);
		} else {
			id = -1;
		}
		return id;
	}

	public void getCandidateInfos(Context context, String endUrl, JsonHttpResponseHandler handler) {
		// Turns off URL encoding on the shared client for this request only: get builds its URL
		// at once, and the setting is turned back on after it for every later request.
		client.setURLEncodingEnabled(false);
		// With endUrl "/identity" and a stored id of 42, the URL is the recruiting base plus
		// "/WebApi/identity/42?key=" and the key.
		final String url = Constants.URL_RECRUITING + "/WebApi" + endUrl
				+ "/" + getId(context) + "?key=" + getToken();
		client.get(context, url, handler);
		client.setURLEncodingEnabled(true);
		Log.i(LOGTAG, "Request candidate made : " + hideKey(url));
	}

	public void setIdentity(Context context, Identity identity, ModifyCandidateCallback callback) {
		// A null identity is ignored, as in setApplicationCandidate and setMotivation.
		if(identity == null) {
			return;
		}
		// serializeNulls writes null fields as JSON null instead of leaving them out. The
		// insertOrUpdate methods below use a plain Gson, which leaves them out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(identity,  Identity.class);
		// The id is passed with its leading slash because setCandidateInfos joins it straight onto
		// the path.
		setCandidateInfos(context, "/identity", json, "/" + getId(context), identity, callback);
	}

	/**
	 * Joins urlCandidate and id with nothing between them, so id must begin with a slash:
	 * "/motivation" and "/42" give "/WebApi/motivation/42". objectModified goes to the response
	 * handler so the callback can receive the object that was sent.
	 */
	private <T> void setCandidateInfos(Context context, String urlCandidate, String jsonBody, String id, T objectModified, ModifyCandidateCallback callback) {
		final String url = Constants.URL_RECRUITING + "/WebApi" + urlCandidate
				+ id + "?key=" + getToken();

		ByteArrayEntity entity = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not reached in
			// practice.
			entity = new ByteArrayEntity(jsonBody.getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "exception", e);
		}

		// The content type is given both on the entity and as the put argument.
		client.put(context, url, entity, "application/json", new ModifyCandidateResponseHandler(callback, context, objectModified));
		Log.i(LOGTAG, "Request set candidate infos made : " + hideKey(url));
	}

	public void setApplicationCandidate(Context context, ApplicationCandidate local, ModifyCandidateCallback callback) {
		if(local != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			String json = gson.toJson(local,  ApplicationCandidate.class);
			setCandidateInfos(context, "/application", json, "/" + getId(context), local, callback);
		}
	}

	public void setMotivation(Context context, Motivation local, ModifyCandidateCallback callback) {
		if(local != null) {
			// On ajoute le candidat
			if(local.getIdCandidat() == null) {
				// Only fills a missing candidate id; an id already set on the object is kept.
				local.setIdCandidat(getId(context));
			}
			Gson gson = new GsonBuilder().serializeNulls().create();
			String json = gson.toJson(local,  Motivation.class);
			setCandidateInfos(context, "/motivation", json,  "/" + getId(context), local, callback);
		}
	}

	/**
	 * The plain Gson leaves null fields out of the body, unlike setIdentity,
	 * setApplicationCandidate and setMotivation.
	 */
	public void insertOrUpdateReference(Context context, Reference local, ModifyCandidateCallback callback) {
		Gson gson = new Gson();
		String json = gson.toJson(local,  Reference.class);
		setCandidateInfos(context, "/reference", json,  "/" + getId(context), local, callback);
	}

	public void insertOrUpdateLanguage(Context context, Language local, ModifyCandidateCallback callback) {
		Gson gson = new Gson();
		String json = gson.toJson(local,  Language.class);
		setCandidateInfos(context, "/language", json,  "/" + getId(context), local, callback);
	}

	public void insertOrUpdateSkills(Context context, Skill local, ModifyCandidateCallback callback) {
		Gson gson = new Gson();
		String json = gson.toJson(local,  Skill.class);
		setCandidateInfos(context, "/skill", json,  "/" + getId(context), local, callback);
	}

	public void insertOrUpdateDegree(Context context, Degree local, ModifyCandidateCallback callback) {
		// On ajoute le candidat
		if(local.getIdCandidat() == null) {
			// As in setMotivation, only a missing candidate id is filled from preferences.
			local.setIdCandidat(getId(context));
		}
		Gson gson = new Gson();
		String json = gson.toJson(local,  Degree.class);
		setCandidateInfos(context, "/degree", json, "/" + getId(context), local, callback);
	}

	public void insertOrUpdateFormation(Context context, Formation local, ModifyCandidateCallback callback) {
		// On ajoute le candidat
		if(local.getIdCandidat() == null) {
			local.setIdCandidat(getId(context));
		}
		Gson gson = new Gson();
		String json = gson.toJson(local,  Formation.class);
		setCandidateInfos(context, "/formation", json,  "/" + getId(context), local, callback);
	}

	public void insertOrUpdateAccreditation(Context context, Accreditation local, ModifyCandidateCallback callback) {
		// On ajoute le candidat
		if(local.getIdCandidat() == null) {
			local.setIdCandidat(getId(context));
		}
		Gson gson = new Gson();
		String json = gson.toJson(local,  Accreditation.class);
		setCandidateInfos(context, "/accreditation", json,  "/" + getId(context), local, callback);
	}



	/**
	 * Addresses the resource by its own id, not the candidate id: "/language" with 7 gives
	 * "/WebApi/language/7?key=" and the key. The handler receives idResource so the callback can
	 * tell which item was removed.
	 */
	public void deleteCandidateInfos(Context context, String urlPartElementToDelete, int idResource, DeleteCandidateCallback callback) {
		final String url = Constants.URL_RECRUITING + "/WebApi" + urlPartElementToDelete
				+ "/" + idResource + "?key=" + getToken();
		client.delete(context, url, new DeleteCandidateResponseHandler(callback, context, idResource));
		Log.i(LOGTAG, "Request delete infos made : " + hideKey(url));
	}

	///// WS Eolia ///////

	private String getEoliaUrl(String eoliaListName) {
		// "/languages" gives the recruiting base plus "/WebApi/listes/languages/?key=" and the
		// key, with a slash before the query.
		return Constants.URL_RECRUITING + "/WebApi/listes" + eoliaListName
				+ "/?key=" + getToken();
	}

	/**
	 * Every list getter below follows this pattern: build the list URL, GET it, and parse the
	 * result in a handler tied to that list's callback type.
	 */
	public void getFormationTypes(EoliaFormationTypesCallback callback, Context context) {
		String url = getEoliaUrl("/diplomaFormationTypes");
		client.get(context, url, new EoliaFormationTypesReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}
	public void getStudyLevel(EoliaStudyLevelCallback callback, Context context) {
		String url = getEoliaUrl("/diplomaStudyLevels");
		client.get(context, url, new EoliaStudyLevelReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}
	public void getOrganisms(EoliaOrganismCallback callback, Context context) {
		String url = getEoliaUrl("/organisms");
		client.get(context, url, new EoliaOrganismReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}
	public void getLanguagesLevel(EoliaLanguageLevelCallback callback, Context context) {
		String url = getEoliaUrl("/languagesLevels");
		client.get(context, url, new EoliaLanguageLevelReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}
	public void getLanguagesList(EoliaLanguagesListCallback callback, Context context) {
		String url = getEoliaUrl("/languages");
		client.get(context, url, new EoliaLanguagesListReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}
	public void getApplicationOrigins(EoliaApplicationOriginsCallback callback, Context context) {
		String url = getEoliaUrl("/applicationOriginType");
		client.get(context, url, new EoliaApplicationOriginsReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}
	public void getWorkFamilly(EoliaWorkFamillyCallback callback, Context context) {
		String url = getEoliaUrl("/workFamily");
		client.get(context, url, new EoliaWorkFamillyReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}
	public void getDesiredRemunerations(EoliaDesiredRemunerationCallback callback, Context context) {
		String url = getEoliaUrl("/desiredRemuneration");
		client.get(context, url, new EoliaDesiredRemunerationReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}
	public void getGeographicMobilities(EoliaGeographicMobilitiesCallback callback, Context context) {
		String url = getEoliaUrl("/geographicMobility");
		client.get(context, url, new EoliaGeographicMobilitiesReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}

	public void getExperiencesYear(EoliaExperiencesYearCallback callback, Context context) {
		String url = getEoliaUrl("/experienceYears");
		client.get(context, url, new EoliaExperiencesYearReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}

	public void getAvailabilityList(EoliaAvailabilityListCallback callback, Context context) {
		String url = getEoliaUrl("/availability");
		client.get(context, url, new EoliaAvailabilityListReponseHandler(callback));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}

	public void getIdFromTheTokenInUniversalLink(String key, CandidateIdCallback callback, Context context) {
		// The universal link key becomes a path segment, and the API key is the query parameter.
		String url =  Constants.URL_RECRUITING + "/WebApi/identification/" + key
				+ "?key=" + getToken();

		// Turns URL encoding off on the shared client and does not turn it back on here. Later
		// requests on the client go out unencoded until getCandidateInfos sets encoding on again.
		client.setURLEncodingEnabled(false);
		client.get(context, url, new CandidateIdReponseHandler(callback, context));
		Log.i(LOGTAG, "Request eolia made : " + hideKey(url));
	}

	/**
	 * The single source of the key that every recruiting URL carries and that hideKey masks.
	 */
	private String getToken() {
		return "YOUR_API_KEY";
	}

	/** @return the url with the api key masked, for logging */
	private String hideKey(String url) {
		// Replaces every occurrence of the key, so a URL that contains it twice is fully masked.
		return url.replace(getToken(), "***");
	}
}
