package com.torsafen.parser;

import com.torsafen.beans.ActionBeacon;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flattens a beacon file into one list. The top-level keys are site UUIDs. Each site holds a
 * "list" object keyed by major numbers, and each major holds a "list" array of beacon objects.
 */
public class JsonBeaconParser {

    public static final String BEACONS_LIST_FILENAME = "beacons.json";

    private static final String JSON_LIST = "list";
    private static final String JSON_DESCRIPTION = "description";
    private static final String JSON_NAME = "name";
    private static final String JSON_VISIBILITY = "visibility";
    private static final String JSON_TYPE = "type";
    private static final String JSON_COMPLEMENTARY_TXT = "complementaryText";
    private static final String JSON_BEACON_TYPE = "beaconType";
    private static final String JSON_MINOR = "minor";


    /**
     * Parse all the informations about all the action beacons
     * @param json Main JSONObject
     * @return A list of action beacons
     * @throws JSONException
     */
    public static ArrayList<ActionBeacon> parseBeaconListJson(JSONObject json) throws JSONException {
        // Within one major, beacons are added in array order. An empty top-level object or empty
        // lists give an empty list, never null.
        ArrayList<ActionBeacon> returnList = new ArrayList<>();

        //get iterator of the elements of the whole json beacon file
        Iterator<String> uuidIterator = json.keys();

        //iterates through this elements
        while (uuidIterator.hasNext()) {

            //get uuid of the site
            String siteUUID = uuidIterator.next();

            //get the JSONObject corresponding to this uuid of the site
            JSONObject jsonSite = json.getJSONObject(siteUUID);

            //get site description
            jsonSite.getString(JSON_DESCRIPTION);

            //get the list of majors in this site
            JSONObject majorList = jsonSite.getJSONObject(JSON_LIST);

            //get iterator on majors
            Iterator<String> majorIterator = majorList.keys();

            //iterates through the majors
            while (majorIterator.hasNext()) {

                //get major
                String major = majorIterator.next();

                //get the JSONObject corresponding to this major
                JSONObject jsonMajor = majorList.getJSONObject(major);

                //get major description
                jsonMajor.getString(JSON_DESCRIPTION);

                //get the list of beacons
                JSONArray beaconList = jsonMajor.getJSONArray(JSON_LIST);

                //iterates through the beacons
                for(int i=0; i<beaconList.length();i++){

                    //get current JSONObject of beacon
                    JSONObject jsonBeacon = beaconList.getJSONObject(i);

                    //get JSONObject containing beaconType
                    JSONObject jsonType = jsonBeacon.getJSONObject(JSON_BEACON_TYPE);

                    // Every field read below is required. A missing minor, name, visibility,
                    // beaconType.type or complementaryText throws JSONException and aborts the
                    // whole parse, so no partial list is returned.
                    ActionBeacon actionBeacon = new ActionBeacon();
                    actionBeacon.setUuid(siteUUID);
                    // Major keys must be decimal integer strings, e.g. "12" gives 12. A
                    // non-numeric key throws NumberFormatException, which is not a JSONException.
                    actionBeacon.setMaj(Integer.parseInt(major));
                    actionBeacon.setMin(jsonBeacon.getInt(JSON_MINOR));
                    actionBeacon.setName(jsonBeacon.getString(JSON_NAME));
                    actionBeacon.setVisibility(jsonBeacon.getBoolean(JSON_VISIBILITY));
                    actionBeacon.setType(jsonType.getString(JSON_TYPE));
                    actionBeacon.setDetail(jsonType.getString(JSON_COMPLEMENTARY_TXT));

                    returnList.add(actionBeacon);
                }
            }
        }

        return returnList;
    }

}
