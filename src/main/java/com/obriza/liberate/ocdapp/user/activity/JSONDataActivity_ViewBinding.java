/*
 * Looks up JSONDataActivity's copy button, close button and text view by resource id, and sets
 * them to null on unbind, which throws if called twice.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class JSONDataActivity_ViewBinding implements Unbinder {
  private JSONDataActivity target;

  @UiThread
  public JSONDataActivity_ViewBinding(JSONDataActivity target) {
    // The decor view is the window root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JSONDataActivity_ViewBinding(JSONDataActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or the view has the wrong type.
    target.copyButton = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copyButton'", ImageButton.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JSONDataActivity target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.copyButton = null;
    target.closeButton = null;
    target.textView = null;
  }
}
