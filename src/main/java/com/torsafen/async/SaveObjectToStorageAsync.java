/*
 * Writes a string to a named file in the same candidate folder under the app's external DCIM files
 * directory that ReadObjectFromStorageAsync reads, on an AsyncTask worker thread. The file name
 * comes from the constructor and the content from the first execute argument, and the returned
 * Boolean is true only when the write finished.
 */
package com.torsafen.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.torsafen.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SaveObjectToStorageAsync extends AsyncTask<String, Void, Boolean> {

    private static final String LOGTAG = SaveObjectToStorageAsync.class.getCanonicalName();
    private String fileName;
    private Context              context;

    public SaveObjectToStorageAsync(String fileName, Context context) {
        this.fileName = fileName;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        String object = arg0[0];

        // Stays false when external storage is unavailable or an IOException is thrown.
        boolean success = false;


        FileWriter fr = null;
        try {
            if (Utils.isExternalStorageAvailable()) {
                File destFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "candidate", fileName);
                if (!destFile.getParentFile().exists()) {
                    // mkdir creates only the candidate folder itself, and getExternalFilesDir has
                    // already created its parent.
                    destFile.getParentFile().mkdir();
                }
                // FileWriter truncates an existing file, so each save replaces the previous
                // content completely.
                fr = new FileWriter(destFile);
                BufferedWriter out = new BufferedWriter(fr);
                out.write(object);
                // Closing the BufferedWriter flushes it and closes fr, so the second close in
                // finally has nothing left to release.
                out.close();

                success = true;
            }
        } catch (IOException e) {
            Log.e(LOGTAG, "Cannot save object file", e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    Log.e(LOGTAG, "exception", e);
                }
            }
        }

        return success;
    }


}
