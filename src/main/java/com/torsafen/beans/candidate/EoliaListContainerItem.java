/*
 * Named group of EoliaSubListItem entries whose identity and order come from the name alone:
 * equals and hashCode use the exact name, compareTo its lower-cased form.
 */
package com.torsafen.beans.candidate;

import java.util.List;

public class EoliaListContainerItem implements Comparable<EoliaListContainerItem> {

    private int id;
    private String name;
    private List<EoliaSubListItem> list;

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

    public List<EoliaSubListItem> getList() {
        return list;
    }

    public void setList(List<EoliaSubListItem> list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object o) {
        // An instance of another class, or null, falls to Object.equals and so returns false; a
        // null name on this object throws NullPointerException.
        if (o != null && o.getClass() == getClass())
            return getName().equals(((EoliaListContainerItem) o).getName());
        else
            return super.equals(o);
    }

    @Override
    public int compareTo(EoliaListContainerItem eoliaListContainerItem) {
        // Case-insensitive: "Paris" and "paris" compare as 0, although equals is false for them.
        return getName().toLowerCase().compareTo(eoliaListContainerItem.getName().toLowerCase());
    }

    @Override
    public int hashCode() {
        // Only the name, which equals compares, so equal containers hash alike.
        return name != null ? name.hashCode() : 0;
    }
}
