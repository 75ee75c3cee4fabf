/*
 * Static helpers for the app: hiding the keyboard, closing recreated dialogs, checking the
 * network, reading raw resources, loading the two asset fonts, styling action bar titles and
 * toasts, hashing names, converting dates, and capitalising words. The storage helpers save and
 * read JSON through background tasks but wait for their results, so callers get a plain value
 * back. A failed read falls back to copying the asset of the same name into the app's external
 * storage and reading it again. The date helpers convert between two fixed timestamp patterns and
 * the short date format taken from resources.
 */
package com.torsafen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torsafen.R;
import com.torsafen.async.ReadObjectFromStorageAsync;
import com.torsafen.async.SaveObjectToStorageAsync;
import com.torsafen.ui.TypefaceSpan;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public final class Utils {

    /**
     * The 'Z' is quoted, so it is a literal letter: no offset is parsed or written, and the
     * device's default time zone applies.
     */
    private final static String RFC3339pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * The same pattern without milliseconds, used as the fallback when parsing.
     */
    private final static String RFC3339pattern2 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String TAG = Utils.class.getSimpleName();
    public static final String TYPE_FONT_REGULAR = "fonts/AllumiPtf-Regular.otf";
    public static final String TYPE_FONT_BOLD = "fonts/AllumiPtf-Bold.otf";


    private Utils() {
    }

    /**
     * Close the keyboard given an activity.
     *
     * @param activity
     */
    public static void closeKeyboard(Activity activity) {
        // When no view has focus there is no window token, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Closes a dialog the system recreates, after a configuration change or the process's death:
     * it has none of the fields its newInstance set, listener among them, and is not shown
     * without them. Called from the dialogs' onCreate.
     */
    public static void dismissIfRecreated(DialogFragment dialog, Object listener) {
        if (listener == null) {
            // Display is turned off first, so the fragment does not try to show a dialog while it
            // is being dismissed.
            dialog.setShowsDialog(false);
            dialog.dismiss();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no active network, which gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Decodes the raw resource as UTF-8 in chunks of 1024 chars. The finally block closes the
     * stream even when reading fails, and any IOException reaches the caller.
     */
    public static String getRessourceFileAsString(Context mContext, int ressource) throws IOException {
        InputStream is = mContext.getResources().openRawResource(ressource);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }

        return writer.toString();

    }

    public static Typeface loadFontRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), TYPE_FONT_REGULAR);
    }

    public static Typeface loadFontBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), TYPE_FONT_BOLD);
    }

    public static void setActionBarTitle(Context context, ActionBar actionBar, int resourceStringid) {
        String title = context.getResources().getString(resourceStringid);
        SpannableString s = new SpannableString(title);
        // The span covers the whole title, from 0 to its length. Being exclusive at both ends, it
        // does not spread to text added at the edges.
        s.setSpan(new TypefaceSpan(context, "AllumiPtf-Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    public static void setActionBarTitle(Context context, ActionBar actionBar, String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(context, "AllumiPtf-Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    public static Toast displayToast(Activity activity, int message) {
        // Stays null when activity is null, so callers must check the returned toast.
        Toast toast = null;
        if(activity != null) {
            // Inflate your custom layout
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_custom_layout,
                    (ViewGroup) activity.findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.toast_text);
            text.setText(message);

            toast = new Toast(activity);
            // Stretches the custom layout across the full width at the bottom of the screen.
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
        return toast;
    }
    /**
     * Check if external storage is available for read and write
     **/
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as unavailable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static String generateMd5ImageName(MessageDigest digest, String urlFile) {
        // The shared digest is reset first, so data left over from an earlier use does not enter
        // the hash.
        digest.reset();
        // getBytes() uses the platform's default charset.
        digest.update(urlFile.getBytes());
        byte[] byteData = digest.digest();
        StringBuilder stringBuffer = new StringBuilder();
        for (byte aByteData : byteData) {
            // The mask turns a signed byte into 0 to 255, and %02x pads it to two digits: -1
            // becomes "ff" and 10 becomes "0a". The name is twice the digest length, for example
            // 32 characters for a 16-byte digest.
            stringBuffer.append(String.format("%02x", aByteData & 0xff));
        }
        return stringBuffer.toString();
    }


    /**
     * Store an object (json) in the external system storage.
     *
     * @param object
     * @param filename
     * @param context
     * @return true or false depending on if store failed or succeded.
     */
    public static boolean saveObjectToStorageInJson(Object object, String filename, Context context) {
        // Stays false when storage is not mounted, or when the task is interrupted or fails.
        boolean stored = false;
        try {
            if (isExternalStorageAvailable()) {

                Gson gson = new Gson();
                String idJson = gson.toJson(object);
                SaveObjectToStorageAsync saving = new SaveObjectToStorageAsync(filename, context);
                // get() blocks the calling thread until the background save returns its result.
                stored = saving.execute(idJson).get();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "exception", e);
        } catch (ExecutionException e) {
            Log.e(TAG, "exception", e);
        }
        return stored;

    }

    /**
     * Read a json file from the external system storage.
     *
     * @param context
     * @param filename
     * @return
     */
    public static String getJsonFromStorage(Context context, String filename) {
        String json = null;
        // A new task is made on each call, including the recursive retry, because an AsyncTask can
        // run only once.
        ReadObjectFromStorageAsync reading = new ReadObjectFromStorageAsync(context);
        try {
            if (Utils.isExternalStorageAvailable()) {

                json = reading.execute(filename).get();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "exception", e);
        } catch (ExecutionException e) {
            Log.e(TAG, "exception", e);
        }
        // A missing file is copied from the asset of the same name into storage, and the read is
        // retried recursively. Without mounted storage or a copied asset it stays null, since a
        // retry would read nothing new.
        if (json == null && Utils.isExternalStorageAvailable() && copyJsonFromAsset(context, filename)) {
            // the json do not exist... copy from asset and read again:
            json = getJsonFromStorage(context, filename);
        }
        return json;
    }

    /**
     * Transform a date into a RFC3339date String
     *
     * @param date
     * @return
     */
    public static String fromDateToRFC3339String(Date date) {
        // A null date gives null, not an exception.
        if (date != null) {
            SimpleDateFormat dateformat = new SimpleDateFormat(RFC3339pattern);
            return dateformat.format(date);
        } else {
            return null;
        }
    }


    /**
     * Transform a RFC3339 string into a java date object.
     *
     * @param date
     * @return
     */
    public static Date fromRFC3339StringToDate(String date) {
        Date datetime = null;
        if (date != null) {
            try {
                // A string with milliseconds, such as one ending in 10:15:30.250Z, matches here.
                // One ending in 10:15:30Z throws and goes to the second pattern.
                SimpleDateFormat dateformat = new SimpleDateFormat(RFC3339pattern);
                datetime = dateformat.parse(date);
            } catch (ParseException e) {
                try {
                    SimpleDateFormat dateformat2 = new SimpleDateFormat(RFC3339pattern2);
                    datetime = dateformat2.parse(date);
                } catch (ParseException e2) {
                    // When both patterns fail, the error is logged and null is returned.
                    Log.e(TAG, "exception", e2);
                }


            }
        }
        return datetime;
    }

    public static String fromSimpleDateStringToRFC3339String(String date, Context context) {
        // A failed parse returns an empty string here, whereas fromRFC3339StringToDate returns
        // null.
        String datetime = "";
        try {
            // The input must match the app's simple date format, which is read from resources on
            // each call.
            SimpleDateFormat dateFormater = new SimpleDateFormat(context.getString(R.string.common_simple_date_format));
            Date dateParsed = dateFormater.parse(date);
            datetime = fromDateToRFC3339String(dateParsed);
        } catch (ParseException e) {
            Log.e(TAG, "exception", e);
        }
        return datetime;
    }

    public static String fromRFC3339StringToSimpleDateString(String date, Context context) {
        String datetime = "";
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat(RFC3339pattern);
            Date dateParsed = dateformat.parse(date);
            // check if there is miliseconds, or not

            if (dateParsed == null) {
                SimpleDateFormat dateformat2 = new SimpleDateFormat(RFC3339pattern2);
                dateParsed = dateformat2.parse(date);
            }
            datetime = fromDateToSimpleDateString(dateParsed, context);
        } catch (ParseException e) {
            // A string without milliseconds makes the first parse throw, and it is parsed here
            // with the second pattern.
            try {
                SimpleDateFormat dateformat = new SimpleDateFormat(RFC3339pattern2);
                Date dateParsed = dateformat.parse(date);
                datetime = fromDateToSimpleDateString(dateParsed, context);
            } catch (ParseException e2) {
                // When both patterns fail, the error is logged and an empty string is returned.
                Log.e(TAG, "exception", e2);
            }
        }
        return datetime;
    }

    private static String fromDateToSimpleDateString(Date date, Context context) {
        // A null date gives null.
        if (date != null) {
            SimpleDateFormat dateformat = new SimpleDateFormat(context.getString(R.string.common_simple_date_format));
            return dateformat.format(date);
        } else {
            return null;
        }
    }


    /**
     * @return true once the asset is written to storage
     */
    private static boolean copyJsonFromAsset(Context context, String filename) {

        try {
            // obtention du données de l'asset:
            AssetManager assetManager = context.getAssets();
            // A missing asset throws IOException, which is caught below, and the method returns
            // false.
            InputStream dat = assetManager.open(filename);
            int sizeDat = dat.available();
            // The buffer is sized from available(), and readFully reads exactly that many bytes
            // into it.
            byte[] bufferDat = new byte[sizeDat];
            try {
                new DataInputStream(dat).readFully(bufferDat);
            } finally {
                dat.close();
            }

            // The copy is written to candidate/<filename> under the app's external DCIM files
            // directory.
            String pathDat = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath().concat(File.separator).concat("candidate").concat(File.separator).concat(filename);

            File file = new File(pathDat);
            if (!file.getParentFile().exists()) {
                // mkdir creates only the last level, candidate. getExternalFilesDir already
                // creates the DCIM directory above it.
                file.getParentFile().mkdir();
            }

            // writing data from json asset:
            FileOutputStream fosDat = new FileOutputStream(pathDat);
            try {
                fosDat.write(bufferDat);
            } finally {
                fosDat.close();
            }
            // Returned only after the write and the close have both succeeded, which is what lets
            // getJsonFromStorage retry.
            return true;

        } catch (IOException exception) {
            Log.e("Econotouch", "unable to copy json file from file", exception);
        }
        return false;
    }

    /**
     * format string to uppercase first letter
     * @param word word to format
     * @return String formated
     */
    public static String formatStringWithFirstLetterUpperCase(String word) {
        String result = "";
        // An empty word gives an empty string.
        if(word.length() > 0){
            String firstLetter = word.substring(0, 1);
            // Only the first character changes and the rest stay as given, so "word" becomes
            // "Word" and "wORD" becomes "WORD".
            result = firstLetter.toUpperCase() + word.substring(1);
        }
        return result;
    }
}
