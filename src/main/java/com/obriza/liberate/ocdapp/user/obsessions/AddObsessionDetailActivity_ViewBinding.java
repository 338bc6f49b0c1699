/*
 * Fills the view fields of an AddObsessionDetailActivity from a view tree and, through the
 * Unbinder contract of ButterKnife, empties them again. The constructor does every lookup at once,
 * so the activity's fields are either all set or the object is never made. unbind then nulls each
 * field and marks the binding as spent by clearing its own target. A caller keeps the returned
 * object and calls unbind a single time, after which the activity's view fields must not be read.
 */
package com.obriza.liberate.ocdapp.user.obsessions;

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
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;
import io.github.francoiscampbell.circlelayout.CircleLayout;

/**
 * Binds the 22 view fields of AddObsessionDetailActivity to their layout views by id and clears
 * them on unbind. Every lookup is required, so a missing id or a view of another type throws while
 * this object is built.
 */
public class AddObsessionDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is null after unbind, which is how a repeated unbind is detected.
   */
  private AddObsessionDetailActivity target;

  @UiThread
  public AddObsessionDetailActivity_ViewBinding(AddObsessionDetailActivity target) {
    // Binds against the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Works on any view tree that holds these ids. The fields are written directly, so they must not
   * be private in the activity, and their declared types must accept the classes named here.
   */
  @UiThread
  public AddObsessionDetailActivity_ViewBinding(AddObsessionDetailActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the id is absent or the view has
    // another class, so a failing lookup names the field it was for.
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_question, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.header_subtext, "field 'subtextView'", TextView.class);
    target.emojisContainer = Utils.findRequiredViewAsType(source, R.id.container_anxiety_emojis, "field 'emojisContainer'", CircleLayout.class);
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.spinner_category, "field 'categorySpinner'", Spinner.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    // The seven anxiety buttons map in order, anxiety_level_1 to anxietyImage1 through
    // anxiety_level_7 to anxietyImage7, so renumbering ids in the layout shifts which field gets
    // which level.
    target.anxietyImage1 = Utils.findRequiredViewAsType(source, R.id.anxiety_level_1, "field 'anxietyImage1'", ImageButton.class);
    target.anxietyImage2 = Utils.findRequiredViewAsType(source, R.id.anxiety_level_2, "field 'anxietyImage2'", ImageButton.class);
    target.anxietyImage3 = Utils.findRequiredViewAsType(source, R.id.anxiety_level_3, "field 'anxietyImage3'", ImageButton.class);
    target.anxietyImage4 = Utils.findRequiredViewAsType(source, R.id.anxiety_level_4, "field 'anxietyImage4'", ImageButton.class);
    target.anxietyImage5 = Utils.findRequiredViewAsType(source, R.id.anxiety_level_5, "field 'anxietyImage5'", ImageButton.class);
    target.anxietyImage6 = Utils.findRequiredViewAsType(source, R.id.anxiety_level_6, "field 'anxietyImage6'", ImageButton.class);
    target.anxietyImage7 = Utils.findRequiredViewAsType(source, R.id.anxiety_level_7, "field 'anxietyImage7'", ImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressView'", TextView.class);
    target.compulsionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.compulsions_recycler_view, "field 'compulsionsRecyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.description_obsession_edit_text, "field 'editText'", EditText.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Both addCompulsion and fab are bound as ConstraintLayout, so the layout must use that class,
    // or a subclass of it, for the ids add and fab.
    target.addCompulsion = Utils.findRequiredViewAsType(source, R.id.add, "field 'addCompulsion'", ConstraintLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the check and the clearing below work on the same activity after
    // the field is emptied.
    AddObsessionDetailActivity target = this.target;
    // unbind may run once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field here is what makes a later call reach the exception above.
    this.target = null;

    // Nulling every field drops this activity's references to its views; code that reads one
    // afterwards gets null.
    target.homeButton = null;
    target.headerView = null;
    target.subtextView = null;
    target.emojisContainer = null;
    target.categorySpinner = null;
    target.continueButton = null;
    target.anxietyImage1 = null;
    target.anxietyImage2 = null;
    target.anxietyImage3 = null;
    target.anxietyImage4 = null;
    target.anxietyImage5 = null;
    target.anxietyImage6 = null;
    target.anxietyImage7 = null;
    target.progressBar = null;
    target.progressView = null;
    target.compulsionsRecyclerView = null;
    target.editText = null;
    target.imageView = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.addCompulsion = null;
    target.fab = null;
  }
}
