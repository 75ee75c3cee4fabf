/*
 * Loads the list of sites as Site objects. It prefers a downloaded JSON file and falls back to a
 * bundled asset chosen by the device language. getSitesFromDatafile opens the stream and walks a
 * top-level JSON array with JsonReader. It hands each element to getSiteFromJsonObject, which must
 * start with the reader at an object's opening brace and leaves it just past that object's closing
 * brace. Keys that are not recognised are skipped, so the file may carry extra fields.
 */
package com.torsafen.parser;

import android.content.Context;
import android.os.Environment;
import android.util.JsonReader;
import android.util.Log;

import com.torsafen.beans.Site;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class JsonSitesParser {

    private JsonSitesParser() {
    }

    private static final String TAG = JsonSitesParser.class.getSimpleName();

    /**
     * Keys expected in each site object; getSiteFromJsonObject maps each one to a single Site
     * setter.
     */
    private static final String JSON_NAME = "nom";
    private static final String JSON_ADR_1 = "adr1";
    private static final String JSON_ADR_2 = "adr2";
    private static final String JSON_ADR_3 = "adr3";
    private static final String JSON_CITY = "ville";
    private static final String JSON_COUNTRY = "pays";
    private static final String JSON_COUNTRY_COMP = "pays_comp";
    private static final String JSON_PHONE = "tel";
    private static final String JSON_FAX = "fax";
    private static final String JSON_LATITUDE = "latitude";
    private static final String JSON_LONGITUDE = "longitude";

    /**
     * Asset files used only when the downloaded file is missing: the French one when the display
     * language starts with "fr", the English one otherwise.
     */
    private static final String SITES_LIST_FILENAME_FR = "agences_fr_20012016.json";
    private static final String SITES_LIST_FILENAME_EN = "agences_en_20012016.json";


    /**
     * Tries to get the list of sites from the site list downloaded
     * If not, takes the local site list corresponding to the language.
     * @param context an Application Context
     * @return a list of downloaded site
     * @throws IOException
     */
    public static List<Site> getSitesFromDatafile(Context context) throws IOException {

        // Stays empty and is returned as is when the JSON array has no elements.
        List<Site> sites =  new ArrayList<>();

        // "AgencesData.json" is looked up in the app's external downloads directory, and a missing
        // file is not treated as an error.
        File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),"AgencesData.json");
        InputStream sourceFile;
        try{
            // Only FileNotFoundException leads to the fallback; an IOException from opening the
            // asset below is not caught and reaches the caller.
            sourceFile = new FileInputStream(f);
        }catch(FileNotFoundException ex){

            Log.e("Econotouch", "site file not found, so use the embedded", ex);

            String filename;
            // getDisplayLanguage gives the language name in the default locale, so for example
            // "français" lowercases to a string starting with "fr", and every other language name
            // selects the English file.
            String lang = Locale.getDefault().getDisplayLanguage();
            if(lang.toLowerCase().startsWith("fr")){
                filename = SITES_LIST_FILENAME_FR;
            } else {
                filename = SITES_LIST_FILENAME_EN;
            }

            sourceFile = context.getAssets().open(filename);
        }

        JsonReader jsonReader = new JsonReader(new InputStreamReader(sourceFile));
        try {
            // Each array element is consumed by getSiteFromJsonObject, and the loop ends when
            // hasNext reports the closing bracket.
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                sites.add(getSiteFromJsonObject(jsonReader));
            }
        } finally {
            // Closing happens in finally, so the streams are released even when parsing throws; an
            // error while closing sourceFile is only logged so that it does not replace the
            // parsing exception.
            jsonReader.close();
            try {
                sourceFile.close();
            } catch (IOException e) {
                Log.e(TAG, "exception", e);
            }
        }

        return sites;
    }

    /**
     * Get the site present in the JsonReader
     * @param jsonReader
     * @return the site corresponding to the informations present in jsonReader
     * @throws IOException
     */
    private static Site getSiteFromJsonObject(JsonReader jsonReader) throws IOException {
        Site site = new Site();
        // Each site must be a JSON object; its keys may come in any order.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            switch (name) {
                case JSON_NAME:
                    site.setName(jsonReader.nextString());
                    break;
                case JSON_ADR_1:
                    site.setAdress1(jsonReader.nextString());
                    break;
                case JSON_ADR_2:
                    site.setAdress2(jsonReader.nextString());
                    break;
                case JSON_ADR_3:
                    site.setAdress3(jsonReader.nextString());
                    break;
                case JSON_CITY:
                    site.setCity(jsonReader.nextString());
                    break;
                case JSON_PHONE:
                    site.setPhone(jsonReader.nextString());
                    break;
                case JSON_FAX:
                    site.setFax(jsonReader.nextString());
                    break;
                case JSON_LATITUDE:
                    // Coordinates are read as strings and parsed with Double.valueOf, for example
                    // "45.5" becomes 45.5; a non-numeric value throws NumberFormatException, which
                    // this method does not catch.
                    site.setLatitude(Double.valueOf(jsonReader.nextString()));
                    break;
                case JSON_LONGITUDE:
                    site.setLongitude(Double.valueOf(jsonReader.nextString()));
                    break;
                case JSON_COUNTRY_COMP:
                    site.setCountryComplete(jsonReader.nextString());
                    break;
                case JSON_COUNTRY:
                    site.setCountry(jsonReader.nextString());
                    break;
                default:
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the reader stays aligned on the next key.
                    jsonReader.skipValue();
                    break;
            }
        }
        // Consuming the closing brace is needed so that the array loop's next hasNext sees the
        // following site.
        jsonReader.endObject();
        return site;
    }
}
