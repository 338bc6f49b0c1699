/*
 * Connects TheoryABActivity's annotated view fields to the views in its layout and later releases
 * them. The constructor looks up each id under a root view, checks its type and assigns it to the
 * matching field. unbind clears the stored target and then sets each field back to null.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class TheoryABActivity_ViewBinding implements Unbinder {
  private TheoryABActivity target;

  @UiThread
  public TheoryABActivity_ViewBinding(TheoryABActivity target) {
    // Uses the window's decor view as the root so that every view in the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TheoryABActivity_ViewBinding(TheoryABActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted field
    // name is used in that error message.
    target.stepView = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepView'", TextView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftButton'", ImageButton.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightButton'", ImageButton.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.editText1 = Utils.findRequiredViewAsType(source, R.id.edit_text_1, "field 'editText1'", EditText.class);
    target.editText2 = Utils.findRequiredViewAsType(source, R.id.edit_text_2, "field 'editText2'", EditText.class);
    // Bound as a plain View, so no type check is made.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TheoryABActivity target = this.target;
    // A second call fails here because the target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepView = null;
    target.headerView = null;
    target.subtextView = null;
    target.leftButton = null;
    target.rightButton = null;
    target.editText = null;
    target.nextButton = null;
    target.coordinatorLayout = null;
    target.editText1 = null;
    target.editText2 = null;
    target.view = null;
    target.questionsButton = null;
    target.imageView = null;
  }
}
