/*
 * Lets the user add a spoken language or change one, taking its title from an autocomplete list
 * and its level from a spinner, then sends it through HttpRestClient.insertOrUpdateLanguage. The
 * add factory leaves language null and the modify factory sets it; that field decides between
 * editing in place and creating newLanguage. onCreateDialog builds the views, fills the adapters
 * and preloads values, onStart hooks the Validate button to control then validate, and the
 * ModifyCandidateCallback methods close the dialog and call dialogDismissed once the server
 * answers.
 */
package com.torsafen.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.EoliaListArrayAdapter;
import com.torsafen.adapter.EoliaListAutoCompleteAdapter;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.beans.candidate.Language;
import com.torsafen.beans.candidate.Languages;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.constants.Constants;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LanguageDialog extends DialogFragment implements ModifyCandidateCallback {
	private HttpRestClient client;
	private Spinner spinnerLevel;
	private TextInputLayout editTitleTIL;
	private AutoCompleteTextView editTitle;
	private Language language;
	private List<EoliaListItem> languagesLevels;
	private ArrayList<EoliaListItem> languagesList;
	private IDialogDismissListener listener;
	private Language newLanguage;
    private String title;
	private EoliaListItem defaultSpinnerValue;
	private Languages languages;
	private ArrayList<EoliaListItem> languageEoliaAlreadyExisting;

	public static LanguageDialog newInstance(List<EoliaListItem> languageLevelsList, ArrayList<EoliaListItem> languageList,
                                             Languages languages, IDialogDismissListener listener, Context context,
                                             ArrayList<EoliaListItem> languageEoliaAlreadyExisting) {
				LanguageDialog dialog = new LanguageDialog();
				dialog.listener = listener;
				dialog.languages = languages;
				dialog.languageEoliaAlreadyExisting = languageEoliaAlreadyExisting;
				// Both lists are copied, so inserting the placeholder level below never touches
				// the caller's lists; languages and languageEoliaAlreadyExisting are kept by
				// reference, and validate adds new entries to the list inside languages directly.
				dialog.languagesList = new ArrayList<EoliaListItem>(languageList);
				dialog.languagesLevels = new ArrayList<EoliaListItem>(languageLevelsList);
                dialog.title = context.getString(R.string.dialog_language_title_add);
				return dialog;
	}
	public static LanguageDialog newInstance(List<EoliaListItem> languageLevelsList, ArrayList<EoliaListItem> languageList,
                                             Languages languages, Language language, IDialogDismissListener listener,
                                             Context context, ArrayList<EoliaListItem> languageEoliaAlreadyExisting) {
                LanguageDialog dialog = new LanguageDialog();
                dialog.language = language;
				dialog.languages = languages;
				dialog.languagesList = new ArrayList<EoliaListItem>(languageList);
				dialog.languageEoliaAlreadyExisting = languageEoliaAlreadyExisting;
				dialog.listener = listener;
				dialog.languagesLevels = new ArrayList<EoliaListItem>(languageLevelsList);
                dialog.title = context.getString(R.string.dialog_language_dialog_title_modify);
				return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.dismissIfRecreated(this, listener);
	}

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_language, null);
					inflateViews(rootView);
					// Order matters: the views must be found first, and setDefaultData needs the
					// spinner adapter set so its setSelection index refers to the
					// placeholder-prefixed level list.
					InitializeViews();
					setDefaultData();
                    
                    builder.setView(rootView)
                        .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                LanguageDialog.this.getDialog().cancel();
                            }
                        })
                        .setTitle(title);

                    client = HttpRestClient.getInstance(getActivity());

                    return builder.create();
                }
				
				private void InitializeViews(){
					// A placeholder item labelled with the default-selection text goes at index 0
					// so the spinner starts on it, and control rejects the form while it stays
					// selected; the contains check uses EoliaListItem's equals to avoid inserting
					// a second placeholder.
					defaultSpinnerValue = new EoliaListItem();
					defaultSpinnerValue.setLabel(getActivity().getString(R.string.common_default_selection));
					if(!languagesLevels.contains(defaultSpinnerValue)){
						languagesLevels.add(0, defaultSpinnerValue);						
					}
					EoliaListArrayAdapter adapter = new EoliaListArrayAdapter(getActivity(), languagesLevels);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerLevel.setAdapter(adapter);
					EoliaListAutoCompleteAdapter adapterTitle = new EoliaListAutoCompleteAdapter(getActivity(), R.layout.item_autocomplete, new ArrayList<EoliaListItem>(languagesList));
					// Suggestions appear after one typed character; the adapter works on its own
					// copy of the language list.
					editTitle.setThreshold(1);
					editTitle.setAdapter(adapterTitle);
				}

        @Override
        public void onStart() {
            super.onStart();
            final AlertDialog d = (AlertDialog)getDialog();
            if(d != null)
            {
                Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
                // Replacing the shown button's click listener stops the dialog from closing on its
                // own, so invalid input keeps it open with the errors shown; it closes only from
                // the callbacks after a request.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if(control()) {
                                        validate();
                                }                                       
                        }
                });
            }
        }  

        /**
         * Returns true only when the title is non-blank, resolves to an id in languagesList, is
         * not held by another language, and a real level is chosen. The title checks stop at the
         * first failure, but the level check always runs, so a title error and a level error can
         * show together.
         */
        private boolean control(){
			boolean validated = true;
			if(editTitle.getText().toString().trim().equals("")){
				validated =  false;
				editTitleTIL.setError(getActivity().getString(R.string.common_required_field));
			} else {
				editTitleTIL.setError(null);
				editTitle.setError(null);
				// A null id means the typed label, passed untrimmed, has no match in the list, so
				// free text is refused here.
				Integer itemTitle = CandidateDataManager.getIdFromEoliaListWithLabel(editTitle.getText().toString(), languagesList);
				if(itemTitle == null){
					validated =  false;
					editTitleTIL.setError(getActivity().getString(R.string.dialog_fragment_language_not_in_the_list));
				} else {
					editTitleTIL.setError(null);
					editTitle.setError(null);
                    boolean alreadyOnTheList = false;
					// A language other than the one edited counts as already held if its title id
					// maps to the typed label, or its free-text title matches. Both comparisons
					// ignore case.
					for(Language language : languages.getListe()){
						EoliaListItem item = CandidateDataManager.getItemFromEoliaListWithId(language.getTitle(), languageEoliaAlreadyExisting);
						// The identity test skips the entry being edited, so a language may keep
						// its own title; in add mode this.language is null and every held language
						// is compared.
						if(language != this.language && ((item != null && item.getLabel().equalsIgnoreCase(editTitle.getText().toString())) ||
                                (language.getOtherTitle() != null && language.getOtherTitle().equalsIgnoreCase(editTitle.getText().toString()))))
                            alreadyOnTheList = true;
                    }
                    if (alreadyOnTheList){
                        validated =  false;
                        editTitleTIL.setError(getActivity().getString(R.string.dialog_language_not_allowed_add_two_same));
                    } else {
                        editTitleTIL.setError(null);
                        editTitle.setError(null);
                    }
				}
			}
			// A selected item equal to the placeholder means no level was picked; the error goes
			// on the spinner's selected view, cast to TextView.
			if(spinnerLevel.getSelectedItem().equals(defaultSpinnerValue)){
				validated =  false;
				((TextView)spinnerLevel.getSelectedView()).setError(getActivity().getString(R.string.common_required_field));
			}
            return validated;
        }

        public void validate() {
			// Edit mode writes the form into the existing object and resends it on each valid tap.
			if(language != null){
				setLanguage(language);
				client.insertOrUpdateLanguage(getActivity(), language, this);
			}
			else if(newLanguage == null) {
				newLanguage = new Language();
				setLanguage(newLanguage);
				languages.getListe().add(newLanguage);
				client.insertOrUpdateLanguage(getActivity(), newLanguage, this);
			}
        }
		
		private void setLanguage(Language newLanguage) {
			// Stores the list id of the typed label; if none matches, the title becomes
			// EOLIA_ID_AUTRE_LANGUAGE and the typed text is kept as otherTitle.
			Integer id = CandidateDataManager.getIdFromEoliaListWithLabel(editTitle.getText().toString(), languagesList);
			if(id != null){
				newLanguage.setTitle(id);
			} else {
				newLanguage.setTitle(Constants.EOLIA_ID_AUTRE_LANGUAGE);
				newLanguage.setOtherTitle(editTitle.getText().toString());
			}
			// The level is the selected spinner item's id, so control must rule out the
			// placeholder first.
			newLanguage.setLevel(((EoliaListItem)spinnerLevel.getSelectedItem()).getId());
		}

		private void inflateViews(View rootView) {
			editTitle = rootView.findViewById(R.id.dialog_language_intitule);
			editTitleTIL = rootView.findViewById(R.id.dialog_language_intituleTIL);
			spinnerLevel = rootView.findViewById(R.id.dialog_language_spinner_level);
		}
		
           /**
            * In edit mode a title id is shown through its label from languagesList, and a null id
            * falls back to the free-text otherTitle; dismissDropDown closes the suggestion popup
            * that setText can open.
            */
           public void setDefaultData() {
			if(language != null){
				if(language.getTitle() != null) {
					EoliaListItem item = CandidateDataManager.getItemFromEoliaListWithId(language.getTitle(), languagesList);
					if(item != null) {
						editTitle.setText(item.getLabel());
						editTitle.dismissDropDown();
					}
				} else {
					editTitle.setText(language.getOtherTitle());
					editTitle.dismissDropDown();
				}
				EoliaListItem item = CandidateDataManager.getItemFromEoliaListWithId(language.getLevel(), languagesLevels);
				if(item != null) {
					// indexOf counts the placeholder: with levels [placeholder, A id 1, B id 2]
					// and a level of 2, the spinner selects index 2.
					spinnerLevel.setSelection(languagesLevels.indexOf(item));
				}
			}
			
		}

		@Override
		public <T> void onModifyFailure(Context context, T objectModified) {
			// Closes the dialog, flags a Language payload as failed, then notifies the listener.
			this.dismiss();
			if(objectModified instanceof Language) {
				((Language)objectModified).setFailed(true);
			}
			listener.dialogDismissed();
		}

		@Override
		public void onSuccess(Integer id) {
			// Only a newly created language receives the server id; an edited one keeps its own.
			if(newLanguage != null){
				newLanguage.setId(id);
			}
			this.dismiss();
			listener.dialogDismissed();
		}
}
