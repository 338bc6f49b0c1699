/*
 * Looks up the close button, a text view and an image by id for NormalTermsAndConditionsActivity
 * and stores them in its fields. On unbind, it nulls those fields and the activity reference. A
 * missing or mistyped id makes construction fail, and calling unbind twice throws
 * IllegalStateException.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class NormalTermsAndConditionsActivity_ViewBinding implements Unbinder {
  private NormalTermsAndConditionsActivity target;

  @UiThread
  public NormalTermsAndConditionsActivity_ViewBinding(NormalTermsAndConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NormalTermsAndConditionsActivity_ViewBinding(NormalTermsAndConditionsActivity target,
      View source) {
    this.target = target;

    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    // The layout id image fills the field imageView; the lookup fails if that id is absent.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalTermsAndConditionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.textView = null;
    target.imageView = null;
  }
}
