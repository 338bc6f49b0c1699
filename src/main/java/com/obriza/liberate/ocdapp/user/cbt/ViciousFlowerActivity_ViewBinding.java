/*
 * Copies each view from the activity's layout into the matching field of ViciousFlowerActivity,
 * looked up by resource id, and clears those fields again on unbind. Butter Knife's
 * findRequiredView helpers throw if a view is missing or of the wrong type. The field name in each
 * description string is what shows up in that error message.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class ViciousFlowerActivity_ViewBinding implements Unbinder {
  private ViciousFlowerActivity target;

  @UiThread
  public ViciousFlowerActivity_ViewBinding(ViciousFlowerActivity target) {
    // With no view given, the search root is the activity window's decor view, which contains the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViciousFlowerActivity_ViewBinding(ViciousFlowerActivity target, View source) {
    this.target = target;

    target.stepView = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepView'", TextView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftButton'", ImageButton.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightButton'", ImageButton.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViciousFlowerActivity target = this.target;
    // The saved target is nulled as a marker, so unbind works only once; a second call throws
    // instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the bound views be garbage-collected even if the activity object is
    // still referenced.
    target.stepView = null;
    target.headerView = null;
    target.subtextView = null;
    target.leftButton = null;
    target.rightButton = null;
    target.editText = null;
    target.nextButton = null;
    target.view = null;
    target.questionsButton = null;
    target.imageView = null;
  }
}
