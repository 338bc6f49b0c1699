/*
 * Looks up each view a GoalsActivity needs by resource id, stores it in the activity's matching
 * field, and later clears those fields again. One constructor searches the activity's window decor
 * view; the other takes any root view, so the layout must already be in place before either runs.
 * unbind may run only once, because the second call throws.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class GoalsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private GoalsActivity target;

  @UiThread
  public GoalsActivity_ViewBinding(GoalsActivity target) {
    // The decor view is the root of the whole window, so every id placed by setContentView lies
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoalsActivity_ViewBinding(GoalsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field, so a layout change fails here at once rather than at first use.
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoalsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call reaches the guard above
    // instead of nulling the fields twice.
    this.target = null;

    target.homeButton = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.fab = null;
    target.questionsButton = null;
    target.imageView = null;
  }
}
