package com.torsafen.parser;

import com.torsafen.beans.Person;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the directory JSON array to Person objects, one per element.
 */
public final class JsonDirectoryParser {

    /**
     * Static helpers only; never instantiated.
     */
    private JsonDirectoryParser() {}

    private static final String JSON_NAME = "Nom";
    private static final String JSON_FIRSTNAME = "Prenom";
    private static final String JSON_SITE = "Site";
    private static final String JSON_AGENCY = "Service";
    private static final String JSON_COMPANY = "Societe";
    private static final String JSON_JOB = "Fonctioncollab";
    private static final String JSON_EMAIL = "Mail";
    private static final String JSON_PHONE = "Numext";
    private static final String JSON_MOBILE_PHONE = "Numport";
    private static final String JSON_USERNAME = "Ntlogon";


    /**
     * Parses the JSON file containing the informations about all persons
     * @param jArray the JSONArray corresponding to all the file
     * @return a List containing all the persons, in the order of the input JSON file
     */
    public static List<Person> parseListOfPersons(JSONArray jArray) throws JSONException{
        // Elements are appended by index, so the list keeps the input order. An empty array gives
        // an empty list.
        List<Person> persons =  new ArrayList<>();

        //Parse each JSONObject corresponding to a person and creates a person object
        for(int index =0 ; index < jArray.length(); index++){
            // Every element must be a JSON object. Any other value throws JSONException and the
            // whole list is lost.
            JSONObject jObject = jArray.getJSONObject(index);
            Person person = parsePersonObject(jObject);
            persons.add(person);
        }

        return persons;
    }


    /**
     * Parses the JSON Object to create the person
     * @param jsonObject the jsonObject containing informations about this person
     * @return the created person
     */
    private static Person parsePersonObject(JSONObject jsonObject) throws JSONException {
        // All ten keys are required. getString throws JSONException when one is absent, so one
        // incomplete entry fails the whole directory.
        Person person = new Person();

        person.setName(jsonObject.getString(JSON_NAME));
        person.setFirstname(jsonObject.getString(JSON_FIRSTNAME));
        person.setSite(jsonObject.getString(JSON_SITE));
        person.setAgency(jsonObject.getString(JSON_AGENCY));
        person.setCompany(jsonObject.getString(JSON_COMPANY));
        person.setJob(jsonObject.getString(JSON_JOB));
        person.setEmail(jsonObject.getString(JSON_EMAIL));
        person.setPhone(jsonObject.getString(JSON_PHONE));
        person.setMobilePhone(jsonObject.getString(JSON_MOBILE_PHONE));
        person.setUsername(jsonObject.getString(JSON_USERNAME));

        return person;
    }
}
