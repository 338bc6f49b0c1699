/*
 * Connects a SetPasscodeActivity to the views of its passcode screen by looking each one up by id
 * and storing it in the activity's fields, and clears those fields again on unbind. The
 * one-argument constructor searches the activity's window decor view and passes it to the
 * two-argument constructor, which does all the lookups. After construction, unbind may run only
 * once, because it sets target to null and a later call sees that and throws.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class SetPasscodeActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled in; it is null once unbind has run, and that is how a
   * repeated unbind is detected.
   */
  private SetPasscodeActivity target;

  @UiThread
  public SetPasscodeActivity_ViewBinding(SetPasscodeActivity target) {
    // The decor view is the root of the activity's whole window, so any id in the layout set by
    // setContentView can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasscodeActivity_ViewBinding(SetPasscodeActivity target, View source) {
    // The target is stored before the lookups so that unbind can later clear the same object's
    // fields.
    this.target = target;

    // Every lookup is required, so a layout without one of these ids, or with a view of a
    // different type, makes binding fail; the quoted field description is the name that failure
    // reports.
    target.oneButton = Utils.findRequiredViewAsType(source, R.id.one, "field 'oneButton'", Button.class);
    target.twoButton = Utils.findRequiredViewAsType(source, R.id.two, "field 'twoButton'", Button.class);
    target.threeButton = Utils.findRequiredViewAsType(source, R.id.three, "field 'threeButton'", Button.class);
    target.fourButton = Utils.findRequiredViewAsType(source, R.id.four, "field 'fourButton'", Button.class);
    target.fiveButton = Utils.findRequiredViewAsType(source, R.id.five, "field 'fiveButton'", Button.class);
    target.sixButton = Utils.findRequiredViewAsType(source, R.id.six, "field 'sixButton'", Button.class);
    target.sevenButton = Utils.findRequiredViewAsType(source, R.id.seven, "field 'sevenButton'", Button.class);
    target.eightButton = Utils.findRequiredViewAsType(source, R.id.eight, "field 'eightButton'", Button.class);
    target.nineButton = Utils.findRequiredViewAsType(source, R.id.nine, "field 'nineButton'", Button.class);
    target.zeroButton = Utils.findRequiredViewAsType(source, R.id.zero, "field 'zeroButton'", Button.class);
    target.backspaceButton = Utils.findRequiredViewAsType(source, R.id.backspace, "field 'backspaceButton'", ImageButton.class);
    // The four passcode image views are bound in order, one for each digit position of the
    // passcode display.
    target.passcode1 = Utils.findRequiredViewAsType(source, R.id.passcode_1, "field 'passcode1'", ImageView.class);
    target.passcode2 = Utils.findRequiredViewAsType(source, R.id.passcode_2, "field 'passcode2'", ImageView.class);
    target.passcode3 = Utils.findRequiredViewAsType(source, R.id.passcode_3, "field 'passcode3'", ImageView.class);
    target.passcode4 = Utils.findRequiredViewAsType(source, R.id.passcode_4, "field 'passcode4'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error, "field 'errorView'", TextView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.label, "field 'headerView'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is read into a local before the field is nulled, so the checks and clears below
    // still reach it while this binding already counts as released.
    SetPasscodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so the views are not
    // reached through the activity after unbind.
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
    target.passcode1 = null;
    target.passcode2 = null;
    target.passcode3 = null;
    target.passcode4 = null;
    target.imageView = null;
    target.errorView = null;
    target.headerView = null;
    target.closeButton = null;
  }
}
