/*
 * Shows a list of Reference records as RecyclerView rows and hands modify and delete clicks back
 * to an IManageListListener. onCreateViewHolder inflates item_reference, and the holder looks up
 * its views and wires both buttons once. onBindViewHolder then fills the text views for a position
 * and stores that Reference in the holder, so a click reports the item the recycled row currently
 * shows. The list passed in is held directly, so its size drives getItemCount.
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
import com.torsafen.beans.candidate.Reference;
import com.torsafen.listener.IManageListListener;
import com.torsafen.utils.GlobalVariables;
import com.torsafen.utils.Utils;

import java.util.List;

/**
 * References adapter
 * Binding data to recycler view item
 *
 */
public class ReferencesAdapter extends RecyclerView.Adapter<ReferencesAdapter.ViewHolderReference> {

    //Class name
    private static final String TAG = ReferencesAdapter.class.getSimpleName();
    private Context context;
    //Reference items
    private List<Reference> _data;
    //ManageListListener listener
    private final IManageListListener listener;

    /**
     * References constructor
     * @param references list of reference to fill the list
     * @param listener ManageListListener listener
     */
    public ReferencesAdapter(Context context, List<Reference> references, IManageListListener listener) {
        this.context = context;
        // The list is kept, not copied, so changes the caller makes to it show up once the adapter
        // is notified.
        _data = references;
        this.listener = listener;
    }

    @Override
    public ViewHolderReference onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_reference, viewGroup, false);
        return new ViewHolderReference(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderReference holder, int i) {

        // Bind data items
        String formattedFirstName = Utils.formatStringWithFirstLetterUpperCase(_data.get(i).getFirstName());
        // The name line is the formatted first name, a space, then the surname in upper case; a
        // surname "dupont" becomes "DUPONT" in the second part.
        holder.name.setText(String.format("%s %s", formattedFirstName, _data.get(i).getName().toUpperCase()));

        holder.position.setText(_data.get(i).getPosition());

        // The view named adress receives the company, not an address.
        holder.adress.setText(_data.get(i).getCompany());

        holder.phone.setText(_data.get(i).getPhone());

        holder.mail.setText(_data.get(i).getMail());

        // This is stored on every bind because holders are reused across positions, and onClick
        // reads this field.
        holder.reference = _data.get(i);
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Class contained the graphical elements to fill
     * implements the click callback onClick
     */
    class ViewHolderReference extends RecyclerView.ViewHolder implements View.OnClickListener {
        Reference reference;
        TextView name;
        TextView position;
        TextView adress;
        TextView phone;
        TextView mail;
        Button butModify;
        Button butDelete;

        ViewHolderReference(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_reference_name);
            position = (TextView) itemView.findViewById(R.id.item_reference_position);
            adress = (TextView) itemView.findViewById(R.id.item_reference_localization);
            phone = (TextView) itemView.findViewById(R.id.item_reference_tel);
            mail = (TextView) itemView.findViewById(R.id.item_reference_mail);
            butModify = (Button)itemView.findViewById(R.id.item_but_modify);
            butDelete = (Button)itemView.findViewById(R.id.item_but_delete);

            butModify.setOnClickListener(this);
            butDelete.setOnClickListener(this);

            // Hide the buttons if candidate file is read only
            if(GlobalVariables.getInstance().isCandidateFilereadOnly()) {
                // The flag is read only when the holder is created, so rebinding a holder does not
                // show or hide the buttons again.
                butDelete.setVisibility(View.GONE);
                butModify.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Both buttons share this listener, so the view id decides whether the bound reference
            // goes to onClickDelete or onClickModify; any other id is ignored.
            switch (view.getId()) {
                case R.id.item_but_delete:
                    listener.onClickDelete(reference);
                    break;
                case R.id.item_but_modify:
                    listener.onClickModify(reference);
                    break;
            }
        }
    }
}
