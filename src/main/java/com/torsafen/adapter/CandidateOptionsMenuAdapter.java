/*
 * Builds the fixed candidate-file menu: seven entries whose titles and icons come from two
 * parallel resource arrays indexed by position. Taps are reported to an ICandidateMenuListener as
 * positions, and on tablets the entry at selectedItem is highlighted with a visible selector and a
 * grey background.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.listener.ICandidateMenuListener;

public class CandidateOptionsMenuAdapter extends RecyclerView.Adapter<CandidateOptionsMenuAdapter.ViewHolderCandidate>
{
    private Context context;
    private ICandidateMenuListener listener;
    /**
     * Index of the highlighted entry, the first one by default; it only matters on tablets.
     */
    private int selectedItem = 0;

    /**
     * Must stay the same length as logoRes and in the same order, since getItemCount uses this
     * length and both arrays are read at the same index.
     */
    private int[] titleRes =
            {
                    R.string.title_candidate_option_MyProfile,
                    R.string.title_candidate_option_MyApplication,
                    R.string.title_candidate_option_MyFormation,
                    R.string.title_candidate_option_MyCompetence,
                    R.string.title_candidate_option_MyLanguage,
                    R.string.title_candidate_option_MyMotivations,
                    R.string.title_candidate_option_MyProfessionalReferences
            };

    private int[] logoRes =
            {
                    R.drawable.ic_candidate,
                    R.drawable.ic_application,
                    R.drawable.ic_cursus,
                    R.drawable.ic_skills,
                    R.drawable.ic_language,
                    R.drawable.ic_motivation,
                    R.drawable.ic_references
            };

    public CandidateOptionsMenuAdapter(ICandidateMenuListener listenerParam)
    {
        listener = listenerParam;
    }

    @Override
    public ViewHolderCandidate onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_candidate_file, parent, false);
        // No context is given to the constructor, so it is taken from the parent here;
        // onBindViewHolder depends on it being set, which holds because holders are created before
        // they are bound.
        context = parent.getContext();
        return new ViewHolderCandidate(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderCandidate holder, int position)
    {
        // Indexes by the holder's adapter position rather than by the position argument.
        holder.logo.setImageResource(logoRes[holder.getAdapterPosition()]);
        holder.title.setText(titleRes[holder.getAdapterPosition()]);

        // On phones every entry is drawn unselected, whatever selectedItem holds.
        if (holder.getAdapterPosition() == selectedItem && context.getResources().getBoolean(R.bool.isTablet))
        {
            holder.selector.setVisibility(View.VISIBLE);
            holder.layoutSelection.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_background_selection_menu));
        }
        else
        {
            // Reset explicitly so a recycled holder that was selected does not keep its highlight.
            holder.selector.setVisibility(View.INVISIBLE);
            holder.layoutSelection.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount()
    {
        return titleRes.length;
    }

    public class ViewHolderCandidate extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView logo;
        public TextView title;
        public ImageView selector;
        public RelativeLayout layoutSelection;
        public View root;

        public ViewHolderCandidate(View itemView)
        {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.item_candidate_file_image);
            title = (TextView) itemView.findViewById(R.id.item_candidate_file_label);
            selector = (ImageView) itemView.findViewById(R.id.item_candidate_file_image_selection);
            layoutSelection = (RelativeLayout) itemView.findViewById(R.id.item_candidate_file_layout_selection);
            root = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Sends the adapter position, which matches the entry's index in the resource arrays.
            listener.onClickItemMenu(getAdapterPosition());
        }
    }

    /**
     * Only stores the index; the highlight moves when rows are rebound, so callers must notify the
     * adapter to see it.
     */
    public void setSelectedItem(int idSection)
    {
        selectedItem = idSection;
    }
}
