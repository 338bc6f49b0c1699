/*
 * Wires the views of a KnowledgeDetailActivity layout into that activity's fields, then releases
 * them later. The constructor looks up each view by its resource id beneath a root view and casts
 * it to the field's type, so the layout must contain every listed id. unbind then nulls those same
 * fields and drops the activity reference. A binding has to be built after the activity's content
 * view is set, and it can be unbound only once.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class KnowledgeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind tests it to reject a second call.
   */
  private KnowledgeDetailActivity target;

  /**
   * Uses the window's decor view as the search root because it spans the whole activity layout, so
   * setContentView must already have run.
   */
  @UiThread
  public KnowledgeDetailActivity_ViewBinding(KnowledgeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails when source lacks the id or the view has another type, and the quoted field
   * name appears in that failure message. Similar ids go to different fields: card_1 fills
   * constraintLayout1, while card_view_1 fills cardView1.
   */
  @UiThread
  public KnowledgeDetailActivity_ViewBinding(KnowledgeDetailActivity target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.constraintLayout1 = Utils.findRequiredViewAsType(source, R.id.card_1, "field 'constraintLayout1'", ConstraintLayout.class);
    target.cardView1 = Utils.findRequiredViewAsType(source, R.id.card_view_1, "field 'cardView1'", CardView.class);
    target.constraintLayout2 = Utils.findRequiredViewAsType(source, R.id.card_2, "field 'constraintLayout2'", ConstraintLayout.class);
    target.constraintLayout3 = Utils.findRequiredViewAsType(source, R.id.card_3, "field 'constraintLayout3'", ConstraintLayout.class);
    target.constraintLayout4 = Utils.findRequiredViewAsType(source, R.id.card_4, "field 'constraintLayout4'", ConstraintLayout.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.image_1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.image_2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.image_3, "field 'imageView3'", ImageView.class);
    target.imageView4 = Utils.findRequiredViewAsType(source, R.id.image_4, "field 'imageView4'", ImageView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.text_2, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.text_3, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.text_4, "field 'textView4'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
  }

  /**
   * Clears target first so that a repeated call reaches the IllegalStateException. It then nulls
   * every bound field, so the activity no longer holds references to its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    KnowledgeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.toolbar = null;
    target.closeButton = null;
    target.constraintLayout1 = null;
    target.cardView1 = null;
    target.constraintLayout2 = null;
    target.constraintLayout3 = null;
    target.constraintLayout4 = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
    target.imageView = null;
    target.headerView = null;
  }
}
