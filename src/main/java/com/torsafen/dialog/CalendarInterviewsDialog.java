/*
 * Builds its list view, sends the interviews request and returns the dialog before any answer
 * arrives, so the list is filled later from a callback. A successful answer replaces the stored
 * copy through CandidateDataManager before it is shown, and a failed one reads that stored copy
 * back. Both paths end in showInterviews, which sorts the list in place with Interview.compareTo.
 */
package com.torsafen.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.CandidateInterviewsAdapter;
import com.torsafen.beans.candidate.Interview;
import com.torsafen.beans.candidate.Interviews;
import com.torsafen.callback.CandidateInterviewsCallback;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateInterviewsResponseHandler;
import com.torsafen.utils.DividerItemDecoration;

import java.util.Collections;
import java.util.List;

/**
 * The candidate's interviews on a tablet, sorted by date. They are requested from the server and
 * cached; without an answer the last cached list is shown.
 */
public class CalendarInterviewsDialog extends DialogFragment implements CandidateInterviewsCallback {

    private RecyclerView recyclerView;
    private TextView emptyListText;

    public static CalendarInterviewsDialog newInstance() {
        return new CalendarInterviewsDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar_interviews, null);

        recyclerView = view.findViewById(R.id.dialog_calendar_interviews_list);
        emptyListText = view.findViewById(R.id.dialog_calendar_interviews_empty_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // The request goes out each time the dialog is built. The handler parses the response and
        // calls onSuccess or onFailure on this dialog.
        HttpRestClient.getInstance(getActivity()).getCandidateInfos(getActivity(), "/interviews",
                new CandidateInterviewsResponseHandler(this, getActivity()));

        builder.setView(view)
                .setPositiveButton(R.string.common_ok, null)
                .setTitle(R.string.tab_candidate_interviews);
        return builder.create();
    }

    @Override
    public void onSuccess(Interviews interviews) {
        // The answer may come after the dialog was closed.
        if (isAdded()) {
            // The server's list is stored before it is shown, so a later failure falls back to
            // this list.
            CandidateDataManager.setInterviews(interviews, getActivity());
            showInterviews(interviews.getListe());
        }
    }

    @Override
    public void onFailure() {
        if (isAdded()) {
            // Shows the list saved by the last successful answer instead.
            showInterviews(CandidateDataManager.getInterviews(getActivity()).getListe());
        }
    }

    /**
     * A null or empty list hides the list and shows the empty-list text instead.
     */
    private void showInterviews(List<Interview> interviews) {
        if (interviews != null && interviews.size() > 0) {
            // Sorts the caller's list in place: earliest date first, with undated or unreadable
            // dates last.
            Collections.sort(interviews);
            recyclerView.setAdapter(new CandidateInterviewsAdapter(getActivity(), interviews));
        } else {
            // No adapter is set on this path, so the hidden list stays empty.
            emptyListText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
