/*
 * Binds SignUpActivity's eight view fields by resource id under a root view: three text inputs,
 * the continue and close buttons, the layout that hosts snackbars, the background image and the
 * terms link. The lookups run in the constructor and assign straight to the activity's fields.
 * unbind() runs once and sets each field back to null.
 */
package com.obriza.liberate.ocdapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // The search starts from the window's decor view, so binding must happen after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at once, with the quoted field name in the
    // message.
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_sign_up_edit_text, "field 'passwordText'", EditText.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email_sign_up_edit_text, "field 'emailText'", EditText.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_sign_up_edit_text, "field 'nameText'", EditText.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'continueButton'", Button.class);
    // This layout is the parent view the activity passes to Snackbar, so its id must stay present
    // in the sign-up layout.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.termsAndConditionsView = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions, "field 'termsAndConditionsView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // The target is non-null only between binding and the first unbind(), so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, and any click handler that still runs would
    // have no views to read.
    target.passwordText = null;
    target.emailText = null;
    target.nameText = null;
    target.continueButton = null;
    target.constraintLayout = null;
    target.closeButton = null;
    target.imageView = null;
    target.termsAndConditionsView = null;
  }
}
