package com.torsafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.beans.candidate.Language;
import com.torsafen.listener.IManageListListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.utils.GlobalVariables;

import java.util.List;

/**
 * Languages adapter
 * Binding data to recycler view item
 *
 */
public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.ViewHolderLanguages> {

    //Class name
    private static final String TAG = LanguagesAdapter.class.getSimpleName();
    private Context context;
    //Languages items
    private List<Language> _data;
    //Languages list items
    private final List<EoliaListItem> languagesList;
    //Languages levels
    private final List<EoliaListItem> languagesLevels;
    //ManageListListener listener
    private final IManageListListener listener;

    /**
     * Languages constructor
     * @param languages list of languages to fill the list
     * @param listener ManageListListener listener
     */
    public LanguagesAdapter(Context context, List<Language> languages, IManageListListener listener, List<EoliaListItem> languagesList, List<EoliaListItem> languagesLevels) {
        this.context = context;
        // The caller's list is held, not copied, so later changes to it show up once the adapter
        // is notified.
        _data = languages;
        this.listener = listener;
        this.languagesList = languagesList;
        this.languagesLevels = languagesLevels;
    }

    @Override
    public ViewHolderLanguages onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_language, viewGroup, false);
        return new ViewHolderLanguages(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderLanguages holder, int i) {

        // Bind data items
        EoliaListItem itemTitle = CandidateDataManager.getItemFromEoliaListWithId(_data.get(i).getTitle(), languagesList);
        // Title and level are stored as ids and turned into labels through the two lookup lists
        // given to the constructor.
        EoliaListItem itemLevel = CandidateDataManager.getItemFromEoliaListWithId(_data.get(i).getLevel(), languagesLevels);

        if(itemTitle != null) {
            holder.title.setText(itemTitle.getLabel());
        } else {
            // An "Autre" language shows the name typed for it.
            holder.title.setText(_data.get(i).getOtherTitle());
        }

        // The level is emptied when its id has no match in its lookup list.
        if(itemLevel != null) {
            holder.level.setText(itemLevel.getLabel());
        } else {
            holder.level.setText("");
        }

        // Holders are reused for other rows, so the bound item is stored on every bind and clicks
        // report the language shown now.
        holder.language = _data.get(i);
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Class contained the graphical elements to fill
     * implements the click callback onClick
     */
    class ViewHolderLanguages extends RecyclerView.ViewHolder implements View.OnClickListener {
        Language language;
        TextView title;
        TextView level;
        Button butModify;
        Button butDelete;

        /**
         * The read-only flag is read once, when a holder is created, not on each bind.
         */
        ViewHolderLanguages(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_language_title);
            level = (TextView) itemView.findViewById(R.id.item_language_level);
            butModify = (Button)itemView.findViewById(R.id.item_but_modify);
            butDelete = (Button)itemView.findViewById(R.id.item_but_delete);

            // One listener serves both buttons and onClick tells them apart by view id.
            butModify.setOnClickListener(this);
            butDelete.setOnClickListener(this);

            // Hide the buttons if candidate file is read only
            if(GlobalVariables.getInstance().isCandidateFilereadOnly()) {
                // GONE also removes the buttons' space from the row layout.
                butDelete.setVisibility(View.GONE);
                butModify.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks from any other view id are ignored.
            switch (view.getId()) {
                case R.id.item_but_delete:
                    listener.onClickDelete(language);
                    break;
                case R.id.item_but_modify:
                    listener.onClickModify(language);
                    break;
            }
        }
    }
}
