/*
 * Connects nine fields of CompulsionsActivity to views by id, and unbind clears them. The
 * one-argument constructor searches the activity's window decor view; the two-argument one
 * searches the given root. Every lookup throws if the id is missing or the view has another type,
 * and the error names the field.
 */
package com.obriza.liberate.ocdapp.user.compulsions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class CompulsionsActivity_ViewBinding implements Unbinder {
  private CompulsionsActivity target;

  @UiThread
  public CompulsionsActivity_ViewBinding(CompulsionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompulsionsActivity_ViewBinding(CompulsionsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.compulsions_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The field named fab holds the FloatingActionButton with id add_compulsion_button.
    target.fab = Utils.findRequiredViewAsType(source, R.id.add_compulsion_button, "field 'fab'", FloatingActionButton.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    // The field named actualFab is a ConstraintLayout, found under the id fab.
    target.actualFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'actualFab'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompulsionsActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine fields are set to null, so the activity no longer refers to the views.
    target.toolbar = null;
    target.recyclerView = null;
    target.fab = null;
    target.homeButton = null;
    target.emptyTextView = null;
    target.imageView = null;
    target.nextButton = null;
    target.questionsButton = null;
    target.actualFab = null;
  }
}
