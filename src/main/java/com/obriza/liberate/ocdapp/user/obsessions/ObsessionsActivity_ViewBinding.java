/*
 * Connects each view field of ObsessionsActivity to its layout view by id and clears the fields
 * again on unbind. Both constructors look the views up under a root view, and the one-argument
 * form uses the activity window's decor view as that root. unbind may run only once, and a second
 * call throws.
 */
package com.obriza.liberate.ocdapp.user.obsessions;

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

public class ObsessionsActivity_ViewBinding implements Unbinder {
  private ObsessionsActivity target;

  @UiThread
  public ObsessionsActivity_ViewBinding(ObsessionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObsessionsActivity_ViewBinding(ObsessionsActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed. It fails with a message naming the field if the id is
    // missing or the view has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.obsessions_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.add_obsession_button, "field 'fab'", FloatingActionButton.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    // The id named fab is bound to actualFab, a ConstraintLayout, while the field named fab uses
    // add_obsession_button.
    target.actualFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'actualFab'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObsessionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind hits the check above instead of nulling the
    // fields again.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.fab = null;
    target.emptyTextView = null;
    target.homeButton = null;
    target.nextButton = null;
    target.imageView = null;
    target.questionsButton = null;
    target.actualFab = null;
  }
}
