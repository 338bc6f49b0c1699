/*
 * Assigns AddTrackActivity's six view fields, the buttons, toolbar, script field and time label,
 * by looking each one up by id under a root view, and clears them on unbind. The one-argument
 * constructor uses the activity window's decor view as that root. findRequiredViewAsType requires
 * every view to be present and of the declared type. unbind works once: it drops the stored target
 * first, so a second call throws IllegalStateException.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class AddTrackActivity_ViewBinding implements Unbinder {
  private AddTrackActivity target;

  @UiThread
  public AddTrackActivity_ViewBinding(AddTrackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTrackActivity_ViewBinding(AddTrackActivity target, View source) {
    this.target = target;

    target.recordButton = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'recordButton'", ImageButton.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'doneButton'", ImageButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTrackActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordButton = null;
    target.doneButton = null;
    target.toolbar = null;
    target.closeButton = null;
    target.editText = null;
    target.timeView = null;
  }
}
