package com.torsafen.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes a stored picture off the main thread, sampled down to about the width and height given
 * to execute(width, height). The bitmap goes into the cache under the position when a cache is
 * given, and on the ImageView only while the view still shows the AsyncDrawable of this task.
 */
public class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewReference;
    private final String filePath;
    private final LruCache<Integer, Bitmap> memoryCache;
    private final int position;

    public BitmapWorkerTask(ImageView imageView, String filePath, LruCache<Integer, Bitmap> memoryCache, int position) {
        this.imageViewReference = new WeakReference<>(imageView);
        this.filePath = filePath;
        this.memoryCache = memoryCache;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        Bitmap bitmap = decodeSampledBitmap(filePath, params[0], params[1]);
        if (bitmap != null && memoryCache != null) {
            memoryCache.put(position, bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        if (bitmap != null && imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable && ((AsyncDrawable) drawable).getBitmapWorkerTask() == this) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Reads the picture's size first, then decodes it with the largest power-of-two sample size
     * that keeps both sides at least as large as asked. Null when the file can't be decoded.
     */
    private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
