/*
 * Assigns AddTherapistActivity's six view fields by looking each one up by id under a root view,
 * and clears them all again on unbind. The one-argument constructor uses the activity window's
 * decor view as that root. findRequiredViewAsType requires every view to be present and of the
 * declared type. unbind works once: it drops the stored target first, so a second call throws
 * IllegalStateException.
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

public class AddTherapistActivity_ViewBinding implements Unbinder {
  private AddTherapistActivity target;

  @UiThread
  public AddTherapistActivity_ViewBinding(AddTherapistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTherapistActivity_ViewBinding(AddTherapistActivity target, View source) {
    this.target = target;

    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", EditText.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailText'", EditText.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'doneButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneText'", EditText.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTherapistActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.emailText = null;
    target.doneButton = null;
    target.closeButton = null;
    target.phoneText = null;
    target.headerView = null;
  }
}
