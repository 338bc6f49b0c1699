/*
 * Binds ResetPasswordActivity's email field, send button and close button by resource id under a
 * root view. unbind() nulls those three fields again and can be called only once.
 */
package com.obriza.liberate.ocdapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Starts the search from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.sendEmailButton = Utils.findRequiredViewAsType(source, R.id.send_email_button, "field 'sendEmailButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind() throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.sendEmailButton = null;
    target.closeButton = null;
  }
}
