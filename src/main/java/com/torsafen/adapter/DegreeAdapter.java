/*
 * Lists a candidate's degrees in a RecyclerView with the year, a title built from the formation
 * and the study level, and the school with its city, plus modify and delete buttons. Ids stored on
 * each Degree are resolved against the formation-type and study-level lists given to the
 * constructor, through CandidateDataManager lookups whose results are null-checked here. School
 * names come from the sublist of the matched formation type. Each bind stores the Degree in its
 * holder for the button taps, and a read-only candidate file hides the buttons.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.candidate.Degree;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.beans.candidate.EoliaSubListItem;
import com.torsafen.listener.IManageListListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.utils.GlobalVariables;

import java.util.List;

public class DegreeAdapter extends RecyclerView.Adapter<DegreeAdapter.ViewHolderDegree>
{
    private static final String TAG = DegreeAdapter.class.getSimpleName();

    private List<Degree> _data;
    private final IManageListListener listener;
    private Context context;
    /**
     * Each formation type carries its own list of schools, used to resolve a degree's school id.
     */
    private List<EoliaListContainerItem> formationTypes;
    private List<EoliaListItem> studyLevels;

    public DegreeAdapter(Context ctx, List<Degree> list, IManageListListener listenerParam, List<EoliaListContainerItem> formationTypesParam, List<EoliaListItem> studyLevelsParam)
    {
        context = ctx;
        _data = list;
        listener = listenerParam;
        formationTypes = formationTypesParam;
        studyLevels = studyLevelsParam;
    }

    @Override
    public ViewHolderDegree onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_degree, parent, false);
        return new ViewHolderDegree(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderDegree holder, int position)
    {
        int year = _data.get(position).getYear();
        holder.date.setText(String.valueOf(year));

        // For formation name "Chemistry" and level label "Level 3", the title reads "Chemistry
        // (Level 3)".
        String titleAndLevel = "";
        EoliaListContainerItem itemFormationType = CandidateDataManager.getItemFromEoliaContainerWithId(_data.get(position).getFormationType(), formationTypes);
        EoliaListItem itemStudyLevel = CandidateDataManager.getItemFromEoliaListWithId(_data.get(position).getStudyLevel(), studyLevels);

        // The title is only filled when the study level is known; otherwise it is emptied.
        if (itemStudyLevel != null)
        {
            // A custom formation name takes precedence over the formation type name.
            if (_data.get(position).getFormationName() != null && !_data.get(position).getFormationName().isEmpty())
            {
                titleAndLevel = String.format("%1$s (%2$s)", _data.get(position).getFormationName(), itemStudyLevel.getLabel());
            }
            else
            {
                // Without a custom name and without a matching formation type, the title stays
                // empty.
                if (itemFormationType != null)
                {
                    titleAndLevel = String.format("%1$s (%2$s)", itemFormationType.getName(), itemStudyLevel.getLabel());
                }
            }
        }
        holder.degreeTitle.setText(titleAndLevel);

        // A custom school name takes precedence over the school from the formation type's list.
        if (_data.get(position).getOtherSchoolName() != null && !_data.get(position).getOtherSchoolName().isEmpty())
        {
            // The city always follows after a comma, giving "School, City".
            holder.school.setText(_data.get(position).getOtherSchoolName() + ", " + _data.get(position).getCity());
        }
        else
        {
            // The school id is only looked up within the matched formation type's list; with no
            // type or no match, the school text is not set.
            if (itemFormationType != null)
            {
                EoliaSubListItem itemSchoolName = CandidateDataManager.getItemFromEoliaSubListWithId(_data.get(position).getSchoolName(), itemFormationType.getList());
                if (itemSchoolName != null)
                {
                    holder.school.setText(itemSchoolName.getTitle() + ", " + _data.get(position).getCity());
                }
            }
        }

        // Stored last so the buttons act on the item bound most recently.
        holder.degree = _data.get(position);
    }

    @Override
    public int getItemCount()
    {
        return _data.size();
    }

    class ViewHolderDegree extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView date;
        TextView degreeTitle;
        TextView school;
        Button butModify;
        Button butDelete;

        Degree degree;

        ViewHolderDegree(View itemView)
        {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.item_degree_date);
            degreeTitle = (TextView) itemView.findViewById(R.id.item_degree_text_title);
            school = (TextView) itemView.findViewById(R.id.item_degree_school);
            butModify = (Button) itemView.findViewById(R.id.item_but_modify);
            butDelete = (Button) itemView.findViewById(R.id.item_but_delete);
            butModify.setOnClickListener(this);
            butDelete.setOnClickListener(this);
            // Read once per holder, at creation.
            if (GlobalVariables.getInstance().isCandidateFilereadOnly())
            {
                butDelete.setVisibility(View.GONE);
                butModify.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Any id other than the two buttons is ignored.
            switch (view.getId())
            {
                case R.id.item_but_delete:
                    listener.onClickDelete(degree);
                    break;
                case R.id.item_but_modify:
                    listener.onClickModify(degree);
                    break;
            }
        }
    }
}
