package com.torsafen.beans.candidate;

import com.torsafen.utils.Utils;

import java.util.Date;

/**
 * Classe representant un entretien du candidat. Sorting with compareTo puts the earliest date
 * first.
 */
public class Interview implements Comparable<Interview> {

	/**
	 * RFC3339 date of the interview.
	 */
	private String date;
	private String firstName;
	private String name;
	private String position;
	private String address;
	private String phone;
	private String mail;
	private String subject;
	/**
	 * Owning candidate's id. Interviews.setIdCandidatForEachList overwrites it with the list's
	 * value.
	 */
	private Integer idCandidat;

	public String getDate() {
		return date;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getMail() {
		return mail;
	}

	public String getSubject() {
		return subject;
	}

	public void setIdCandidat(Integer idCandidat) {
		this.idCandidat = idCandidat;
	}

	/**
	 * Compares the interviews by date. An interview whose date is missing or unreadable goes
	 * after the dated ones.
	 */
	@Override
	public int compareTo(Interview interview) {
		Date thisDate = Utils.fromRFC3339StringToDate(getDate());
		Date otherDate = Utils.fromRFC3339StringToDate(interview.getDate());
		if (thisDate == null || otherDate == null) {
			return (thisDate == null ? 1 : 0) - (otherDate == null ? 1 : 0);
		}
		return thisDate.compareTo(otherDate);
	}
}
