package com.torsafen.network;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torsafen.beans.Person;
import com.torsafen.beans.RoomBooking;
import com.torsafen.callback.BookingCallback;
import com.torsafen.constants.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Creates a meeting with the room mailbox through an Exchange Web Services SOAP request, off the
 * UI thread.
 */
public class RoomBookingTask extends AsyncTask<Void, Void, Boolean> {

	private RoomBooking booking;
	private BookingCallback callback;
	private String user;
	private String psswd;
	private String domain;

	private static final String LOGTAG = RoomBookingTask.class
			.getCanonicalName();

	public RoomBookingTask(String user, String domain, String psswd,
			RoomBooking booking, BookingCallback callback) {
		super();
		this.user = user;
		this.psswd = psswd;
		this.domain = domain;
		this.booking = booking;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean success;
		final String url = Constants.URL_MAIL + "/EWS/Exchange.asmx";
		HttpPost httppost = new HttpPost(url);
		// A new HttpClient is built for each task. Nothing is shared with the AsyncHttpClient in
		// HttpRestClient. DefaultHttpClient is the client of Android's own org.apache.http, which
		// has no HttpClientBuilder. It answers the server's login challenge with the directory's
		// login, in domain backslash user form, and password.
		HttpClient httpclient = new DefaultHttpClient();
		((DefaultHttpClient) httpclient).getCredentialsProvider().setCredentials(AuthScope.ANY,
				new UsernamePasswordCredentials(domain + "\\" + user, psswd));
		HttpResponse httpresponse = null;

		// Built before the envelope because it fills the last %s, after the room mailbox.
		final String attendeesString = generateAttendeesXml(booking
				.getAttendees());

		// Subject, body and mailboxes are escaped. The start and end strings are inserted
		// unescaped. A null subject or body is written by String.format as the text "null".
		final String xmldata = String
				.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><t:RequestServerVersion Version=\"Exchange2010\" /></soap:Header> <soap:Body><m:CreateItem SendMeetingInvitations=\"SendToAllAndSaveCopy\"><m:Items><t:CalendarItem><t:Subject>%s</t:Subject><t:Body BodyType=\"Text\">%s</t:Body><t:Start>%s</t:Start><t:End>%s</t:End><t:RequiredAttendees><t:Attendee><t:Mailbox><t:EmailAddress>%s</t:EmailAddress></t:Mailbox></t:Attendee>%s</t:RequiredAttendees></t:CalendarItem></m:Items></m:CreateItem></soap:Body></soap:Envelope>",
						escapeXml(booking.getSubject()), escapeXml(booking.getBody()),
						booking.getStartDateStr(), booking.getEndDateStr(),
						escapeXml(booking.getRoomMail()), attendeesString);

		try {
			StringEntity entity = new StringEntity(xmldata, "UTF-8");
			entity.setContentType("text/xml");
			httppost.setEntity(entity);
			httpresponse = httpclient.execute(httppost);
			HttpEntity resEntity = httpresponse.getEntity();
			String result_str = EntityUtils.toString(resEntity);
			// Only an HTTP 200 whose CreateItem response message has the Success class counts as
			// success. A login challenge, a server error or a SOAP fault has a body too.
			if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					&& !TextUtils.isEmpty(result_str) && result_str.contains("ResponseClass=\"Success\"")) {
				success = true;
			} else {
				success = false;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(LOGTAG, "Cannot encode http entity to string", e);
			success = false;
		} catch (IOException e) {
			Log.e(LOGTAG, "Error trying to access http entity", e);
			success = false;
		} finally {
			// The client is built for this task alone, so its connections are closed with it.
			httpclient.getConnectionManager().shutdown();
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// Runs on the UI thread. doInBackground never returns null, so unboxing is safe from a
		// null value.
		if (success) {
			callback.onBookingSuccess();
		} else {
			callback.onFailure();
		}
	}

	/**
	 * Returns an empty string for an empty list, which leaves only the room mailbox as attendee.
	 * attendees must not be null.
	 */
	private String generateAttendeesXml(ArrayList<Person> attendees) {
		StringBuilder attendeesAsXml = new StringBuilder();
		for (Person person : attendees) {
			attendeesAsXml
					.append(String
							.format("<t:Attendee><t:Mailbox><t:EmailAddress>%s</t:EmailAddress></t:Mailbox></t:Attendee>",
									escapeXml(person.getEmail())));
		}
		return attendeesAsXml.toString();
	}

	/** Escapes a value placed inside the SOAP request; null stays null. */
	private static String escapeXml(String value) {
		// htmlEncode escapes & < > and quotes. For example, "a&b" becomes "a&amp;b".
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
