/*
 * Shows a candidate's accreditations in a RecyclerView, one row per list item with its year, title
 * and end date, plus modify and delete buttons. Each bind stores the row's Accreditation in its
 * holder, so a button tap hands that exact object to the IManageListListener, which decides what
 * to do with it. When the candidate file is flagged read-only, the buttons are hidden as each
 * holder is created.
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
import com.torsafen.beans.candidate.Accreditation;
import com.torsafen.listener.IManageListListener;
import com.torsafen.utils.GlobalVariables;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccreditationAdapter extends RecyclerView.Adapter<AccreditationAdapter.ViewHolderAccreditation>
{
    private static final String TAG = AccreditationAdapter.class.getSimpleName();

    /**
     * Held by reference as given; getItemCount reads its size directly, so the list must not be
     * null.
     */
    private List<Accreditation> _data;
    private final IManageListListener listener;
    private Context context;

    public AccreditationAdapter(Context ctx, List<Accreditation> list, IManageListListener listenerParam)
    {
        context = ctx;
        _data = list;
        listener = listenerParam;
    }

    @Override
    public ViewHolderAccreditation onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accreditation, parent, false);
        return new ViewHolderAccreditation(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderAccreditation holder, int position)
    {
        int year = _data.get(position).getYear();
        holder.date.setText(String.valueOf(year));
        holder.title.setText(_data.get(position).getTitle());

        // The end date arrives as an RFC 3339 string; when the helper yields null the text is set
        // to empty so a recycled row does not keep the previous item's date.
        Date date = Utils.fromRFC3339StringToDate(_data.get(position).getEndDate());
        if (date != null)
        {
            SimpleDateFormat df = new SimpleDateFormat(context.getString(R.string.common_simple_date_format));
            String formattedDate = df.format(date);
            holder.endDate.setText(formattedDate);
        }
        else
        {
            holder.endDate.setText("");
        }
        // Set on every bind so the click handler passes the item bound last, not one captured when
        // the holder was created.
        holder.accreditation = _data.get(position);
    }

    @Override
    public int getItemCount()
    {
        return _data.size();
    }

    class ViewHolderAccreditation extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView date;
        TextView title;
        TextView endDate;
        Button butModify;
        Button butDelete;

        Accreditation accreditation;

        ViewHolderAccreditation(View itemView)
        {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.item_accreditation_date);
            endDate = (TextView) itemView.findViewById(R.id.item_accreditation_end_date);
            title = (TextView) itemView.findViewById(R.id.item_accreditation_text_title);
            butModify = (Button) itemView.findViewById(R.id.item_but_modify);
            butDelete = (Button) itemView.findViewById(R.id.item_but_delete);
            butModify.setOnClickListener(this);
            butDelete.setOnClickListener(this);
            // The read-only flag is read only here, when the holder is created; holders built
            // before the flag changes keep their buttons until the list recreates them.
            if (GlobalVariables.getInstance().isCandidateFilereadOnly())
            {
                butDelete.setVisibility(View.GONE);
                butModify.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Both buttons share this handler and are told apart by view id; any other id does
            // nothing.
            switch (view.getId())
            {
                case R.id.item_but_delete:
                    listener.onClickDelete(accreditation);
                    break;
                case R.id.item_but_modify:
                    listener.onClickModify(accreditation);
                    break;
            }
        }
    }
}
