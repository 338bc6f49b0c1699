/*
 * Does the same for ExerciseExposureActivity's ten view fields: the constructor finds each
 * required view by id under a source view, casts it to the field's type and assigns it, and unbind
 * drops the stored activity and sets every field back to null. The one-argument form searches the
 * window's decor view, so it only works after the activity's layout is in place.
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
 * Holds the activity until unbind; a null here marks the binding as already cleared.
 */
public class ExerciseExposureActivity_ViewBinding implements Unbinder {
  private ExerciseExposureActivity target;

  @UiThread
  public ExerciseExposureActivity_ViewBinding(ExerciseExposureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExerciseExposureActivity_ViewBinding(ExerciseExposureActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if its id is absent from the source
    // view or the view has another class, so the layout must contain all ten ids.
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.minutesText = Utils.findRequiredViewAsType(source, R.id.minutes_text, "field 'minutesText'", EditText.class);
    target.secondsText = Utils.findRequiredViewAsType(source, R.id.seconds_text, "field 'secondsText'", EditText.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.startButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'startButton'", Button.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.collinView = Utils.findRequiredViewAsType(source, R.id.collin, "field 'collinView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseExposureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind hit the null check and throw
    // instead of running again.
    this.target = null;

    target.subtextView = null;
    target.timeView = null;
    target.minutesText = null;
    target.secondsText = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.startButton = null;
    target.homeButton = null;
    target.collinView = null;
    target.imageView = null;
  }
}
