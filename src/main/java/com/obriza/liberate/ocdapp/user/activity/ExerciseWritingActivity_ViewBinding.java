/*
 * Ties ExerciseWritingActivity's fields, among them the minutes and seconds inputs, the start
 * button and the pager, to its views for as long as this binding holds the activity. The
 * one-argument constructor passes the window's decor view to the two-argument one as the search
 * root. Unbind later nulls the same ten fields and drops the target, so it can run only once per
 * binding.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

/**
 * Binds the 10 view fields of ExerciseWritingActivity to their layout views by id and clears them
 * on unbind. Every lookup is required, so a missing id or a view of another type throws while this
 * object is built.
 */
public class ExerciseWritingActivity_ViewBinding implements Unbinder {
  /**
   * Held activity; unbind sets it to null, and that is how a repeated unbind is caught.
   */
  private ExerciseWritingActivity target;

  @UiThread
  public ExerciseWritingActivity_ViewBinding(ExerciseWritingActivity target) {
    // The decor view covers the whole window, so this must run after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExerciseWritingActivity_ViewBinding(ExerciseWritingActivity target, View source) {
    this.target = target;

    // Each lookup checks that the id exists under source and casts the view to the given class.
    // The quoted text only names the field in the thrown message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.collinView = Utils.findRequiredViewAsType(source, R.id.collin, "field 'collinView'", TextView.class);
    target.minutesText = Utils.findRequiredViewAsType(source, R.id.minutes_text, "field 'minutesText'", EditText.class);
    target.secondsText = Utils.findRequiredViewAsType(source, R.id.seconds_text, "field 'secondsText'", EditText.class);
    target.startButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'startButton'", Button.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseWritingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.homeButton = null;
    target.timeView = null;
    target.subtextView = null;
    target.tabLayout = null;
    target.collinView = null;
    target.minutesText = null;
    target.secondsText = null;
    target.startButton = null;
    // After unbind, any code in the activity that reads these fields gets null.
    target.viewPager = null;
  }
}
