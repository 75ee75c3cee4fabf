/*
 * Holds one software skill of a candidate: its title, a numeric notation, its own id and the
 * owning candidate id. The natural order sorts by notation, highest first, and ignores the title.
 * equals and hashCode use all four fields. Skills.setIdCandidatForEachList fills in the candidate
 * id.
 */
package com.torsafen.beans.candidate;

/**
 * Classe representant une compétence logicielle d'un candidat.
 */

public class Skill  extends CandidateListObject implements Comparable<Skill> {

	public Skill() {
	}
	
	private int id;
	private String title;
	private int notation;
	private Integer idCandidat;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNotation() {
		return notation;
	}

	public void setNotation(int notation) {
		this.notation = notation;
	}

	/**
	 * Compare les compétences par rapport à sa notation
	 * @param skill Compétence à comparer à celle-ci
	 * @return différence entre les 2 compétences
	 */
	@Override
	public int compareTo(Skill skill){
		// The other skill's notation minus this one's gives a descending order. With this=8 and
		// other=5 the result is -3, so this skill sorts first. Equal notations give 0 whatever the
		// titles are. The subtraction assumes notations small enough not to overflow an int.
		return (skill.getNotation() - this.getNotation());
	}

    public Integer getIdCandidat() {
        return idCandidat;
    }

    public void setIdCandidat(Integer idCandidat) {
        this.idCandidat = idCandidat;
    }

	/**
	 * The getClass test keeps subclass instances unequal. A null title or null candidate id equals
	 * only null.
	 */
	@SuppressWarnings("SimplifiableIfStatement")
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || o.getClass() != this.getClass()) return false;

		Skill skill = (Skill) o;

		if (id != skill.id) return false;
		if (notation != skill.notation) return false;
		if (idCandidat != null ? !idCandidat.equals(skill.idCandidat) : skill.idCandidat != null)
			return false;
		return !(title != null ? !title.equals(skill.title) : skill.title != null);

	}

	/**
	 * Combines the same four fields that equals checks, with a multiplier of 31. A null field adds
	 * 0.
	 */
	@Override
	public int hashCode() {
		int result = idCandidat != null ? idCandidat.hashCode() : 0;
		result = 31 * result + id;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + notation;
		return result;
	}
}
