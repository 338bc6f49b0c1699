/*
 * Connects WorryTimeActivity's nine annotated view fields to views in its layout by id, and unbind
 * clears them again. Each lookup goes through findRequiredViewAsType, which fails loudly with the
 * quoted field description when a view is missing or has the wrong type. The one-argument
 * constructor searches the activity's window decor view. Once unbind has run, the object holds no
 * target, and a second call throws.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class WorryTimeActivity_ViewBinding implements Unbinder {
  private WorryTimeActivity target;

  @UiThread
  public WorryTimeActivity_ViewBinding(WorryTimeActivity target) {
    // Uses the whole window's decor view as the root, so the ids are searched across the
    // activity's entire content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorryTimeActivity_ViewBinding(WorryTimeActivity target, View source) {
    this.target = target;

    // The string names the field in the error message if the lookup for R.id.toolbar fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.startButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'startButton'", Button.class);
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorryTimeActivity target = this.target;
    // Guards against a second unbind, which would otherwise clear fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the reference before nulling the views, so this binding no longer holds the activity.
    this.target = null;

    target.toolbar = null;
    target.closeButton = null;
    target.subtextView = null;
    target.timeView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.startButton = null;
    target.questionsButton = null;
    target.imageView = null;
  }
}
