/*
 * The one-argument constructor resolves the activity's window decor view and passes it to the
 * two-argument constructor. That constructor looks up each view under it and assigns it straight
 * into the activity's package-visible fields. unbind undoes this by dropping its own reference
 * first and then nulling the same fields. Construction and unbind are meant for the UI thread, as
 * the annotations mark.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

/**
 * Binds the 11 view fields of ExerciseRecordingActivity to their layout views by id and clears
 * them on unbind. Every lookup is required, so a missing id or a view of another type throws while
 * this object is built.
 */
public class ExerciseRecordingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null afterwards marks the binding as spent, which is
   * the state unbind checks.
   */
  private ExerciseRecordingActivity target;

  @UiThread
  public ExerciseRecordingActivity_ViewBinding(ExerciseRecordingActivity target) {
    // Binds against the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExerciseRecordingActivity_ViewBinding(ExerciseRecordingActivity target, View source) {
    this.target = target;

    // Each call finds the view by id under source and casts it to the class given. The quoted text
    // names the field in the exception message when the view is absent or of another type.
    target.minutesText = Utils.findRequiredViewAsType(source, R.id.minutes_text, "field 'minutesText'", EditText.class);
    target.secondsText = Utils.findRequiredViewAsType(source, R.id.seconds_text, "field 'secondsText'", EditText.class);
    // The field name and the id differ here, as they do for progressBar below. The id is what must
    // exist in the layout.
    target.timeView = Utils.findRequiredViewAsType(source, R.id.media_player_text, "field 'timeView'", TextView.class);
    target.stopButton = Utils.findRequiredViewAsType(source, R.id.stop_button, "field 'stopButton'", Button.class);
    target.collinView = Utils.findRequiredViewAsType(source, R.id.collin, "field 'collinView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // The cast target is ProgressBar, so any ProgressBar subclass placed under this id passes.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.media_player_seek_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseRecordingActivity target = this.target;
    // unbind may run once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second call finds null and stops at the guard.
    this.target = null;

    target.minutesText = null;
    target.secondsText = null;
    target.timeView = null;
    target.stopButton = null;
    target.collinView = null;
    target.toolbar = null;
    target.viewPager = null;
    target.homeButton = null;
    target.imageView = null;
    target.tabLayout = null;
    target.progressBar = null;
  }
}
