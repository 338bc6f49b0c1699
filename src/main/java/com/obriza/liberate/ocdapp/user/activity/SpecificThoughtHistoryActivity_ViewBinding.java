/*
 * Connects a SpecificThoughtHistoryActivity to its list, empty text, close button, toolbar,
 * subtext and background image by looking each up by id in a source view, and nulls those fields
 * on unbind. The one-argument constructor uses the activity's window decor view as that source.
 * unbind may run only once; a second call throws because target has already been cleared.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class SpecificThoughtHistoryActivity_ViewBinding implements Unbinder {
  private SpecificThoughtHistoryActivity target;

  @UiThread
  public SpecificThoughtHistoryActivity_ViewBinding(SpecificThoughtHistoryActivity target) {
    // The decor view holds the whole window content, so the ids of the layout set in onCreate can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecificThoughtHistoryActivity_ViewBinding(SpecificThoughtHistoryActivity target,
      View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a missing or differently typed view stops
    // binding with a failure that names the quoted field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecificThoughtHistoryActivity target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view references are dropped so the activity stops holding them after unbind.
    target.recyclerView = null;
    target.emptyTextView = null;
    target.closeButton = null;
    target.toolbar = null;
    target.subtextView = null;
    target.imageView = null;
  }
}
