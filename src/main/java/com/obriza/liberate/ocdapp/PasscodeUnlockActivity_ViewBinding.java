/*
 * Connects PasscodeUnlockActivity's twenty view fields to the views in its layout and lets them be
 * released again. The constructor looks up each field by resource id under a root view and assigns
 * it straight to the activity's package-visible fields. These are the ten digit buttons, the
 * backspace and close buttons, the four passcode indicator images, one further image, the forgot
 * button and two text views. unbind() reverses this once, setting every one of those fields back
 * to null.
 */
package com.obriza.liberate.ocdapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PasscodeUnlockActivity_ViewBinding implements Unbinder {
  /**
   * This holds the activity only until unbind(), and being null is what marks the bindings as
   * already cleared.
   */
  private PasscodeUnlockActivity target;

  @UiThread
  public PasscodeUnlockActivity_ViewBinding(PasscodeUnlockActivity target) {
    // Searching from the window's decor view means any view in the whole window can be found. The
    // activity's content view must be set before this runs, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasscodeUnlockActivity_ViewBinding(PasscodeUnlockActivity target, View view) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is
    // missing or the view has another type, so a layout change shows up here at bind time.
    target.oneButton = Utils.findRequiredViewAsType(view, R.id.one, "field 'oneButton'", Button.class);
    target.twoButton = Utils.findRequiredViewAsType(view, R.id.two, "field 'twoButton'", Button.class);
    target.threeButton = Utils.findRequiredViewAsType(view, R.id.three, "field 'threeButton'", Button.class);
    target.fourButton = Utils.findRequiredViewAsType(view, R.id.four, "field 'fourButton'", Button.class);
    target.fiveButton = Utils.findRequiredViewAsType(view, R.id.five, "field 'fiveButton'", Button.class);
    target.sixButton = Utils.findRequiredViewAsType(view, R.id.six, "field 'sixButton'", Button.class);
    target.sevenButton = Utils.findRequiredViewAsType(view, R.id.seven, "field 'sevenButton'", Button.class);
    target.eightButton = Utils.findRequiredViewAsType(view, R.id.eight, "field 'eightButton'", Button.class);
    target.nineButton = Utils.findRequiredViewAsType(view, R.id.nine, "field 'nineButton'", Button.class);
    target.zeroButton = Utils.findRequiredViewAsType(view, R.id.zero, "field 'zeroButton'", Button.class);
    target.backspaceButton = Utils.findRequiredViewAsType(view, R.id.backspace, "field 'backspaceButton'", ImageButton.class);
    target.imageView = Utils.findRequiredViewAsType(view, R.id.image, "field 'imageView'", ImageView.class);
    // Each of the four indicators gets its own id and field, in order, which caps the entry shown
    // at four digits.
    target.passcode1 = Utils.findRequiredViewAsType(view, R.id.passcode_1, "field 'passcode1'", ImageView.class);
    target.passcode2 = Utils.findRequiredViewAsType(view, R.id.passcode_2, "field 'passcode2'", ImageView.class);
    target.passcode3 = Utils.findRequiredViewAsType(view, R.id.passcode_3, "field 'passcode3'", ImageView.class);
    target.passcode4 = Utils.findRequiredViewAsType(view, R.id.passcode_4, "field 'passcode4'", ImageView.class);
    target.forgotButton = Utils.findRequiredViewAsType(view, R.id.forgot, "field 'forgotButton'", Button.class);
    target.errorView = Utils.findRequiredViewAsType(view, R.id.error, "field 'errorView'", TextView.class);
    target.headerView = Utils.findRequiredViewAsType(view, R.id.label, "field 'headerView'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(view, R.id.close, "field 'closeButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasscodeUnlockActivity target = this.target;
    // A second unbind() throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields means any later call hits the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to the views so they can be collected.
    // The activity must not touch these fields after this point.
    target.oneButton = null;
    target.twoButton = null;
    target.threeButton = null;
    target.fourButton = null;
    target.fiveButton = null;
    target.sixButton = null;
    target.sevenButton = null;
    target.eightButton = null;
    target.nineButton = null;
    target.zeroButton = null;
    target.backspaceButton = null;
    target.imageView = null;
    target.passcode1 = null;
    target.passcode2 = null;
    target.passcode3 = null;
    target.passcode4 = null;
    target.forgotButton = null;
    target.errorView = null;
    target.headerView = null;
    target.closeButton = null;
  }
}
