/*
 * Butter Knife binding for UnderstandingOCDActivity: the constructor writes each view field on the
 * target once, and unbind sets the same fields to null and drops its own reference to the target.
 * Binding has to happen after the layout is in place. After unbind the activity's view fields hold
 * no views. When a field is added or removed, both lists must change together.
 */
package com.obriza.liberate.ocdapp.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

/**
 * Binds the 14 view fields of UnderstandingOCDActivity to their layout views by id and clears them
 * on unbind. Every lookup is required, so a missing id or a view of another type throws while this
 * object is built.
 */
public class UnderstandingOCDActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding already cleared.
   */
  private UnderstandingOCDActivity target;

  @UiThread
  public UnderstandingOCDActivity_ViewBinding(UnderstandingOCDActivity target) {
    // Binds against the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source is the root searched for every id, so any view holding these ids can be used in place
   * of the decor view.
   */
  @UiThread
  public UnderstandingOCDActivity_ViewBinding(UnderstandingOCDActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is missing or the view
    // has another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightButton'", ImageButton.class);
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.text_2, "field 'textView2'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.text_3, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.text_4, "field 'textView4'", TextView.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.image_view_1, "field 'imageView1'", ImageView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.text_5, "field 'textView5'", TextView.class);
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.text_6, "field 'textView6'", TextView.class);
    target.textView7 = Utils.findRequiredViewAsType(source, R.id.text_7, "field 'textView7'", TextView.class);
    target.finishButton = Utils.findRequiredViewAsType(source, R.id.finish_button, "field 'finishButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below still reaches the
    // activity.
    UnderstandingOCDActivity target = this.target;
    // unbind may run once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails the check above.
    this.target = null;

    // Same 14 fields as bound in the constructor.
    target.image = null;
    target.progressBar = null;
    target.rightButton = null;
    target.homeButton = null;
    target.textView1 = null;
    target.textView2 = null;
    target.imageView = null;
    target.textView3 = null;
    target.textView4 = null;
    target.imageView1 = null;
    target.textView5 = null;
    target.textView6 = null;
    target.textView7 = null;
    target.finishButton = null;
  }
}
