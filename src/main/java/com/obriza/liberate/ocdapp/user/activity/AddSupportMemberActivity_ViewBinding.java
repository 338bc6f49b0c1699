/*
 * Connects the six view fields of AddSupportMemberActivity to views in a layout and later clears
 * them. The one-argument constructor binds against the activity's window decor view. The
 * two-argument constructor finds each id under the given root and casts the view to the field's
 * type; the quoted field name is the description passed to that lookup. unbind drops the stored
 * target and nulls every field.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class AddSupportMemberActivity_ViewBinding implements Unbinder {
  private AddSupportMemberActivity target;

  @UiThread
  public AddSupportMemberActivity_ViewBinding(AddSupportMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSupportMemberActivity_ViewBinding(AddSupportMemberActivity target, View source) {
    this.target = target;

    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", EditText.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneText'", EditText.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done, "field 'doneButton'", ImageButton.class);
    target.chooseDegreeContactButton = Utils.findRequiredViewAsType(source, R.id.choose_degree_contact_button, "field 'chooseDegreeContactButton'", Button.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSupportMemberActivity target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.phoneText = null;
    target.closeButton = null;
    target.doneButton = null;
    target.chooseDegreeContactButton = null;
    target.headerView = null;
  }
}
