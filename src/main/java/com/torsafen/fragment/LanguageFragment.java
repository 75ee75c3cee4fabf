/*
 * Shows and edits the candidate's languages, each with a level, in a RecyclerView. Creating the
 * view starts three loads: the level list, the list of selectable languages and the candidate's
 * own languages. Each success or failure callback stores its part, taking a copy from
 * CandidateDataManager on failure, and the screen is built only once all three are set. Adding and
 * editing open LanguageDialog with the languages not yet chosen. Deleting acts at once, with an
 * undo that inserts the language again. Changes are stored through CandidateDataManager, and
 * deletes and inserts are also sent to the server, whose callbacks set new ids or record failures.
 */
package com.torsafen.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.LanguagesAdapter;
import com.torsafen.beans.candidate.DeletedItem;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.beans.candidate.Language;
import com.torsafen.beans.candidate.Languages;
import com.torsafen.callback.CandidateLanguageCallback;
import com.torsafen.callback.DeleteCandidateCallback;
import com.torsafen.callback.EoliaLanguageLevelCallback;
import com.torsafen.callback.EoliaLanguagesListCallback;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.dialog.LanguageDialog;
import com.torsafen.enums.CandidateListObjectEnum;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.listener.IManageListListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateLanguageResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the listener for its own add button, for edit and delete clicks, for the dialog's
 * dismissal and for every request it starts.
 */
public class LanguageFragment extends Fragment implements View.OnClickListener, IManageListListener, IDialogDismissListener,
        CandidateLanguageCallback, EoliaLanguageLevelCallback, EoliaLanguagesListCallback, ModifyCandidateCallback, DeleteCandidateCallback {

    private static final String TAG = LanguageFragment.class.getSimpleName();
    private LanguagesAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds the candidate's languages and their deleted-items list. It is null until the candidate
     * load answers, either from the server or from the stored copy.
     */
    private Languages languages;
    /**
     * Holds every selectable language. sortList removes its "Autre" entry, and the comparator and
     * the filter look titles up in it.
     */
    private List<EoliaListItem> languageEoliaList;
    /**
     * Holds the items the candidate has already chosen. Each filter call rebuilds it, and it goes
     * to the dialog next to the filtered list.
     */
    private ArrayList<EoliaListItem> languageEoliaInserted;
    private View buttonAdd;
    private ImageButton buttonAddTablet;
    private boolean isTablet;
    /**
     * Holds the levels in order. Their order sets the sort order of the candidate's languages.
     */
    private List<EoliaListItem> languagesLevels;
    private View rootView;
    private HttpRestClient client;
    /**
     * Holds the language whose insert still waits for an id from the server. onSuccess(Integer)
     * sets that id on it and clears this field.
     */
    private Language newLanguage;

    public static LanguageFragment newInstance() {
        LanguageFragment fragment = new LanguageFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses between the tablet layout, with an image button and a text label, and the phone
        // layout with a floating action button; inflateViews and refreshUI both depend on it.
        isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_language, container, false);
        // Views are bound later, once all three loads have answered, so rootView is kept for that.
        getInfos();
        return rootView;
    }

    private void getInfos() {
        client = HttpRestClient.getInstance(getActivity());
        // Each of the three callbacks stores its part and calls initializeScreenWhenAllDataSet, so
        // whichever answer comes last builds the screen.
        client.getLanguagesLevel(this, getActivity());
        client.getCandidateInfos(getActivity(),"/languages",new CandidateLanguageResponseHandler(this,getActivity()));
        client.getLanguagesList(this, getActivity());
    }

    @Override
    public void onSuccess(Languages remoteLanguage) {
        // An answer that comes after the user has left the screen has nothing left to show.
        if (!isAdded()) return;
        languages = remoteLanguage;
        initializeScreenWhenAllDataSet();
    }

    private void initializeScreenWhenAllDataSet() {
        // Example: levels and list are in but languages is still null; nothing happens until
        // onSuccess or onFailure sets it, and that call then builds the screen.
        if (languages != null && languagesLevels != null && languageEoliaList!=null) {
            // Gives a loaded object without a deleted-items list an empty one, so onDeleteFailure
            // always has a list to append to; a local copy keeps the deletions still to send.
            if (languages.getDeletedItems() == null) {
                languages.setDeletedItems(new ArrayList<DeletedItem>());
            }
            // Runs before the adapter is created, so the adapter receives the language list with
            // "Autre" already removed.
            sortList();
            inflateViews(rootView);
            initiateRecyclerView();
        }
    }
    @Override
    public void onFailure() {
        if (!isAdded()) return;
        // Falls back to the stored languages. If that copy is null too, the check in
        // initializeScreenWhenAllDataSet never passes and the screen is not built.
        languages = CandidateDataManager.getLanguages(getActivity());
        initializeScreenWhenAllDataSet();
    }

    private void inflateViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_languages_recyclerView);
        buttonAdd = rootView.findViewById(R.id.custom_button_add);
        buttonAdd.setOnClickListener(this);
        // Only the tablet layout has the separate image button and text label. On phones,
        // buttonAdd is itself the floating action button that refreshUI tints.
        if(isTablet) {
            buttonAddTablet = (ImageButton) rootView.findViewById(R.id.custom_button_add_image);
            TextView textAdd = (TextView) rootView.findViewById(R.id.custom_button_add_text);
            textAdd.setText(getActivity().getString(R.string.fragment_language_add));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the adapter and layout manager so the column count follows the new orientation.
        // Before the three loads are in there is no list yet; the last of them builds it for the
        // orientation of the moment.
        if (recyclerView != null) {
            initiateRecyclerView();
        }
    }

    /**
     * Initiate the recyclerView. Choose the type of layout manager according to the content and the screen.
     */
    private void initiateRecyclerView() {
        Context context = getActivity();
        recyclerView.setHasFixedSize(false);
        // Example: a tablet in landscape gets a two-column grid, while a tablet in portrait and
        // any phone get a single column.
        if (getActivity().getResources().getBoolean(R.bool.isTablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // A new adapter is created on each call, including after rotation, and refreshUI then
        // resets the add button to match the current count.
        adapter = new LanguagesAdapter(context, languages.getListe(), this, languageEoliaList,languagesLevels);
        recyclerView.setAdapter(adapter);
       refreshUI();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View view) {

        // Null means a new language is being added, so every language the candidate already has is
        // taken out of the choices.
        List<EoliaListItem> filteredList=filterListToRemoveTheAlreadySelectedLanguages(null);
        // The raw cast holds because the filter always builds an ArrayList.
        LanguageDialog dialog = LanguageDialog.newInstance(languagesLevels,(ArrayList)filteredList,languages,this,getActivity(),languageEoliaInserted);
        dialog.show(getActivity().getSupportFragmentManager(), "language_dialog");
    }

    @Override
    public void onClickModify(Object objectToModify) {
        if (objectToModify instanceof Language) {
            // The language being edited keeps its own entry, so it stays selectable in the dialog.
            List<EoliaListItem> filteredList=filterListToRemoveTheAlreadySelectedLanguages((Language)objectToModify);
            LanguageDialog dialog = LanguageDialog.newInstance(languagesLevels, (ArrayList)filteredList, languages, (Language) objectToModify, this,getActivity(),languageEoliaInserted);
            dialog.show(getActivity().getSupportFragmentManager(), "language_dialog");
        }

    }

    public void refreshUI() {
        // Example: two languages in an editable file enable the add button; a third language, or a
        // read-only file, disables it, so no more than three can be added from here.
        if (languages.getListe().size() < 3 && !CandidateDataManager.isCandidateFileReadOnly(getActivity())) {
            buttonAdd.setEnabled(true);
            if (isTablet) {
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(Color.WHITE);
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(new ColorStateList(new int[][]{{0}}, new int[]{ContextCompat.getColor(getActivity(), R.color.blue_cursus)}));
            }
        } else {
            buttonAdd.setEnabled(false);
            if (isTablet) {
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet_disabled);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_add_button));
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(new ColorStateList(new int[][]{{0}}, new int[]{ContextCompat.getColor(getActivity(), R.color.grey_background_add_button)}));
            }

        }
    }

    /**
     * remove the languages from the spinner Adapter which have already been added by the user
     *
     */
    private List<EoliaListItem> filterListToRemoveTheAlreadySelectedLanguages(Language languageToModify) {
        // Rebuilt on each call so it matches the current list and the language being edited.
        languageEoliaInserted= new ArrayList<>();
        List<EoliaListItem> filteredList= new ArrayList<>();
        // The filter works on a copy, so languageEoliaList keeps every entry.
        for(EoliaListItem language:languageEoliaList) {
            filteredList.add(language);
        }
        for (Language language : languages.getListe()) {
            // Example: the candidate has English and German and German is being edited, so only
            // English is removed and recorded. If the edited language has no title, the test fails
            // for every entry and nothing is removed.
            if(languageToModify==null || (languageToModify!=null && languageToModify.getTitle()!=null&& !languageToModify.getTitle().equals(language.getTitle()))) {
                EoliaListItem item=CandidateDataManager.getItemFromEoliaListWithId(language.getTitle(), languageEoliaList);
                filteredList.remove(item);
                // An "Autre" language is not in the list, so it has no item here.
                if (item != null) {
                    languageEoliaInserted.add(item);
                }
            }
        }
        return filteredList;
    }

    /**
     * Remove the "Autre" entry from the available languages, then sort the candidate languages by level and label
     */
    private void sortList() {
        int position=-1;
        // When more than one label matches, the last match wins, and only that one entry is
        // removed.
        for (EoliaListItem language : languageEoliaList) {
            if (language.getLabel().equalsIgnoreCase("Autre")) {
                position = languageEoliaList.indexOf(language);
            }
        }
        if (position != -1) {
            languageEoliaList.remove(position);
        }

        Collections.sort(languages.getListe(), new Comparator<Language>() {
            public int compare(Language obj1, Language obj2) {
                    int comparisonInt;
                    EoliaListItem itemLevel1 = CandidateDataManager.getItemFromEoliaListWithId(obj1.getLevel(), languagesLevels);
                    EoliaListItem itemLevel2 = CandidateDataManager.getItemFromEoliaListWithId(obj2.getLevel(), languagesLevels);
                    // indexOf gives -1 for a level that is not in the list, so those languages
                    // sort first. Example: with levels [X, Y, Z], a language at Z (index 2)
                    // against one at X (index 0) gives 2, so the X language comes first.
                    comparisonInt = languagesLevels.indexOf(itemLevel1) - languagesLevels.indexOf(itemLevel2);
                    if (comparisonInt == 0) {
                        EoliaListItem itemLanguage1 = CandidateDataManager.getItemFromEoliaListWithId(obj1.getTitle(), languageEoliaList);
                        EoliaListItem itemLanguage2 = CandidateDataManager.getItemFromEoliaListWithId(obj2.getTitle(), languageEoliaList);
                        // When a title is not found in languageEoliaList, that side is compared by
                        // its other title instead of by the list label.
                        if (itemLanguage1 != null && itemLanguage2 != null) {
                            // String.compareTo is case-sensitive, so upper-case labels sort before
                            // lower-case ones.
                            comparisonInt = itemLanguage1.getLabel().compareTo(itemLanguage2.getLabel());
                        } else if (itemLanguage1 == null && itemLanguage2 != null) {
                            comparisonInt = obj1.getOtherTitle().compareTo(itemLanguage2.getLabel());
                        } else if (itemLanguage1 != null) {
                            comparisonInt = itemLanguage1.getLabel().compareTo(obj2.getOtherTitle());
                        } else {
                            comparisonInt = obj1.getOtherTitle().compareTo(obj2.getOtherTitle());
                        }
                    }
                    return comparisonInt;
                }
            }
        );
    }

    /**
     * The language is removed and the server delete is sent at once. Undo re-adds it through
     * addLanguage, which sends it again as an insert.
     */
    @Override
    public void onClickDelete(final Object objectToDelete) {
        if (objectToDelete instanceof Language) {
            deleteLanguage((Language)objectToDelete);
            refreshUI();
            Snackbar snack=Snackbar.make(getView(), R.string.removed_language, Snackbar.LENGTH_LONG)
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                        }
                    })
            .setAction(R.string.common_undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addLanguage((Language) objectToDelete);
                    refreshUI();
                }
            });
            View snackBarView = snack.getView();
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snack.show();
        }
    }

    /**
     * Delete a language from the list
     *
     * @param languageToDelete
     */
    private void deleteLanguage(Language languageToDelete) {
        // List.remove relies on Language.equals to decide which entry is dropped.
        languages.getListe().remove(languageToDelete);
        adapter.notifyDataSetChanged();
        if(languages!=null) {
            CandidateDataManager.setLanguages(languages, getActivity());
            // Sends the id the language had before removal. On failure, onDeleteFailure keeps that
            // id in the deleted-items list.
            client.deleteCandidateInfos(getActivity(), "/language", languageToDelete.getId(), this);
        }
    }

    /**
     * Add a inserted language
     *
     * @param languageToAdd
     */
    private void addLanguage(Language languageToAdd) {
        // The server has deleted it, so it goes back as a new item.
        languageToAdd.setId(0);
        languages.getListe().add(languageToAdd);
        // Re-sorting puts the restored language in its level-and-label place instead of at the
        // end.
        sortList();
        adapter.notifyDataSetChanged();
        if(languages!=null) {
            CandidateDataManager.setLanguages(languages, getActivity());
            // Set before the request, so onSuccess(Integer) knows which object should get the
            // returned id.
            newLanguage=languageToAdd;
            client.insertOrUpdateLanguage(getActivity(),languageToAdd,this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(languages!=null) {
            CandidateDataManager.setLanguages(languages, getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            // save the languages when the fragment is being hidden
            if (!isVisibleToUser && languages != null) {
                CandidateDataManager.setLanguages(languages, getActivity());
            }
        }
    }

    @Override
    public void dialogDismissed() {
        // Re-sorts and stores the list before redrawing, so an added or edited language appears in
        // level order and the add button reflects the new count.
        saveData();
        adapter.notifyDataSetChanged();
        refreshUI();
    }

    private void saveData(){
        if(languages!=null) {
            sortList();
            CandidateDataManager.setLanguages(languages, getActivity());
        }
    }

    @Override
    public void onSuccessLanguageLevel( List<EoliaListItem> data) {
        if (!isAdded()) return;
        languagesLevels= data;
        CandidateDataManager.setLanguagesLevel(data,getActivity());
        initializeScreenWhenAllDataSet();
    }

    @Override
    public void onFailureLanguageLevel() {
        if (!isAdded()) return;
        languagesLevels=CandidateDataManager.getLanguagesLevel(getActivity());
        initializeScreenWhenAllDataSet();
    }

    @Override
    public void onSuccessLanguagesList(List<EoliaListItem> data) {
        if (!isAdded()) return;
        languageEoliaList=data;
        CandidateDataManager.setLanguagesList(data,getActivity());
        initializeScreenWhenAllDataSet();
    }

    @Override
    public void onFailureLanguagesList() {
        if (!isAdded()) return;
        languageEoliaList=CandidateDataManager.getLanguagesList(getActivity());
        initializeScreenWhenAllDataSet();
    }

    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {
        // The failed flag is stored along with the rest of the list by saveData.
        if (objectModified instanceof Language) {
            ((Language) objectModified).setFailed(true);
        }
        saveData();
    }

    @Override
    public void onSuccess(Integer id) {
        // When no insert from addLanguage is waiting, the returned id is ignored.
        if(newLanguage!=null){
            newLanguage.setId(id);
            newLanguage=null;
        }
    }

    @Override
    public void onDeleteFailure(int deletedObjectId) {
        // Records the id with the LANGUAGE type, then stores it together with the languages
        // through saveData.
        languages.getDeletedItems().add(new DeletedItem(deletedObjectId, CandidateListObjectEnum.LANGUAGE));
        saveData();
    }
}
