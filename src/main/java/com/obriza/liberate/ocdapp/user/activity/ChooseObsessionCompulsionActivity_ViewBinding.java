/*
 * Finds each bound view of ChooseObsessionCompulsionActivity by id, casts it to the declared type
 * and writes it into the activity's fields. unbind later nulls those fields and drops the target.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class ChooseObsessionCompulsionActivity_ViewBinding implements Unbinder {
  private ChooseObsessionCompulsionActivity target;

  @UiThread
  public ChooseObsessionCompulsionActivity_ViewBinding(ChooseObsessionCompulsionActivity target) {
    // Starts from the window's decor view, so a view anywhere in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseObsessionCompulsionActivity_ViewBinding(ChooseObsessionCompulsionActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, quoting the
    // field text in its message.
    target.questionButton = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionButton'", ImageButton.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseObsessionCompulsionActivity target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity stops holding its views.
    target.questionButton = null;
    target.closeButton = null;
    target.recyclerView = null;
    target.continueButton = null;
    target.headerView = null;
    target.subtextView = null;
    target.imageView = null;
  }
}
