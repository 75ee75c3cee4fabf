/*
 * Lists a candidate's interviews in a RecyclerView, each row showing the date, the interviewer's
 * name and position, the address, the subject and, when present, a phone number and an e-mail
 * address. Tapping the address hands it to whatever app handles a navigation URI built from it.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.candidate.Interview;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CandidateInterviewsAdapter extends RecyclerView.Adapter<CandidateInterviewsAdapter.ViewHolderInterviews>
{
    private List<Interview> data;
    private Context context;

    public CandidateInterviewsAdapter(Context ctx, List<Interview> list)
    {
        context = ctx;
        data = list;
    }

    @Override
    public ViewHolderInterviews onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_candidate_interview, parent, false);
        return new ViewHolderInterviews(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderInterviews holder, int position)
    {
        // The date string is parsed as RFC 3339 and formatted with the pattern from the
        // dateFormatInterview string resource; when parsing yields null, the date view is not
        // touched.
        Date date = Utils.fromRFC3339StringToDate(data.get(position).getDate());
        if (date != null)
        {
            SimpleDateFormat df = new SimpleDateFormat(context.getString(R.string.dateFormatInterview));
            String formattedDate = df.format(date);
            holder.date.setText(formattedDate);
        }

        // Reads as "First Last, Position"; by Java string concatenation, a null part appears as
        // the text null.
        holder.interviewerNameAndPosition.setText(data.get(position).getFirstName()+" "+data.get(position).getName()+", "+data.get(position).getPosition());

        holder.address.setText(data.get(position).getAddress());

        // Null and empty are treated alike: either one hides the whole phone row, though the text
        // is still set below.
        if (data.get(position).getPhone() != null && !data.get(position).getPhone().equals(""))
        {
            holder.layoutPhone.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.layoutPhone.setVisibility(View.GONE);
        }
        if (data.get(position).getMail() != null && !data.get(position).getMail().equals(""))
        {
            holder.layoutMail.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.layoutMail.setVisibility(View.GONE);
        }
        holder.phone.setText(data.get(position).getPhone());
        holder.mail.setText(data.get(position).getMail());
        holder.subject.setText(data.get(position).getSubject());
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public class ViewHolderInterviews extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView date;
        public TextView interviewerNameAndPosition;
        public TextView address;
        public LinearLayout layoutPhone;
        public TextView phone;
        public LinearLayout layoutMail;
        public TextView mail;
        public TextView subject;

        public ViewHolderInterviews(View itemView)
        {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.item_candidate_interview_label_Date);
            interviewerNameAndPosition = (TextView) itemView.findViewById(R.id.item_candidate_interview_label_interviewer);
            address = (TextView) itemView.findViewById(R.id.item_candidate_interview_label_localization);
            phone = (TextView) itemView.findViewById(R.id.item_candidate_interview_label_tel);
            mail = (TextView) itemView.findViewById(R.id.item_candidate_interview_label_mail);
            subject = (TextView) itemView.findViewById(R.id.item_candidate_interview_subject);
            layoutPhone = (LinearLayout) itemView.findViewById(R.id.item_candidate_interview_layout_tel);
            layoutMail = (LinearLayout) itemView.findViewById(R.id.item_candidate_interview_layout_mail);

            // Only the address is clickable, and this listener serves just that view, so onClick
            // does not check the view id.
            address.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // An empty address does nothing. Otherwise it is trimmed and each space becomes '+',
            // so "north gate" becomes "north+gate" in the URI query.
            if (!address.getText().toString().isEmpty())
            {
                String addressToMap = address.getText().toString().trim().replace(' ', '+');
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q="+addressToMap));

                // Uses the Context passed to the adapter, so that context must be able to start
                // activities.
                context.startActivity(intent);
            }
        }
    }
}
