/*
 * Connects six fields of CompulsionDetailActivity to views by id: the toolbar, tab layout, view
 * pager, image, home button and header text. The one-argument constructor searches the window
 * decor view; the two-argument one searches the given root.
 */
package com.obriza.liberate.ocdapp.user.compulsions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class CompulsionDetailActivity_ViewBinding implements Unbinder {
  private CompulsionDetailActivity target;

  @UiThread
  public CompulsionDetailActivity_ViewBinding(CompulsionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompulsionDetailActivity_ViewBinding(CompulsionDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view's type
    // differs from the class passed in.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompulsionDetailActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding on to its views after unbinding.
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.imageView = null;
    target.homeButton = null;
    target.headerView = null;
  }
}
