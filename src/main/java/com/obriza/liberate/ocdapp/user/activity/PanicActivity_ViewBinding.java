/*
 * Ties PanicActivity's fields to the views of its window and later releases them. These include
 * its pager, its tabs and the helpline, emergency and safety plan buttons. Construction assigns
 * all seven fields or throws. Unbind nulls the same seven and refuses a second call.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

/**
 * Binds the 7 view fields of PanicActivity to their layout views by id and clears them on unbind.
 * Every lookup is required, so a missing id or a view of another type throws while this object is
 * built.
 */
public class PanicActivity_ViewBinding implements Unbinder {
  private PanicActivity target;

  @UiThread
  public PanicActivity_ViewBinding(PanicActivity target) {
    // The decor view is searched, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PanicActivity_ViewBinding(PanicActivity target, View source) {
    this.target = target;

    // The quoted strings only name the field in the exception thrown when the view is missing or
    // is of another class.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.helplineButton = Utils.findRequiredViewAsType(source, R.id.helpline, "field 'helplineButton'", Button.class);
    target.emergencyButton = Utils.findRequiredViewAsType(source, R.id.emergency, "field 'emergencyButton'", Button.class);
    target.ghostView = Utils.findRequiredViewAsType(source, R.id.ghost, "field 'ghostView'", ImageView.class);
    target.safetyPlanButton = Utils.findRequiredViewAsType(source, R.id.safety_plan_button, "field 'safetyPlanButton'", Button.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes any later unbind throw. The local copy is still used
    // to null the views.
    this.target = null;

    target.viewPager = null;
    target.closeButton = null;
    target.helplineButton = null;
    target.emergencyButton = null;
    target.ghostView = null;
    target.safetyPlanButton = null;
    target.tabLayout = null;
  }
}
