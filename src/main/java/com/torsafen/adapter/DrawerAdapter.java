/*
 * Builds the navigation drawer's entries as two parallel lists of string and drawable resource ids
 * and renders each entry as an icon with a title. The constructor starts from five fixed entries.
 * It inserts a beacon entry when the device reports Bluetooth LE and the caller asks for it, then
 * inserts a candidate entry when preferences show it applies, and it records that second decision
 * in GlobalVariables. getView reuses rows through a ViewHolder kept in each view's tag.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter{

    /**
     * titleRes and logoRes must stay the same length and aligned, so index i in one matches index
     * i in the other; every insertion below is done in both lists at the same index.
     */
    private List<Integer> titleRes;
    private List<Integer> logoRes;
    private Context context;
    boolean displayBeacons = false;

    public DrawerAdapter(Context context, boolean showBeaconItem) {
        super();
        titleRes = new ArrayList<>();
        logoRes = new ArrayList<>();
        this.context = context;

        titleRes.add(R.string.title_section_actus);
        titleRes.add(R.string.title_section_sites);
        titleRes.add(R.string.title_section_annuaire);
        titleRes.add(R.string.title_section_ar);
        titleRes.add(R.string.title_section_infos);

        logoRes.add(R.drawable.news_selected);
        logoRes.add(R.drawable.sites_selected);
        logoRes.add(R.drawable.directory_selected);
        logoRes.add(R.drawable.ar_selected);
        logoRes.add(R.drawable.info_selected);

        // The beacon entry goes in before the candidate entry, and the order matters. With both
        // present, inserting at 4 gives actus, sites, annuaire, ar, beacons, infos. Inserting at 3
        // afterwards gives actus, sites, annuaire, candidate, ar, beacons, infos. Swapping the two
        // blocks would shift the beacon entry by one place.
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && showBeaconItem){
            titleRes.add(4, R.string.title_section_beacons);
            logoRes.add(4,R.drawable.ic_beacon);
        }

        //show candidate file only if candidateId exists in SharedPref and if the candidate file has not ended
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The entry counts as activated only when the stored candidate id is a non-empty string. A
        // missing key reads back as the default, which this check treats as not activated.
        boolean candidateFileHasBeenActivated = !pref.getString("com.torsafen.pref_candidateId", "")
                .equals("");
        boolean candidateFileisNotAccessibleAnymore = pref.getBoolean("com.torsafen.pref_candidate_file_ended",false);
        boolean candidateFileHasBeenActivatedAndIsStillAccessible = candidateFileHasBeenActivated && !candidateFileisNotAccessibleAnymore;
        //Update GlobalVariables if candidateFile is accessible or not
        GlobalVariables.getInstance().setCandidateFileIsAccessible(candidateFileHasBeenActivatedAndIsStillAccessible);

        // Inserting at index 3 places the candidate entry just after annuaire, whether or not the
        // beacon entry was added, since the beacon entry sits at index 4 or later.
        if (candidateFileHasBeenActivatedAndIsStillAccessible){
            // Formulaire item
            titleRes.add(3 , R.string.title_section_candidate);
            logoRes.add(3, R.drawable.ic_person_white_48dp);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated and its holder stored in the tag only when there is no recycled
        // view. Otherwise the holder cached in the recycled view's tag is reused, which avoids
        // repeated findViewById calls.
        if(convertView == null){
            v = inflater.inflate(R.layout.drawer_item_layout, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView)v.findViewById(R.id.image_drawer_item);
            holder.title = (TextView)v.findViewById(R.id.title_drawer_item);
            v.setTag(holder);
        }
        else{
            v = convertView;
            holder = (ViewHolder)v.getTag();
        }

        // The same position indexes both parallel lists, and getCount reports titleRes's size, so
        // the lists must never differ in length.
        holder.logo.setImageResource(logoRes.get(position));
        holder.title.setText(titleRes.get(position));
        return v;
    }

    @Override
    public int getCount() {
        return titleRes.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned rather than a resource id, so callers must map positions
        // to entries themselves. Those positions depend on which optional entries were inserted.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder{
        ImageView logo;
        TextView title;
    }
}
