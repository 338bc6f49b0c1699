/*
 * Connects RecapCBTActivity's annotated view fields to the views in its layout, and clears those
 * fields again on unbind. ButterKnife.bind(this) in the activity's onCreate uses the one-argument
 * constructor, which takes the window's decor view as the root to search. The two-argument
 * constructor looks up each field's view by id and casts it to the field's type. unbind nulls the
 * stored target first and then each field, so the object can be unbound only once.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class RecapCBTActivity_ViewBinding implements Unbinder {
  private RecapCBTActivity target;

  @UiThread
  public RecapCBTActivity_ViewBinding(RecapCBTActivity target) {
    // Using the decor view means the search covers everything setContentView has installed, so
    // binding before that call would not find the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecapCBTActivity_ViewBinding(RecapCBTActivity target, View source) {
    this.target = target;

    // Each lookup goes through ButterKnife's findRequiredViewAsType. If an id is missing or its
    // view has a different type, the call fails and names the field in the error text.
    target.thoughtsView = Utils.findRequiredViewAsType(source, R.id.thoughts, "field 'thoughtsView'", TextView.class);
    target.appraisalView = Utils.findRequiredViewAsType(source, R.id.appraisal, "field 'appraisalView'", TextView.class);
    target.emotionalView = Utils.findRequiredViewAsType(source, R.id.emotional, "field 'emotionalView'", TextView.class);
    target.behavioralView = Utils.findRequiredViewAsType(source, R.id.behavioral, "field 'behavioralView'", TextView.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'doneButton'", Button.class);
    target.thoughtsAndAppraisalsConstraintLayout = Utils.findRequiredViewAsType(source, R.id.thoughts_and_appraisals_constraint_layout, "field 'thoughtsAndAppraisalsConstraintLayout'", ConstraintLayout.class);
    target.theoryABConstraintLayout = Utils.findRequiredViewAsType(source, R.id.theory_a_b_constraint_layout, "field 'theoryABConstraintLayout'", ConstraintLayout.class);
    target.theoryAView = Utils.findRequiredViewAsType(source, R.id.theory_a_text, "field 'theoryAView'", TextView.class);
    target.theoryBView = Utils.findRequiredViewAsType(source, R.id.theory_b_text, "field 'theoryBView'", TextView.class);
    target.theoryAEvidenceView = Utils.findRequiredViewAsType(source, R.id.theory_a_evidence_text, "field 'theoryAEvidenceView'", TextView.class);
    target.theoryBEvidenceView = Utils.findRequiredViewAsType(source, R.id.theory_b_evidence_text, "field 'theoryBEvidenceView'", TextView.class);
    target.theoryAImmediateConsequencesText = Utils.findRequiredViewAsType(source, R.id.theory_a_immediate_consequences_text, "field 'theoryAImmediateConsequencesText'", TextView.class);
    target.theoryBImmediateConsequencesText = Utils.findRequiredViewAsType(source, R.id.theory_b_immediate_consequences_text, "field 'theoryBImmediateConsequencesText'", TextView.class);
    target.theoryAConsequencesText = Utils.findRequiredViewAsType(source, R.id.theory_a__consequences_text, "field 'theoryAConsequencesText'", TextView.class);
    target.theoryBConsequencesText = Utils.findRequiredViewAsType(source, R.id.theory_b__consequences_text, "field 'theoryBConsequencesText'", TextView.class);
    // The id-to-field pairs here must match the @BindView annotations in the activity. For
    // example, consequences_constraint_layout is assigned to constraintLayout.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.consequences_constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.constraintLayout1 = Utils.findRequiredViewAsType(source, R.id.meaning_constraint_layout, "field 'constraintLayout1'", ConstraintLayout.class);
    target.theoryAMeaningText = Utils.findRequiredViewAsType(source, R.id.theory_a_meaning_text, "field 'theoryAMeaningText'", TextView.class);
    target.theoryBMeaningText = Utils.findRequiredViewAsType(source, R.id.theory_b_meaning_text, "field 'theoryBMeaningText'", TextView.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecapCBTActivity target = this.target;
    // A second unbind call finds target already null and throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to its views; any use of them after
    // unbind would find null.
    target.thoughtsView = null;
    target.appraisalView = null;
    target.emotionalView = null;
    target.behavioralView = null;
    target.doneButton = null;
    target.thoughtsAndAppraisalsConstraintLayout = null;
    target.theoryABConstraintLayout = null;
    target.theoryAView = null;
    target.theoryBView = null;
    target.theoryAEvidenceView = null;
    target.theoryBEvidenceView = null;
    target.theoryAImmediateConsequencesText = null;
    target.theoryBImmediateConsequencesText = null;
    target.theoryAConsequencesText = null;
    target.theoryBConsequencesText = null;
    target.constraintLayout = null;
    target.constraintLayout1 = null;
    target.theoryAMeaningText = null;
    target.theoryBMeaningText = null;
    target.homeButton = null;
  }
}
