/*
 * RecyclerView adapter that shows each Formation as a row. A row holds its year, its title, its
 * organism or an internal label, and a certificate date block. Each ViewHolder remembers the
 * Formation last bound to it, and its modify and delete buttons pass that Formation to
 * IManageListListener. Both buttons are hidden when GlobalVariables reports the candidate file as
 * read-only.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.candidate.Formation;
import com.torsafen.listener.IManageListListener;
import com.torsafen.utils.GlobalVariables;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FormationAdapter extends RecyclerView.Adapter<FormationAdapter.ViewHolderFormation> {
    private static final String TAG = FormationAdapter.class.getSimpleName();

    /**
     * The caller's list is stored as given. Any change to it needs a matching RecyclerView notify
     * call before the rows reflect it.
     */
    private List<Formation> _data;
    private final IManageListListener listener;
    private Context context;

    public FormationAdapter(Context context, List<Formation> formations, IManageListListener listener) {
        this.context = context;
        _data = formations;
        this.listener = listener;
    }

    @Override
    public ViewHolderFormation onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_formation, parent, false);
        return new ViewHolderFormation(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderFormation holder, int position) {

        int year = _data.get(position).getYear();
        // The year is shown as a plain number, so 2015 displays as "2015".
        holder.date.setText(String.valueOf(year));

        holder.formationTitle.setText(_data.get(position).getTitle());

        // External formations show their own organism. All others show the fixed internal label
        // from resources.
        if(_data.get(position).isExternalFormation()){
            holder.organism.setText(_data.get(position).getOrganism());
        }else {
            holder.organism.setText(context.getString(R.string.fragment_formation_interne));
        }

        // The certificate date arrives as an RFC 3339 string. When the helper returns null, the
        // field is cleared, so a recycled row never keeps a previous formation's date.
        Date date = Utils.fromRFC3339StringToDate(_data.get(position).getCertificateDate());
        if(date != null) {
            // The pattern comes from a string resource, so the displayed format follows the app's
            // resources rather than being fixed in code.
            String goodDateFormat = new SimpleDateFormat(context.getString(R.string.common_simple_date_format)).format(date);
            holder.certificationDate.setText(goodDateFormat);
        }
        else{
            holder.certificationDate.setText("");
        }

        // Visibility is set in both branches because holders are recycled, and a row hidden for
        // one formation must be shown again for the next.
        if(_data.get(position).isCertificate()) {
            holder.layoutCertificate.setVisibility(View.VISIBLE);
        }
        else{
            holder.layoutCertificate.setVisibility(View.GONE);
        }
        // Storing the bound Formation lets onClick report the item this row shows now, not the one
        // it was created for.
        holder.formation = _data.get(position);
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    class ViewHolderFormation extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date;
        TextView formationTitle;
        TextView organism;
        TextView certificationDate;
        Button butModify;
        Button butDelete;

        LinearLayout layoutCertificate;
        Formation formation;

        ViewHolderFormation(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.item_formation_date);
            formationTitle = (TextView) itemView.findViewById(R.id.item_formation_text_title);
            organism = (TextView) itemView.findViewById(R.id.item_formation_organism);
            certificationDate = (TextView) itemView.findViewById(R.id.item_formation_certification_date);
            butModify = (Button) itemView.findViewById(R.id.item_but_modify);
            butDelete = (Button) itemView.findViewById(R.id.item_but_delete);
            layoutCertificate = (LinearLayout) itemView.findViewById(R.id.item_formation_layout_certificationDate);

            butModify.setOnClickListener(this);
            butDelete.setOnClickListener(this);

            // The read-only flag is checked only when a holder is created. Holders created before
            // the flag changes keep their earlier button visibility.
            if(GlobalVariables.getInstance().isCandidateFilereadOnly()){
                butDelete.setVisibility(View.GONE);
                butModify.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Only the two buttons register this listener, so any other id is ignored.
            switch(view.getId()){
                case R.id.item_but_modify:
                    listener.onClickModify(formation);
                    break;
                case R.id.item_but_delete:
                    listener.onClickDelete(formation);
                    break;
            }
        }
    }
}
