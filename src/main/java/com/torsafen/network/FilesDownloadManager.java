/*
 * Queues downloads of data files through the system DownloadManager, saving each under a "temp-"
 * name in the app's external downloads folder, then swaps each finished temp file in over the file
 * with the base name. Each download method maps the enqueued download ID to that base name in
 * currentDownload. The receiver registered in the constructor looks up each completed ID, drops it
 * from the map and calls replaceOldFile. A separate static helper deletes cached news images that
 * no current news item references.
 */
package com.torsafen.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.torsafen.beans.Actu;
import com.torsafen.constants.Constants;
import com.torsafen.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FilesDownloadManager {

    private static final String TAG = FilesDownloadManager.class.getSimpleName();
    private final Context context;
    private final DownloadManager manager;

    public FilesDownloadManager(Context context) {
        this.context = context;
        this.manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Completion broadcasts arrive for every download on the device, so onComplete must filter
        // by ID.
        this.context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        currentDownload = new HashMap<>();
    }

    private Map<Long, String> currentDownload;

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // IDs this instance never enqueued, including the -1 default for a missing extra
            // unless the map holds it, are ignored.
            if (currentDownload.containsKey(downloadID)) {
                String filename = currentDownload.get(downloadID);
                // The entry is removed before the swap, so a repeated broadcast for the same ID
                // does nothing.
                currentDownload.remove(downloadID);
                replaceOldFile(filename);
            }
        }
    };

    /**
     * Boolean to know if the download has already been done in this session
     */
    private boolean alreadyDownloaded = false;

    /**
     * Deletes each file in the DCIM "news" folder whose name is not the image name of some item in
     * news. For example, with files {a.jpg, b.jpg} and one item whose image is a.jpg, only b.jpg
     * is deleted. An empty news list deletes every file.
     */
    public static void removeOldImageNews(Context context, List<Actu> news) {
        if (Utils.isExternalStorageAvailable() && context != null) {
            File directoryForImagesNews = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "news");

            // list() returns null when the folder is missing or unreadable, and then nothing is
            // deleted.
            if (directoryForImagesNews.list() != null) {
                // We list all files contains in the folder
                ArrayList<String> allFiles = new ArrayList<>(Arrays.asList(directoryForImagesNews.list()));
                File f;

                // We get all news which still exist
                for (Actu actu : news) {
                    if (actu.getImageName() != null) {
                        // Names not present in the folder, and repeated image names, leave the
                        // list unchanged.
                        allFiles.remove(actu.getImageName());
                    }
                }

                // Now we can delete all files which are still in the directory
                if (allFiles.size() > 0) {
                    for (String fileName : allFiles) {
                        // Get the file
                        f = new File(directoryForImagesNews, fileName);
                        // And delete it
                        f.delete();
                    }
                }
            }
        }
    }

    public void downloadVuforiaFiles() {
        // The flag is per instance, so the two files here are queued once per instance, while the
        // site and beacon files are queued again on every call.
        if (!alreadyDownloaded) {
            DownloadManager.Request requestXml = makeRequest(Constants.URL_DOWNLOADS + "/wp-content/uploads/econotouch.xml", tempFilename("econotouch.xml"));
            DownloadManager.Request requestDat = makeRequest(Constants.URL_DOWNLOADS + "/wp-content/uploads/econotouch.dat", tempFilename("econotouch.dat"));

            // The map holds the base name without the prefix, and replaceOldFile adds the prefix
            // back to find the temp file.
            currentDownload.put(manager.enqueue(requestXml), "econotouch.xml");
            currentDownload.put(manager.enqueue(requestDat), "econotouch.dat");
            alreadyDownloaded = true;
        }
    }

    public void downloadSiteFiles() {

        DownloadManager.Request requestSites;

        // The display language is written in the default locale's own language, so a French locale
        // gives "français" and takes the French file. Every other language gets English, and both
        // save to the same temp name.
        if (Locale.getDefault().getDisplayLanguage().toLowerCase().startsWith("fr")) {
            requestSites = makeRequest(Constants.URL_DOWNLOADS + "/wp-content/uploads/AgencesData_fr.json", tempFilename("AgencesData.json"));
        } else {
            requestSites = makeRequest(Constants.URL_DOWNLOADS + "/wp-content/uploads/AgencesData_en.json", tempFilename("AgencesData.json"));
        }

        currentDownload.put(manager.enqueue(requestSites), "AgencesData.json");

    }

    public void downloadBeaconsFiles() {
        DownloadManager.Request requestBeacons = makeRequest(Constants.URL_DOWNLOADS + "/wp-content/uploads/beacons.json", tempFilename("beacons.json"));
        currentDownload.put(manager.enqueue(requestBeacons), "beacons.json");
    }

    private DownloadManager.Request makeRequest(String url, String nameFileDestination) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("EconoTouch " + nameFileDestination);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        // If this throws, the request is still returned and enqueued without this destination.
        try {
            // Destination is where the file will be saved
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, nameFileDestination);
        } catch (IllegalStateException e) {
            // This can occur if the directory isn't mounted / external storage isn't available
            Log.e(TAG, "error downloading file : " + e);
        }
        return request;
    }

    /**
     * For "beacons.json", when "temp-beacons.json" has been downloaded, the old "beacons.json" is
     * deleted and then "temp-beacons.json" is renamed to it. If the rename fails, the old file is
     * already gone. A failed download leaves no temp file, and the old file stays.
     */
    private void replaceOldFile(String basefilename){
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File oldFile = new File(folder,basefilename);
        File newFile = new File(folder, tempFilename(basefilename));
        // The old file is deleted only when a new temp file is there to replace it.
        if (newFile.exists() && oldFile.exists()){
            if(oldFile.delete()){
                Log.i(TAG, "The file " + oldFile.getName() + " has been deleted");
            }else{
                Log.e(TAG, "Error when trying to delete the file " + oldFile.getName());
            }
        }
        if (newFile.exists()){
            if(newFile.renameTo(oldFile)){
                Log.i(TAG, "The file " + newFile.getName() + " has been moved to " + oldFile.getName());
            }else{
                Log.e(TAG, "Error when trying to rename the file " + newFile.getName());
            }
        }
    }
    /**
     * Both the download destination and the completion lookup go through this helper, so changing
     * the prefix keeps them matched.
     */
    private String tempFilename(String filename){
        return "temp-"+filename;
    }
}
