/*
 * Ties SupportMembersActivity's fields to the views of its window and later releases them. These
 * are its list, add button, toolbar, home button, empty-state text and image. The binding keeps
 * the activity until unbind, which nulls all six fields once. A second unbind throws
 * IllegalStateException.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

/**
 * Binds the 6 view fields of SupportMembersActivity to their layout views by id and clears them on
 * unbind. Every lookup is required, so a missing id or a view of another type throws while this
 * object is built.
 */
public class SupportMembersActivity_ViewBinding implements Unbinder {
  private SupportMembersActivity target;

  @UiThread
  public SupportMembersActivity_ViewBinding(SupportMembersActivity target) {
    // Uses the whole window as the search root, so binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportMembersActivity_ViewBinding(SupportMembersActivity target, View source) {
    this.target = target;

    // Lookups run top to bottom. If one throws, the fields before it stay assigned and the rest
    // keep their old values.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportMembersActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity must not use these fields, or it will meet null views.
    target.recyclerView = null;
    target.fab = null;
    target.toolbar = null;
    target.homeButton = null;
    target.emptyTextView = null;
    target.imageView = null;
  }
}
