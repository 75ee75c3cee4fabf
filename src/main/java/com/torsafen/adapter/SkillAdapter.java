/*
 * Shows a list of Skill records in RecyclerView rows, each as a title and a notation, and sends
 * modify and delete clicks to an IManageListListener together with the row's Skill. The holder
 * finds its views and wires both buttons when it is created. onBindViewHolder fills them for each
 * position and records the bound Skill for the click handler.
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
import com.torsafen.beans.candidate.Skill;
import com.torsafen.listener.IManageListListener;
import com.torsafen.utils.GlobalVariables;

import java.util.List;

/**
 * Skills adapter
 * Binding data to recycler view item
 *
 */
public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.ViewHolderSkills> {

    //Class name
    private static final String TAG = SkillAdapter.class.getSimpleName();
    private Context context;
    //Skill items
    private List<Skill> _data;
    //ManageListListener listener
    private final IManageListListener listener;

    /**
     * Skills constructor
     * @param skills list of skills to fill the list
     * @param listener ManageListListener listener
     */
    public SkillAdapter(Context context, List<Skill> skills, IManageListListener listener) {
        this.context = context;
        // The list is held by reference, so getItemCount follows the size of the caller's list.
        _data = skills;
        this.listener = listener;
    }

    @Override
    public ViewHolderSkills onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_skill, viewGroup, false);
        return new ViewHolderSkills(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderSkills holder, int i) {

        // Bind data items
        holder.title.setText(_data.get(i).getTitle());

        // The notation goes through String.valueOf so it shows as text; if it is an int,
        // setText(int) would instead look it up as a string resource id.
        holder.notation.setText(String.valueOf(_data.get(i).getNotation()));

        // This is kept on each bind because the holder is recycled, and onClick sends this field
        // to the listener.
        holder.skill = _data.get(i);
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Class contained the graphical elements to fill
     * implements the click callback onClick
     */
    class ViewHolderSkills extends RecyclerView.ViewHolder implements View.OnClickListener {

        Skill skill;
        TextView title;
        TextView notation;
        Button butModify;
        Button butDelete;

        ViewHolderSkills(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_skill_title);
            notation = (TextView) itemView.findViewById(R.id.item_skill_notation);
            butModify = (Button)itemView.findViewById(R.id.item_but_modify);
            butDelete = (Button)itemView.findViewById(R.id.item_but_delete);

            butModify.setOnClickListener(this);
            butDelete.setOnClickListener(this);

            // Hide the buttons if candidate file is read only
            if(GlobalVariables.getInstance().isCandidateFilereadOnly()) {
                // GONE makes the buttons take no space when the candidate file is read only; the
                // check runs only when the holder is created.
                butDelete.setVisibility(View.GONE);
                butModify.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The clicked view's id picks delete or modify, and other ids do nothing.
            switch (view.getId()) {
                case R.id.item_but_delete:
                    listener.onClickDelete(skill);
                    break;
                case R.id.item_but_modify:
                    listener.onClickModify(skill);
                    break;
            }
        }
    }
}
