/*
 * Fills CBTActivity's @BindView fields with views from its layout and clears them again. The
 * one-argument constructor searches the window's decor view, so setContentView must run first.
 * Each lookup fails when an ID is missing or its view is of another type. unbind sets every field
 * back to null and can succeed only once.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class CBTActivity_ViewBinding implements Unbinder {
  private CBTActivity target;

  @UiThread
  public CBTActivity_ViewBinding(CBTActivity target) {
    // Uses the decor view as the search root, so views anywhere in the window, toolbar included,
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CBTActivity_ViewBinding(CBTActivity target, View source) {
    this.target = target;

    // The quoted field description appears in the exception thrown when the view is missing or
    // cannot be cast to the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.thoughtsAndAppraisalsButton = Utils.findRequiredViewAsType(source, R.id.thoughts_and_appraisals_button, "field 'thoughtsAndAppraisalsButton'", ImageButton.class);
    target.theoryABButton = Utils.findRequiredViewAsType(source, R.id.theory_a_b_button, "field 'theoryABButton'", ImageButton.class);
    target.consequencesButton = Utils.findRequiredViewAsType(source, R.id.consequences_button, "field 'consequencesButton'", ImageButton.class);
    target.meaningButton = Utils.findRequiredViewAsType(source, R.id.meaning_button, "field 'meaningButton'", ImageButton.class);
    target.viciousFlowerButton = Utils.findRequiredViewAsType(source, R.id.vicious_flower_button, "field 'viciousFlowerButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CBTActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeated call fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.homeButton = null;
    target.thoughtsAndAppraisalsButton = null;
    target.theoryABButton = null;
    target.consequencesButton = null;
    target.meaningButton = null;
    target.viciousFlowerButton = null;
    target.imageView = null;
    target.questionsButton = null;
    target.coordinatorLayout = null;
  }
}
