/*
 * Connects WorryTimeHistoryActivity's four annotated view fields to views in its layout by id,
 * using findRequiredViewAsType, which fails with the quoted field description when a view is
 * missing or of the wrong type. The one-argument constructor searches from the window's decor
 * view. unbind nulls the target and the fields, and throws if it runs a second time.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class WorryTimeHistoryActivity_ViewBinding implements Unbinder {
  private WorryTimeHistoryActivity target;

  @UiThread
  public WorryTimeHistoryActivity_ViewBinding(WorryTimeHistoryActivity target) {
    // Searches for the ids under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorryTimeHistoryActivity_ViewBinding(WorryTimeHistoryActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised if R.id.recycler_view cannot be
    // found.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorryTimeHistoryActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.closeButton = null;
    target.emptyTextView = null;
    target.imageView = null;
  }
}
