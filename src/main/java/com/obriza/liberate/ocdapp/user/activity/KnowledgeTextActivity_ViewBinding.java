/*
 * Binds the four views that KnowledgeTextActivity reads and writes. Each is looked up by id under
 * a root view and cast to its field's type, and unbind clears them again. The one-argument
 * constructor uses the window's decor view as the root, so it must be used after setContentView. A
 * second unbind throws IllegalStateException.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class KnowledgeTextActivity_ViewBinding implements Unbinder {
  private KnowledgeTextActivity target;

  @UiThread
  public KnowledgeTextActivity_ViewBinding(KnowledgeTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KnowledgeTextActivity_ViewBinding(KnowledgeTextActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    // The subtext id feeds textView, the HTML body that KnowledgeTextActivity fills.
    target.textView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'textView'", TextView.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowledgeTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.headerView = null;
    target.textView = null;
    target.homeButton = null;
  }
}
