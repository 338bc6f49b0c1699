/*
 * Wires TriggerEntryActivity's view fields for ButterKnife. The one-argument constructor looks the
 * views up under the window's decor view, and the two-argument one assigns each field from a typed
 * lookup under any given root. unbind nulls the fields so the activity no longer holds its views.
 * The target reference is the only state and is cleared on unbind.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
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
import io.feeeei.circleseekbar.CircleSeekBar;

/**
 * Binds the 14 view fields of TriggerEntryActivity to their layout views by id and clears them on
 * unbind. Every lookup is required, so a missing id or a view of another type throws while this
 * object is built.
 */
public class TriggerEntryActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind throw.
   */
  private TriggerEntryActivity target;

  @UiThread
  public TriggerEntryActivity_ViewBinding(TriggerEntryActivity target) {
    // Binds against the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TriggerEntryActivity_ViewBinding(TriggerEntryActivity target, View source) {
    this.target = target;

    // Each lookup's string names the field in the exception thrown when the id is missing or the
    // view has another type.
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    // Several ids differ from their field names: addView is R.id.text_view, recyclerView is
    // R.id.obsessions_recycler_view, progressView is R.id.progress_text and fab is R.id.add.
    target.addView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'addView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.obsessions_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_question, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.header_subtext, "field 'subtextView'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    // croller is a CircleSeekBar from the circleseekbar library, not a platform widget.
    target.croller = Utils.findRequiredViewAsType(source, R.id.croller, "field 'croller'", CircleSeekBar.class);
    target.anxietyView = Utils.findRequiredViewAsType(source, R.id.anxiety_view, "field 'anxietyView'", TextView.class);
    // fab is bound as a ConstraintLayout, not a FloatingActionButton, so the layout's add view
    // must be a ConstraintLayout.
    target.fab = Utils.findRequiredViewAsType(source, R.id.add, "field 'fab'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TriggerEntryActivity target = this.target;
    // unbind may run once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this object never reaches the
    // activity again.
    this.target = null;

    target.homeButton = null;
    target.addView = null;
    target.toolbar = null;
    target.editText = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.progressView = null;
    target.imageView = null;
    target.headerView = null;
    target.subtextView = null;
    target.continueButton = null;
    target.croller = null;
    target.anxietyView = null;
    target.fab = null;
  }
}
