/*
 * Lets the user add a reference contact or edit one through six required text fields, checks the
 * mail and phone formats, and sends the result through HttpRestClient.insertOrUpdateReference. The
 * add factory passes the References container and the modify factory passes a single Reference, so
 * only one of references and reference is set. onCreateDialog builds and fills the form, onStart
 * fetches the client and hooks Validate to control then validate, and the ModifyCandidateCallback
 * methods close the dialog and call dialogDismissed after the server answers.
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
import android.widget.Button;
import android.widget.EditText;

import com.torsafen.R;
import com.torsafen.beans.candidate.Reference;
import com.torsafen.beans.candidate.References;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReferencesDialog extends DialogFragment implements ModifyCandidateCallback {
	private HttpRestClient client;
	private Reference reference;
	private EditText editName;
	private TextInputLayout editNameTIL;
	private EditText editFirstName;
	private TextInputLayout editFirstNameTIL;
	private EditText editPosition;
	private TextInputLayout editPositionTIL;
	private EditText editCompany;
	private TextInputLayout editCompanyTIL;
	private EditText editMail;
	private TextInputLayout editMailTIL;
	private EditText editPhone;
	private TextInputLayout editPhoneTIL;
	private Map<EditText, TextInputLayout> editTextList;
	private IDialogDismissListener listener;
	private Reference newReference;
    private String title;
	private References references;

	public static ReferencesDialog newInstance(References references, IDialogDismissListener listener, Context context) {
                ReferencesDialog dialog = new ReferencesDialog();
                    dialog.listener = listener;
                    dialog.references = references;
                    dialog.title = context.getString(R.string.dialog_reference_title_add);
                    return dialog;
                }

	public static ReferencesDialog newInstance(Reference reference, IDialogDismissListener listener, Context context) {
		ReferencesDialog dialog = new ReferencesDialog();
		// This factory leaves references null, so validate can only update this reference and
		// never adds a new one.
		dialog.reference = reference;
		dialog.listener = listener;
        dialog.title = context.getString(R.string.dialog_reference_dialog_title_modify);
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

                    View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_references, null);
					inflateViews(rootView);
					// inflateViews must come first, because it finds the fields that
					// setDefaultData writes into.
					setDefaultData();
                    
                    builder.setView(rootView)
                        .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ReferencesDialog.this.getDialog().cancel();
                            }
                        })
                        .setTitle(title);

                    return builder.create();
                }

        @Override
        public void onStart() {
            super.onStart();
            // The client is fetched here, before the Validate listener is attached, so it is set
            // before any tap can reach validate.
            client = HttpRestClient.getInstance(getActivity());
            final AlertDialog d = (AlertDialog)getDialog();
            if(d != null)
            {
                Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
                // Replacing the shown button's listener keeps the dialog open when control fails;
                // it closes only from the callbacks.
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
         * Every field is required, and mail and phone are also format-checked, but only when
         * non-blank. The HashMap gives no fixed order, which does not matter because every field
         * is checked and validated stays false after any failure.
         */
        private boolean control(){
			boolean validated = true;
			for(EditText editText : editTextList.keySet()) {
				if(editText.getText().toString().trim().equals("")){
					validated =  false;
					editTextList.get(editText).setError(getActivity().getString(R.string.common_required_field));
				} else {
					if(editText.getId() == R.id.dialog_references_mail) {
						if(!checkMail()){
							validated = false;
						}
					} else if(editText.getId() == R.id.dialog_references_phone) {
						if(!checkPhoneNumber()){
							validated = false;
						}
					}
				}
			}
            return validated;
        }

		
		private boolean checkMail() {
			boolean ok = true;
			// The trimmed text is written back into the field, so the saved mail is the trimmed
			// one.
			editMail.setText(editMail.getText().toString().trim());
			Pattern p = Pattern.compile("^[A-Za-z0-9._-]+[@]([A-Za-z0-9-]+[.])+[A-Za-z0-9]{2,}");
			Matcher m = p.matcher(editMail.getText().toString());
			if(!m.matches()) {
				ok =  false;
				editMailTIL.setError(getActivity().getString(R.string.wrong_mail));
			} else {
				editMailTIL.setError(null);
				editMail.setError(null);
			}
			return ok;
		}
		
		private boolean checkPhoneNumber() {
			boolean ok = true;
			// All whitespace is stripped and written back, so 01 23 45 67 89 is stored as
			// 0123456789.
			editPhone.setText(editPhone.getText().toString().replaceAll("\\s+", ""));
			Pattern p = Pattern.compile("^[0-9]{10}");
			Matcher m = p.matcher(editPhone.getText().toString());
			
			Pattern p2 = Pattern.compile("^[+][0-9]{11,13}");
			Matcher m2 = p2.matcher(editPhone.getText().toString());
			
			// Accepted forms are exactly ten digits, such as 0123456789, or a plus sign followed
			// by 11 to 13 digits, such as +12345678901; 012345678 (nine digits) and +1234567890
			// (ten after the plus) both fail.
			if(!m.matches() && !m2.matches()) {
				ok =  false;
				editPhoneTIL.setError(getActivity().getString(R.string.wrong_phone_number));
			} else {
				editPhoneTIL.setError(null);
				editPhone.setError(null);
			}
			return ok;
		}

        public void validate() {
			if(reference != null){
				// Edit mode copies the form into the given object and resends it on each valid
				// tap.
				setReference(reference);
				client.insertOrUpdateReference(getActivity(), reference, this);
			}
			else if(references != null && newReference == null) {
				newReference = new Reference();
				setReference(newReference);
				references.getListe().add(newReference);
				client.insertOrUpdateReference(getActivity(), newReference, this);

			}
        }
		
		/**
		 * Copies all six fields as they stand; mail and phone hold the forms that control
		 * normalized.
		 */
		private void setReference(Reference newReference) {
			newReference.setName(editName.getText().toString());
			newReference.setFirstName(editFirstName.getText().toString());
			newReference.setPosition(editPosition.getText().toString());
			newReference.setCompany(editCompany.getText().toString());
			newReference.setPhone(editPhone.getText().toString());
			newReference.setMail(editMail.getText().toString());
		}

		private void inflateViews(View rootView) {
			editNameTIL = rootView.findViewById(R.id.dialog_references_nameTIL);
			editName = rootView.findViewById(R.id.dialog_references_name);
			editFirstNameTIL = rootView.findViewById(R.id.dialog_references_firstnameTIL);
			editFirstName = rootView.findViewById(R.id.dialog_references_firstname);
			editPositionTIL = rootView.findViewById(R.id.dialog_references_positionTIL);
			editPosition = rootView.findViewById(R.id.dialog_references_position);
			editCompanyTIL = rootView.findViewById(R.id.dialog_references_companyTIL);
			editCompany = rootView.findViewById(R.id.dialog_references_company);
			editPhoneTIL = rootView.findViewById(R.id.dialog_references_phoneTIL);
			editPhone = rootView.findViewById(R.id.dialog_references_phone);
			editMailTIL = rootView.findViewById(R.id.dialog_references_mailTIL);
			editMail = rootView.findViewById(R.id.dialog_references_mail);
			// Maps each field to its TextInputLayout so control can loop over the six entries and
			// put each error on the right layout.
			editTextList = new HashMap<>();
			editTextList.put(editName, editNameTIL);
			editTextList.put(editFirstName, editFirstNameTIL);
			editTextList.put(editPosition, editPositionTIL);
			editTextList.put(editCompany, editCompanyTIL);
			editTextList.put(editPhone, editPhoneTIL);
			editTextList.put(editMail, editMailTIL);
		}
		
           public void setDefaultData() {
			// Null values are skipped so their fields stay empty, which control then reports as
			// missing.
			if(reference != null) {
				if(reference.getName() != null) {
					editName.setText(reference.getName());
				}
				if(reference.getFirstName() != null) {
					editFirstName.setText(reference.getFirstName());
				}
				if(reference.getPosition() != null) {
					editPosition.setText(reference.getPosition());
				}
				if(reference.getCompany() != null) {
					editCompany.setText(reference.getCompany());
				}
				if(reference.getMail() != null) {
					editMail.setText(reference.getMail());
				}
				if(reference.getPhone() != null) {
					editPhone.setText(reference.getPhone());
				}
			}
		}

		@Override
		public <T> void onModifyFailure(Context context, T objectModified) {
			// Closes the dialog, flags a Reference payload as failed, then notifies the listener.
			this.dismiss();
			if(objectModified instanceof Reference) {
				((Reference)objectModified).setFailed(true);
			}
			listener.dialogDismissed();
		}

		@Override
		public void onSuccess(Integer id) {
			// Only a newly created reference takes the server id; an edited one keeps its own.
			if(newReference != null) {
				newReference.setId(id);
			}
			this.dismiss();
			listener.dialogDismissed();
		}
}
