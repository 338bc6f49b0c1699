/*
 * Binds the views of the credits screen for CreditsActivity. Twelve ConstraintLayout rows, a
 * background ImageView and a close ImageButton are found by id in the given root and written into
 * the activity's fields. unbind reverses this by nulling each field and dropping the target, after
 * which any further unbind call throws.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class CreditsActivity_ViewBinding implements Unbinder {
  private CreditsActivity target;

  @UiThread
  public CreditsActivity_ViewBinding(CreditsActivity target) {
    // The one-argument form searches from the decor view, covering the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditsActivity_ViewBinding(CreditsActivity target, View source) {
    this.target = target;

    // Each id must exist in the root with the stated type, or the lookup throws; the quoted text
    // is used only in that error message, not to find the view.
    target.rohiniButton = Utils.findRequiredViewAsType(source, R.id.rohini, "field 'aliceButton'", ConstraintLayout.class);
    target.asthaButton = Utils.findRequiredViewAsType(source, R.id.astha, "field 'bobButton'", ConstraintLayout.class);
    target.lizButton = Utils.findRequiredViewAsType(source, R.id.liz, "field 'carolButton'", ConstraintLayout.class);
    target.zimiButton = Utils.findRequiredViewAsType(source, R.id.zimi, "field 'daveButton'", ConstraintLayout.class);
    target.ayushiButton = Utils.findRequiredViewAsType(source, R.id.ayushi, "field 'eveButton'", ConstraintLayout.class);
    target.nikitaButton = Utils.findRequiredViewAsType(source, R.id.nikita, "field 'frankButton'", ConstraintLayout.class);
    target.ilaButton = Utils.findRequiredViewAsType(source, R.id.ila, "field 'graceButton'", ConstraintLayout.class);
    target.tusharButton = Utils.findRequiredViewAsType(source, R.id.tushar, "field 'heidiButton'", ConstraintLayout.class);
    target.anxietyCanadaButton = Utils.findRequiredViewAsType(source, R.id.anxiety_canada, "field 'anxietyCanadaButton'", ConstraintLayout.class);
    target.anxietiesButton = Utils.findRequiredViewAsType(source, R.id.anxieties, "field 'anxietiesButton'", ConstraintLayout.class);
    target.nimhansButton = Utils.findRequiredViewAsType(source, R.id.nimhans_ocd_booklet, "field 'nimhansButton'", ConstraintLayout.class);
    target.breakingFreeButton = Utils.findRequiredViewAsType(source, R.id.breaking_free, "field 'breakingFreeButton'", ConstraintLayout.class);
    // The background image and close button use the same ids, image and close, as the
    // ChooseObsessionCompulsionActivity binding.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditsActivity target = this.target;
    // Throws on a repeat call, since target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a view added there needs a
    // matching line in this list.
    target.rohiniButton = null;
    target.asthaButton = null;
    target.lizButton = null;
    target.zimiButton = null;
    target.ayushiButton = null;
    target.nikitaButton = null;
    target.ilaButton = null;
    target.tusharButton = null;
    target.anxietyCanadaButton = null;
    target.anxietiesButton = null;
    target.nimhansButton = null;
    target.breakingFreeButton = null;
    target.imageView = null;
    target.closeButton = null;
  }
}
