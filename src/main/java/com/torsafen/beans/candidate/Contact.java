package com.torsafen.beans.candidate;

/**
 * Classe representant le contact du candidat chez le recruteur.
 */
public class Contact {

	private String firstName;
	private String name;
	private String phone;
	private String mail;

	public String getFirstName() {
		return firstName;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getMail() {
		return mail;
	}
}
