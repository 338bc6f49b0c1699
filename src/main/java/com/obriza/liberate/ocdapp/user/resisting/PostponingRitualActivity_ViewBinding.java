/*
 * Binds the twenty-four views of the postponing-ritual screen to PostponingRitualActivity fields
 * and clears them on unbind. The constructor finds each id in the source view and checks its
 * class. The one-argument form uses the window's decor view, so the content view must already be
 * set. Field names do not always follow their ids, so code that changes the layout must check the
 * id-to-field mapping below rather than the field names.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class PostponingRitualActivity_ViewBinding implements Unbinder {
  private PostponingRitualActivity target;

  @UiThread
  public PostponingRitualActivity_ViewBinding(PostponingRitualActivity target) {
    // Uses the decor view as the search root, so views anywhere in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostponingRitualActivity_ViewBinding(PostponingRitualActivity target, View source) {
    this.target = target;

    // Every one of these ids must exist in the bound layout with the stated class, otherwise the
    // lookup throws and binding stops at that field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftButton'", ImageButton.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightButton'", ImageButton.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    // Minutes and seconds are bound as separate EditText fields, with collinView bound to its own
    // TextView.
    target.minutesText = Utils.findRequiredViewAsType(source, R.id.minutes_text, "field 'minutesText'", EditText.class);
    target.secondsText = Utils.findRequiredViewAsType(source, R.id.seconds_text, "field 'secondsText'", EditText.class);
    target.collinView = Utils.findRequiredViewAsType(source, R.id.collin, "field 'collinView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.startButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'startButton'", Button.class);
    target.stepNumberView = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepNumberView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // The cardView field is bound to the constraint_layout id and is typed as a ConstraintLayout.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'cardView'", ConstraintLayout.class);
    // constraint_layout_1 goes to constraintLayout1, while the field named constraintLayout is
    // bound to constraint_layout_2 further down.
    target.constraintLayout1 = Utils.findRequiredViewAsType(source, R.id.constraint_layout_1, "field 'constraintLayout1'", ConstraintLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout_2, "field 'constraintLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostponingRitualActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes a repeated unbind throw instead of
    // running twice.
    this.target = null;

    // Every bound field is reset to null, so the activity must not touch these views after unbind.
    target.toolbar = null;
    target.leftButton = null;
    target.rightButton = null;
    target.questionsButton = null;
    target.headerView = null;
    target.subtextView = null;
    target.linearLayout = null;
    target.nextButton = null;
    target.fab = null;
    target.recyclerView = null;
    target.timeView = null;
    target.minutesText = null;
    target.secondsText = null;
    target.collinView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.startButton = null;
    target.stepNumberView = null;
    target.imageView = null;
    target.appBarLayout = null;
    target.cardView = null;
    target.constraintLayout1 = null;
    target.nestedScrollView = null;
    target.constraintLayout = null;
  }
}
