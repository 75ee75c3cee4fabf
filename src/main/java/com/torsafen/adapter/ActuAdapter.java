/*
 * Lists news items (Actu) in a RecyclerView as cards with a title, a short date and an optional
 * picture, and forwards taps to an OnActuItemClickListener. Pictures live as files under a "news"
 * folder in the app's external DCIM directory: binding asks HttpRestClient to download a missing
 * file, then starts an asynchronous decode into the card's ImageView, and the download callback
 * triggers a second load once the file exists. Decoded bitmaps sit in an LruCache keyed by adapter
 * position, which is why replacing the data clears it. On tablets the adapter also tracks one
 * selected card and keeps it gray across scrolling and rebinding.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.Actu;
import com.torsafen.bitmap.AsyncDrawable;
import com.torsafen.bitmap.BitmapWorkerTask;
import com.torsafen.callback.ActuPictureCallback;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActuAdapter extends RecyclerView.Adapter<ActuAdapter.ViewHolder> implements ActuPictureCallback
{
    private List<Actu> actus;
    private Context context;
    private OnActuItemClickListener listener;

    /**
     * Keys are list positions, not items, so entries are only valid for the current list.
     */
    private LruCache<Integer, Bitmap> memoryCache;
    private HttpRestClient httpClient;
    private boolean isTablet;
    /**
     * Holder last painted as selected, so the next tap can repaint it white.
     */
    private ViewHolder viewHolderSelected; // Tablet mode
    /**
     * Item last tapped; binding compares titles against it to decide which card is gray.
     */
    private Actu actuSelected; // Tablet mode

    public ActuAdapter(Context mContext, List<Actu> data, OnActuItemClickListener listener)
    {
        this.actus = data;
        this.context = mContext;
        this.listener = listener;
        instantiatesMemoryCache();
        httpClient = HttpRestClient.getInstance(this.context);
        this.isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.actu_item_layout, parent, false);

        final ViewHolder viewHolder = new ViewHolder(rootView);
        viewHolder.root = (CardView) rootView.findViewById(R.id.actu_item_root);
        viewHolder.title = (TextView) rootView.findViewById(R.id.actu_item_title);
        viewHolder.date = (TextView) rootView.findViewById(R.id.actu_item_date);
        viewHolder.image = (ImageView) rootView.findViewById(R.id.actu_item_image);

        // Each holder decodes its own copy of the launcher icon to use as the placeholder while
        // its picture loads.
        viewHolder.bitmapPlaceHolder = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_econotouch);

        viewHolder.root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // On tablets the previous card is repainted white and this one gray before the
                // listener hears of the tap.
                if (isTablet)
                {
                    // We select the actu in the tablet mode.
                    if (viewHolderSelected != null)
                    {
                        viewHolderSelected.root.setCardBackgroundColor(Color.WHITE);
                    }
                    viewHolder.root.setCardBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
                    viewHolderSelected = viewHolder;
                }
                ActuAdapter.this.onActuItemClick(viewHolder.getAdapterPosition(), viewHolder.image, viewHolder.title);
            }
        });
        // With a dimension of 100 px, a parent under 250 px wide gets no picture. A parent that
        // has not been laid out yet reports a width of 0 and also hides it.
        int image_width = (int) context.getResources().getDimension(R.dimen.cardView_height_actu);
        if (parent.getWidth() < image_width * 2.5)
        {
            // If width the viewGroup is smaller than image_width * 2.5, we remove the picture.
            viewHolder.image.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.image.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position)
    {
        if (actus != null && actus.get(position) != null)
        {
            Actu actu = actus.get(position);
            viewHolder.title.setText(actu.getTitle());
            setViewHolderDate(viewHolder, actu.getDate());
            // The load starts right after the download request, even when the file is not there
            // yet; onSuccessDownloadPicture then runs the load again for the same holder and
            // position.
            downloadImage(actu, httpClient, viewHolder, position);
            loadBitmap(viewHolder, actu, position);

            // Tablet mode, we keep the CardView to the right state (do not change the background color when scrolling).
            if (isTablet)
            {
                // Matching is by title, so every card whose title equals the selected one's is
                // painted gray, and the last such card bound becomes viewHolderSelected.
                if (actuSelected != null && actu.getTitle().equals(actuSelected.getTitle()))
                {
                    viewHolder.root.setCardBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
                    viewHolderSelected = viewHolder;
                }
                else
                {
                    viewHolder.root.setCardBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Shows only the time when the date falls on today's calendar day, comparing both year and day
     * of year; a date on the same day of year in another year fails the year test and gets the
     * day/month/two-digit-year form.
     */
    private void setViewHolderDate(ViewHolder viewHolder, Date date)
    {
        SimpleDateFormat formatter;
        Calendar cal = Calendar.getInstance();
        Calendar dateToDisplay = Calendar.getInstance();
        dateToDisplay.setTime(date);
        if (cal.get(Calendar.YEAR) == dateToDisplay.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == dateToDisplay.get(Calendar.DAY_OF_YEAR))
        {
            formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        else
        {
            formatter = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        }
        viewHolder.date.setText(formatter.format(date));
    }

    public void updateData(List<Actu> actus)
    {
        // Positions now point at different items, so every cached bitmap is evicted before the
        // list is redrawn.
        this.actus = actus;
        memoryCache.evictAll();
        notifyDataSetChanged();
    }

    private void onActuItemClick(int position, ImageView image, TextView title)
    {
        // A tap between updateData and the next layout has no position yet and is ignored.
        if (position == RecyclerView.NO_POSITION)
        {
            return;
        }
        // Remembered so the gray highlight can be restored when the card is rebound after
        // scrolling.
        Actu actuClicked = actus.get(position);
        actuSelected = actuClicked;

        listener.onActuItemClick(position, image, title);

    }

    @Override
    public int getItemCount()
    {
        if (actus != null)
        {
            return actus.size();
        }
        else
        {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public CardView root;
        public TextView title;
        public TextView date;
        public ImageView image;
        public Bitmap bitmapPlaceHolder;

        public ViewHolder(View root)
        {
            super(root);
            root.setClickable(true);
        }
    }

    /**
     * Reloads using the holder and position captured when the download was requested, unless the
     * holder has since been bound to another row or item, which loads its own picture.
     */
    @Override
    public void onSuccessDownloadPicture(Actu actu, ViewHolder viewHolder, int position)
    {
        // The item check uses identity, so an equal but different Actu object does not pass.
        if (viewHolder.getAdapterPosition() == position && actus.get(position) == actu)
        {
            loadBitmap(viewHolder, actu, position);
        }
    }

    @Override
    public void onFailure()
    {

    }

    public interface OnActuItemClickListener
    {
        void onActuItemClick(int position, ImageView image, TextView title);
    }

    private void instantiatesMemoryCache()
    {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // With a 256 MB heap limit, maxMemory is 262144 KB and the cache holds up to 32768 KB of
        // bitmaps; a 200 KB bitmap counts as 200.
        memoryCache = new LruCache<Integer, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap)
            {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    private void downloadImage(Actu actu, HttpRestClient client, ViewHolder viewHolder, int position)
    {
        // Nothing is downloaded when the item has no image name or external storage is
        // unavailable; the same test in loadBitmap then shows the fallback logo.
        if (actu.getImageName() != null && Utils.isExternalStorageAvailable())
        {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    .concat(File.separator).concat("news"), actu.getImageName());
            if (!file.exists())
            {
                client.downloadPicture(actu, viewHolder, position, this);
            }
        }
    }

    private void loadBitmap(ViewHolder viewHolder, Actu actu, int position)
    {
        if (actu.getImageName() != null && Utils.isExternalStorageAvailable())
        {
            String filePicturePath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath().
                    concat(File.separator).concat("news").
                    concat(File.separator).concat(actu.getImageName());

            // A hit is shown at once. On a miss, a BitmapWorkerTask is given the file path, the
            // cache and the position, and an AsyncDrawable wrapping the placeholder and the task
            // fills the ImageView until the task finishes.
            Bitmap bitmap = memoryCache.get(position);
            if (bitmap == null)
            {
                BitmapWorkerTask task = new BitmapWorkerTask(viewHolder.image, filePicturePath, memoryCache, position);
                AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), viewHolder.bitmapPlaceHolder, task);
                viewHolder.image.setImageDrawable(asyncDrawable);
                task.execute(90, 90);
            }
            else
            {
                viewHolder.image.setImageBitmap(bitmap);
            }
        }
        else
        {
            // Items without a picture, or with storage unavailable, get the login logo instead.
            viewHolder.image.setImageResource(R.drawable.logo_login);
        }
    }
}
