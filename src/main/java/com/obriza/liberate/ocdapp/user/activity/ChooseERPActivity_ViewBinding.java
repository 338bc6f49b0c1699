/*
 * Binds and clears the close button, list and background image for ChooseERPActivity, and is
 * created when that activity calls ButterKnife.bind(this). Lookups search the window's decor view
 * unless another source view is given, and each fails with the field name if its id is missing or
 * of the wrong type. unbind nulls the target and the three fields, and throws
 * IllegalStateException if called a second time.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class ChooseERPActivity_ViewBinding implements Unbinder {
  private ChooseERPActivity target;

  @UiThread
  public ChooseERPActivity_ViewBinding(ChooseERPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseERPActivity_ViewBinding(ChooseERPActivity target, View source) {
    this.target = target;

    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseERPActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.recyclerView = null;
    target.imageView = null;
  }
}
