/*
 * Binds the view fields of FearLadderActivity. The one-argument constructor takes the activity's
 * decor view as the search root, and the two-argument one performs each lookup in turn. Each
 * lookup writes directly into a package-visible field of the activity, so those fields are
 * populated only after this constructor returns. unbind drops the stored activity and then nulls
 * every field it set, in the same order. After that, the activity holds none of the bound views.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

/**
 * Binds the 22 view fields of FearLadderActivity to their layout views by id and clears them on
 * unbind. Every lookup is required, so a missing id or a view of another type throws while this
 * object is built.
 */
public class FearLadderActivity_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and nulled by unbind. Its null state is what makes a second unbind
   * throw.
   */
  private FearLadderActivity target;

  @UiThread
  public FearLadderActivity_ViewBinding(FearLadderActivity target) {
    // Binds against the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view that contains all the ids below, not only the decor view.
   */
  @UiThread
  public FearLadderActivity_ViewBinding(FearLadderActivity target, View source) {
    // Stored so that unbind can reach the same activity later.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.constraintLayout2 = Utils.findRequiredViewAsType(source, R.id.constraint_layout_2, "field 'constraintLayout2'", ConstraintLayout.class);
    // The ten ladder rungs are bound from step_10 down to step_1, all as TextView. Each id must
    // name a TextView or a subclass of it; a Button qualifies.
    target.step10Button = Utils.findRequiredViewAsType(source, R.id.step_10, "field 'step10Button'", TextView.class);
    target.step9Button = Utils.findRequiredViewAsType(source, R.id.step_9, "field 'step9Button'", TextView.class);
    target.step8Button = Utils.findRequiredViewAsType(source, R.id.step_8, "field 'step8Button'", TextView.class);
    target.step7Button = Utils.findRequiredViewAsType(source, R.id.step_7, "field 'step7Button'", TextView.class);
    target.step6Button = Utils.findRequiredViewAsType(source, R.id.step_6, "field 'step6Button'", TextView.class);
    target.step5Button = Utils.findRequiredViewAsType(source, R.id.step_5, "field 'step5Button'", TextView.class);
    target.step4Button = Utils.findRequiredViewAsType(source, R.id.step_4, "field 'step4Button'", TextView.class);
    target.step3Button = Utils.findRequiredViewAsType(source, R.id.step_3, "field 'step3Button'", TextView.class);
    target.step2Button = Utils.findRequiredViewAsType(source, R.id.step_2, "field 'step2Button'", TextView.class);
    target.step1Button = Utils.findRequiredViewAsType(source, R.id.step_1, "field 'step1Button'", TextView.class);
    // The two filler entries are required lookups just like the rungs, so the layout must keep
    // both ids.
    target.stepFillerButton = Utils.findRequiredViewAsType(source, R.id.step_filler, "field 'stepFillerButton'", TextView.class);
    target.stepFiller1Button = Utils.findRequiredViewAsType(source, R.id.step_filler_1, "field 'stepFiller1Button'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    // scroll_view must be a NestedScrollView or a subclass. A plain ScrollView under this id fails
    // the cast.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.goalTextView = Utils.findRequiredViewAsType(source, R.id.goal_text_view, "field 'goalTextView'", TextView.class);
    target.addGoalTextView = Utils.findRequiredViewAsType(source, R.id.add_goal_text_view, "field 'addGoalTextView'", TextView.class);
    // The add-goal button is an ImageButton, unlike the rungs, so its id cannot point at a text
    // view.
    target.addGoalButton = Utils.findRequiredViewAsType(source, R.id.add_goal_button, "field 'addGoalButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the field can be cleared while the activity is still
    // reachable for the nulling below.
    FearLadderActivity target = this.target;
    // unbind may run once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here. A field added above but left out here
    // would keep its view alive after unbind.
    target.toolbar = null;
    target.homeButton = null;
    target.imageView = null;
    target.constraintLayout = null;
    target.constraintLayout2 = null;
    target.step10Button = null;
    target.step9Button = null;
    target.step8Button = null;
    target.step7Button = null;
    target.step6Button = null;
    target.step5Button = null;
    target.step4Button = null;
    target.step3Button = null;
    target.step2Button = null;
    target.step1Button = null;
    target.stepFillerButton = null;
    target.stepFiller1Button = null;
    target.subtextView = null;
    target.scrollView = null;
    target.goalTextView = null;
    target.addGoalTextView = null;
    target.addGoalButton = null;
  }
}
