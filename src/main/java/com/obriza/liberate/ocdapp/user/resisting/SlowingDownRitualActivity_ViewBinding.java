/*
 * Butter Knife binding for the slowing-down ritual screen. The two-argument constructor fills each
 * view field of SlowingDownRitualActivity by id and type, and unbind nulls the same fields and
 * forgets the activity. The screen has a toolbar and a next button where the shortening screen has
 * finish, stop and card views. The time_view id fills timerView here and empty_text_view fills
 * emptyView. unbind must follow binding and can succeed only once.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class SlowingDownRitualActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which makes a second unbind throw.
   */
  private SlowingDownRitualActivity target;

  @UiThread
  public SlowingDownRitualActivity_ViewBinding(SlowingDownRitualActivity target) {
    // Searches from the decor view, so the layout must already be inflated into the window when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SlowingDownRitualActivity_ViewBinding(SlowingDownRitualActivity target, View source) {
    this.target = target;

    // A missing id or a view of a different class makes the lookup throw with the quoted field
    // name, so mismatches with the layout show up at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.stepNumberView = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepNumberView'", TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftButton'", ImageButton.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightButton'", ImageButton.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'timerView'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", ConstraintLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before this.target is nulled, so the fields below can still be reached.
    SlowingDownRitualActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view reference held by the activity; this list must name the same fields the
    // constructor filled.
    target.toolbar = null;
    target.stepNumberView = null;
    target.leftButton = null;
    target.rightButton = null;
    target.questionsButton = null;
    target.headerView = null;
    target.subtextView = null;
    target.timerView = null;
    target.fab = null;
    target.linearLayout = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.nextButton = null;
    target.imageView = null;
  }
}
