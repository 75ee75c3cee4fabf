/*
 * Holds one reference given by a candidate: the contact's name, first name, position, company,
 * phone and mail, plus its own id and the owning candidate id. Sorting uses compareTo, which looks
 * only at name and then first name and ignores case. equals and hashCode compare every field
 * exactly, including both ids. The candidate id is normally copied in from the owning list by
 * References.setIdCandidatForEachList.
 */
package com.torsafen.beans.candidate;

/**
 * Classe representant une reference d'un candidat.
 */

public class Reference extends CandidateListObject implements Comparable<Reference> {

	private int id;
	private String name;
	private String firstName;
	private String position;
	private String company;
	private String phone;
	private String mail;
	private Integer idCandidat;

	public Reference() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * Sorts by lowercase name, and only when the names tie, by lowercase first name. For example,
	 * "Dupont"/"Alice" against "dupont"/"Bob" ties on name, so the result is negative and Alice
	 * comes first. Both names must be non-null, and both first names too when the names tie, or
	 * toLowerCase throws NullPointerException. A result of 0 does not mean equals is true, because
	 * equals is case-sensitive and checks every field.
	 */
	@Override
	public int compareTo(Reference reference) {
		int retour = getName().toLowerCase().compareTo(reference.getName().toLowerCase());
		if(retour==0) {
			retour = getFirstName().toLowerCase().compareTo(reference.getFirstName().toLowerCase());
		}
		return retour;
	}


	public Integer getIdCandidat() {
		return idCandidat;
	}

	public void setIdCandidat(Integer idCandidat) {
		this.idCandidat = idCandidat;
	}

	/**
	 * The getClass test means a subclass instance never equals a Reference. Null fields are equal
	 * only to null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || o.getClass() != this.getClass()) return false;

		Reference reference = (Reference) o;

		if (id != reference.id) return false;
		if (idCandidat != null ? !idCandidat.equals(reference.idCandidat) : reference.idCandidat != null)
			return false;
		if (name != null ? !name.equals(reference.name) : reference.name != null) return false;
		if (firstName != null ? !firstName.equals(reference.firstName) : reference.firstName != null)
			return false;
		if (position != null ? !position.equals(reference.position) : reference.position != null)
			return false;
		if (company != null ? !company.equals(reference.company) : reference.company != null)
			return false;
		if (phone != null ? !phone.equals(reference.phone) : reference.phone != null) return false;
		return !(mail != null ? !mail.equals(reference.mail) : reference.mail != null);

	}

	/**
	 * Uses the same eight fields as equals, so equal references get equal hashes. Each step
	 * multiplies by 31, and a null field adds 0.
	 */
	@Override
	public int hashCode() {
		int result = idCandidat != null ? idCandidat.hashCode() : 0;
		result = 31 * result + id;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
		result = 31 * result + (position != null ? position.hashCode() : 0);
		result = 31 * result + (company != null ? company.hashCode() : 0);
		result = 31 * result + (phone != null ? phone.hashCode() : 0);
		result = 31 * result + (mail != null ? mail.hashCode() : 0);
		return result;
	}
}
