/*
 * Reads a text file by name from the candidate folder under the app's external DCIM files
 * directory, on an AsyncTask worker thread, and returns its whole content as one string. The
 * constructor's Context supplies that directory, and the first execute argument supplies the file
 * name.
 */
package com.torsafen.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadObjectFromStorageAsync extends AsyncTask<String, Void, String> {

    private static final String TAG = ReadObjectFromStorageAsync.class.getSimpleName();
    private static final String LOGTAG = ReadObjectFromStorageAsync.class.getCanonicalName();
    private Context              context;

    public ReadObjectFromStorageAsync(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... arg0) {
        // Only the first argument is used, and calling execute with no arguments throws here.
        String fileName = arg0[0];


        // Stays null when the file does not exist or reading throws, so a null result means
        // nothing was loaded.
        String json = null;
        InputStream inputStream = null;
        try {
            File sourceFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "candidate", fileName);

            if (sourceFile.exists()) {

                inputStream = new FileInputStream(sourceFile);

                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    // readLine drops line terminators, so the lines are joined with no separator
                    // between them.
                    total.append(line);
                }
                json = total.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("Econotouch", "object file not found", e);
        } catch (IOException e) {
            Log.e(LOGTAG, "IOException - Cannot open file ressources", e);
        } finally {
            // Only the raw stream is closed, and it is the one that holds the open file.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "exception", e);
                }
            }
        }

        return json;
    }


}
