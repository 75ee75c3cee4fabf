/*
 * Adds a candidate skill or edits one, in a dialog with a required title field and a notation
 * control. The factory that is called sets the mode: given the Skills container it adds, and given
 * one Skill it edits that skill in place. onStart re-wires the positive button so control() checks
 * the title first, then validate() sends the skill through HttpRestClient with this dialog as
 * callback. Either callback result dismisses the dialog and then notifies the listener.
 */
package com.torsafen.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torsafen.R;
import com.torsafen.beans.candidate.Skill;
import com.torsafen.beans.candidate.Skills;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.component.NotationControl;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

public class SkillDialog extends DialogFragment implements ModifyCandidateCallback {

  private TextInputLayout editSkillTil;
  private EditText editSkill;
  private NotationControl notationControl;

  private IDialogDismissListener listener;
  private HttpRestClient client;
  private Skill skill;
  /**
   * Set only on the first valid click in add mode, so a second click cannot append another skill,
   * and so onSuccess knows which object takes the returned id.
   */
  private Skill newSkill;
  private Skills skills;
  private String title;

  /**
   * Add mode: skill stays null, so setDefaultData leaves the fields empty and validate builds a
   * new Skill.
   */
  public static SkillDialog newInstance(Skills skills, IDialogDismissListener listener, Context context) {
    SkillDialog dialog = new SkillDialog();
    dialog.listener = listener;
    dialog.skills = skills;
    dialog.title = context.getString(R.string.dialog_skill_title_add);
    return dialog;
  }

  /**
   * Edit mode: skills stays null, and validate writes the field values back into this same Skill
   * before sending it.
   */
  public static SkillDialog newInstance(Skill skill, IDialogDismissListener listener, Context context) {
    SkillDialog dialog = new SkillDialog();
    dialog.skill = skill;
    dialog.listener = listener;
    dialog.title = context.getString(R.string.dialog_skill_dialog_title_modify);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fields set by newInstance are plain fields, not arguments, so an instance rebuilt by the
    // framework does not have them.
    Utils.dismissIfRecreated(this, listener);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View rootView = inflater.inflate(R.layout.dialog_skills, null);
    this.inflateViews(rootView);
    client = HttpRestClient.getInstance(getActivity());

    setDefaultData();
    // This empty handler only makes the button appear; its real listener is set in onStart,
    // because a handler given here closes the dialog even when the title is empty.
    builder.setView(rootView).setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        SkillDialog.this.getDialog().cancel();
      }
    }).setTitle(this.title);
    return builder.create();
  }

  @Override
  public void onStart() {
    super.onStart();

    // DialogFragment shows its dialog in super.onStart(), so the button exists here; replacing its
    // listener keeps the dialog open until a server callback dismisses it.
    AlertDialog d = (AlertDialog) getDialog();
    if (d != null) {
      Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
      positiveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (SkillDialog.this.control())
            SkillDialog.this.validate();
        }
      });
    }
  }

  private boolean control() {
    boolean validated = true;

    // A title made only of spaces counts as empty: "  " trims to "" and shows the required-field
    // error.
    if (this.editSkill.getText().toString().trim().equals("")) {
      validated = false;
      this.editSkillTil.setError(getActivity().getString(R.string.common_required_field));
    } else {
      this.editSkillTil.setError(null);
      this.editSkill.setError(null);
    }

    return validated;
  }

  public void validate() {
    if (this.skill != null) {
      this.setSkill(this.skill);
      client.insertOrUpdateSkills(this.getActivity(), this.skill, this);
    } else if (this.skills != null && this.newSkill == null) {
      this.newSkill = new Skill();
      this.setSkill(this.newSkill);
      // The skill is appended before the request is sent, so it stays in the list whatever the
      // result.
      this.skills.getListe().add(this.newSkill);
      client.insertOrUpdateSkills(this.getActivity(), this.newSkill, this);
    }
  }

  private void setSkill(Skill newSkill) {
    newSkill.setTitle(this.editSkill.getText().toString());
    newSkill.setNotation(this.notationControl.getSelectedValue());
  }

  private void inflateViews(View rootView) {
    this.editSkillTil = (TextInputLayout) rootView.findViewById(R.id.dialog_skill_titleTIL);
    this.editSkill = (EditText) rootView.findViewById(R.id.dialog_skill_title);
    this.notationControl = (NotationControl) rootView.findViewById(R.id.dialog_skill_notation);
  }

  public void setDefaultData() {
    if (this.skill != null) {
      if (this.skill.getTitle() != null)
        this.editSkill.setText(this.skill.getTitle());

      // A notation of 0 is taken as unset, and the control keeps its own default.
      if (this.skill.getNotation() != 0)
        this.notationControl.setSelectedValue(this.skill.getNotation());
    }
  }

  @Override
  public <T> void onModifyFailure(Context context, T objectModified) {
    this.dismiss();
    if (objectModified instanceof Skill) {
      ((Skill) objectModified).setFailed(true);
    }
    listener.dialogDismissed();
  }

  @Override
  public void onSuccess(Integer id) {
    // Only a newly created skill takes the returned id; in edit mode newSkill is null and the id
    // is ignored.
    if (this.newSkill != null) {
      this.newSkill.setId(id);
    }
    this.dismiss();
    listener.dialogDismissed();
  }
}
