/*
 * Binds the views of the shortening-ritual screen into fields of ShorteningRitualActivity with
 * Butter Knife, then clears them again. The constructor looks up each view by its layout id and
 * casts it to the field's type. unbind nulls every one of those fields and drops the link to the
 * activity. Binding must come first and unbind may run only once, since a second call throws.
 * Field names do not always follow the ids: time_view fills timeView and empty_text_view fills
 * emptyTextView.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class ShorteningRitualActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private ShorteningRitualActivity target;

  @UiThread
  public ShorteningRitualActivity_ViewBinding(ShorteningRitualActivity target) {
    // The window's decor view is the search root, so ids are looked up across the whole window;
    // the activity's content view must already be set, or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShorteningRitualActivity_ViewBinding(ShorteningRitualActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is absent or the view has another
    // class, so a layout change fails here instead of as a null later.
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftButton'", ImageButton.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightButton'", ImageButton.class);
    target.stepNumberView = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepNumberView'", TextView.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", ConstraintLayout.class);
    target.finishButton = Utils.findRequiredViewAsType(source, R.id.finish_button, "field 'finishButton'", Button.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", CardView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.stopButton = Utils.findRequiredViewAsType(source, R.id.stop_button, "field 'stopButton'", Button.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because this.target is cleared next, before the fields are released.
    ShorteningRitualActivity target = this.target;
    // A second unbind ends here with an exception instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding its views after the binding is released.
    target.leftButton = null;
    target.rightButton = null;
    target.stepNumberView = null;
    target.questionsButton = null;
    target.headerView = null;
    target.subtextView = null;
    target.timeView = null;
    target.fab = null;
    target.finishButton = null;
    target.linearLayout = null;
    target.cardView = null;
    target.coordinatorLayout = null;
    target.imageView = null;
    target.recyclerView = null;
    target.stopButton = null;
    target.emptyTextView = null;
  }
}
