/*
 * Handles the HTTP response carrying a news item's picture. On success it writes the bytes to a
 * "news" folder under the app's external DCIM directory, using the item's image name as the file
 * name. It then notifies the callback with the item, view holder and position. On failure it only
 * logs and calls callback.onFailure. The constructor fixes all the state for one request.
 */
package com.torsafen.responsehandler;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torsafen.adapter.ActuAdapter;
import com.torsafen.beans.Actu;
import com.torsafen.callback.ActuPictureCallback;
import com.torsafen.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;

public class ActuPictureResponseHandler extends AsyncHttpResponseHandler {

    private static final String LOGTAG = ActuPictureResponseHandler.class.getCanonicalName();

    private ActuPictureCallback callback;
    private Context context;
    private Actu actu;
    /**
     * viewHolder and position are not used here; they are only passed back to the callback.
     */
    private ActuAdapter.ViewHolder viewHolder;
    private int position;

    /**
     * Constructor of the class
     *
     * @param callback callback when the picture is received
     */
    public ActuPictureResponseHandler(Context context, ActuPictureCallback callback, Actu actu, ActuAdapter.ViewHolder viewHolder, int position){
        super();
        this.callback = callback;
        this.context = context;
        this.actu = actu;
        this.viewHolder = viewHolder;
        this.position = position;
    }


    /**
     * Method storing the picture when it is downloaded
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.i(LOGTAG, "onSuccess ActuPicture received - URL : "+actu.getUrlImage());

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try{
            // When external storage is unavailable nothing is written, but the callback in finally
            // still runs.
            if(Utils.isExternalStorageAvailable()){
                // Make sure the news directory exists.
                // If not, create it.
                File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "news");
                if (!f.exists()){
                    // The result of mkdir is not checked; if the folder is still missing,
                    // FileOutputStream throws and the catch below logs the error.
                    f.mkdir();
                }

                File target = new File(f, actu.getImageName());
                // A name such as "../x.jpg" resolves outside the news folder, so it is refused;
                // the IOException is caught and logged below.
                if (!isInsideDirectory(f, target)) {
                    throw new IOException("Invalid image name for news: " + actu.getImageName());
                }

                inputStream = new ByteArrayInputStream(responseBody);
                outputStream = new FileOutputStream(target);

                // The bytes are copied in 1024-byte chunks until read returns -1.
                byte[] data = new byte[1024];
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }
            }

        } catch (IOException ioe){
            Log.e(LOGTAG, "Cannot download file for news", ioe);
        } finally {
            // Flush and close are wrapped separately, so a failed flush still lets the stream
            // close.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException ioe) {
                    Log.e(LOGTAG, "Error flushing OutputStream", ioe);
                }
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    Log.e(LOGTAG, "Error closing OutputStream", ioe);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    Log.e(LOGTAG, "Error closing InputStream", ioe);
                }
            }
            // Being in finally, this fires after a successful write, after skipping because
            // storage is unavailable, and after a write error alike.
            callback.onSuccessDownloadPicture(actu, viewHolder, position);
        }

    }


    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // The trailing separator stops a sibling folder from matching: "/a/news" would otherwise
        // accept "/a/newsold/p.jpg".
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }


    /**
     * Action when it fails to receive the picture
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e(LOGTAG, "onFailure ActuPicture cannot be received - Name : "+actu.getUrlImage());
        // A failed download never reaches onSuccessDownloadPicture.
        callback.onFailure();
    }
}
