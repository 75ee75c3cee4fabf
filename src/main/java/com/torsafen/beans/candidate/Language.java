package com.torsafen.beans.candidate;

/**
 * Classe representant une langue parlée par un candidat. title and level are ids from the Eolia
 * languages and languages levels lists.
 */
public class Language extends CandidateListObject {

	private int id;
	/**
	 * Owning candidate's id. Languages.setIdCandidatForEachList overwrites it with the list's
	 * value.
	 */
	private Integer idCandidat;
	private Integer title;
	/**
	 * Name typed in by the candidate when title is the "Autre" entry.
	 */
	private String otherTitle;
	private int level;

	public Language() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdCandidat(Integer idCandidat) {
		this.idCandidat = idCandidat;
	}

	public Integer getTitle() {
		return title;
	}

	public void setTitle(Integer title) {
		this.title = title;
	}

	public String getOtherTitle() {
		return otherTitle;
	}

	public void setOtherTitle(String otherTitle) {
		this.otherTitle = otherTitle;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
