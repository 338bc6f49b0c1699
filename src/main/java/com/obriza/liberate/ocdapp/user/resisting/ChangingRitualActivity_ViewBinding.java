/*
 * Binds the views of the changing-ritual screen for ChangingRitualActivity. The constructor looks
 * up each view id in the source view and assigns it to the matching activity field, and unbind
 * later clears those fields. The one-argument constructor searches the window's decor view, so it
 * must run after the activity's content view is set.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class ChangingRitualActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it to detect a second call.
   */
  private ChangingRitualActivity target;

  @UiThread
  public ChangingRitualActivity_ViewBinding(ChangingRitualActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangingRitualActivity_ViewBinding(ChangingRitualActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view is not of the
    // given class, so all eleven ids must be present in the bound layout.
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftButton'", ImageButton.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightButton'", ImageButton.class);
    target.stepNumberView = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepNumberView'", TextView.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The fab field is bound to a ConstraintLayout, not a FloatingActionButton.
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", ConstraintLayout.class);
    target.finishButton = Utils.findRequiredViewAsType(source, R.id.finish_button, "field 'finishButton'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangingRitualActivity target = this.target;
    // Clearing the reference first makes any second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any code touching them must not run past
    // unbind.
    target.leftButton = null;
    target.rightButton = null;
    target.stepNumberView = null;
    target.questionsButton = null;
    target.headerView = null;
    target.subtextView = null;
    target.recyclerView = null;
    target.fab = null;
    target.finishButton = null;
    target.imageView = null;
    target.constraintLayout = null;
  }
}
