/*
 * Connects the four view fields of AddObsessionForCompulsionActivity to views found by id, and
 * clears them again. The one-argument constructor searches the activity's window decor view; the
 * two-argument one searches the given root. Each lookup throws if the id is missing or the view
 * has another type, and the error names the field.
 */
package com.obriza.liberate.ocdapp.user.compulsions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class AddObsessionForCompulsionActivity_ViewBinding implements Unbinder {
  private AddObsessionForCompulsionActivity target;

  @UiThread
  public AddObsessionForCompulsionActivity_ViewBinding(
      AddObsessionForCompulsionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddObsessionForCompulsionActivity_ViewBinding(
      AddObsessionForCompulsionActivity target, View source) {
    this.target = target;

    // These ids must be in the layout that setContentView set up, which is why onCreate calls it
    // before ButterKnife.bind.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.add_compulsion_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
    target.skipButton = Utils.findRequiredViewAsType(source, R.id.skip_button, "field 'skipButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddObsessionForCompulsionActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.closeButton = null;
    target.emptyTextView = null;
    target.skipButton = null;
  }
}
