/*
 * Binds and clears the view fields of SignUpLogInActivity by resource id. The constructors find
 * each view under a root view, cast it to the field's type and assign it. unbind sets those same
 * fields to null and drops the target, so it can succeed only once for each binding.
 */
package com.obriza.liberate.ocdapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SignUpLogInActivity_ViewBinding implements Unbinder {
  private SignUpLogInActivity target;

  @UiThread
  public SignUpLogInActivity_ViewBinding(SignUpLogInActivity target) {
    // The activity window's decor view is the search root, so the content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpLogInActivity_ViewBinding(SignUpLogInActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted field name is used in that error message.
    target.signUpButton = Utils.findRequiredViewAsType(source, R.id.sign_up_button, "field 'signUpButton'", Button.class);
    target.logInButton = Utils.findRequiredViewAsType(source, R.id.log_in_button, "field 'logInButton'", Button.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.resourcesButton = Utils.findRequiredViewAsType(source, R.id.resources, "field 'resourcesButton'", Button.class);
    target.languageLayout = Utils.findRequiredViewAsType(source, R.id.language, "field 'languageLayout'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpLogInActivity target = this.target;
    // A second call finds the target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.signUpButton = null;
    target.logInButton = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.resourcesButton = null;
    target.languageLayout = null;
  }
}
