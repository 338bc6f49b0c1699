/*
 * Connects a SettingsActivity to the views of its settings screen by looking each one up by id in
 * a source view and storing it in the activity's fields, and nulls those fields again on unbind.
 * The one-argument constructor uses the activity's window decor view as that source and delegates
 * to the two-argument constructor. Several ids named like layouts are bound as TextView, so the
 * views under those ids must be TextView or a subclass of it. unbind works once only, since it
 * clears target and a second call throws.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is null after unbind, which lets a repeated unbind be detected and
   * rejected.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searching from the decor view means every id in the activity's content layout can be
    // resolved, so setContentView has to have run before this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    // Keeping the target lets unbind reach the same activity later to release its view fields.
    this.target = target;

    // Each lookup is required and type-checked, so a missing id or a view of the wrong class stops
    // binding with a failure that names the quoted field.
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_4, "field 'passwordLayout'", TextView.class);
    target.rateLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_5, "field 'rateLayout'", TextView.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_6, "field 'feedbackLayout'", TextView.class);
    target.worryTimeLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_8, "field 'worryTimeLayout'", TextView.class);
    target.languageLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_11, "field 'languageLayout'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.emotionsLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_7, "field 'emotionsLayout'", TextView.class);
    target.timeEmotionsView = Utils.findRequiredViewAsType(source, R.id.time_emotions, "field 'timeEmotionsView'", TextView.class);
    target.timeOCIRView = Utils.findRequiredViewAsType(source, R.id.time_ocir, "field 'timeOCIRView'", TextView.class);
    // The reminders and notifications toggles are bound as SwitchCompat, so their layout entries
    // must be that widget or one that extends it.
    target.remindersSwitch = Utils.findRequiredViewAsType(source, R.id.reminders_switch, "field 'remindersSwitch'", SwitchCompat.class);
    target.notificationsSwitch = Utils.findRequiredViewAsType(source, R.id.notification_switch, "field 'notificationsSwitch'", SwitchCompat.class);
    // The questions, take-test and history controls are bound as ImageButton.
    target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
    target.takeTestButton = Utils.findRequiredViewAsType(source, R.id.take_test_button, "field 'takeTestButton'", ImageButton.class);
    // The numbered image views are bound from the matching numbered image ids, one id for each
    // field.
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.image_1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.image_2, "field 'imageView2'", ImageView.class);
    target.imageView4 = Utils.findRequiredViewAsType(source, R.id.image_4, "field 'imageView4'", ImageView.class);
    target.imageView5 = Utils.findRequiredViewAsType(source, R.id.image_5, "field 'imageView5'", ImageView.class);
    target.imageView6 = Utils.findRequiredViewAsType(source, R.id.image_6, "field 'imageView6'", ImageView.class);
    target.imageView7 = Utils.findRequiredViewAsType(source, R.id.image_7, "field 'imageView7'", ImageView.class);
    target.imageView8 = Utils.findRequiredViewAsType(source, R.id.image_8, "field 'imageView8'", ImageView.class);
    target.imageView9 = Utils.findRequiredViewAsType(source, R.id.image_9, "field 'imageView9'", ImageView.class);
    target.imageView10 = Utils.findRequiredViewAsType(source, R.id.image_10, "field 'imageView10'", ImageView.class);
    target.imageView11 = Utils.findRequiredViewAsType(source, R.id.image_11, "field 'imageView11'", ImageView.class);
    // The unnumbered image id is bound to its own field, apart from the numbered ones above.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // The OCI-R and credits entries are held in fields named as buttons but looked up as TextView,
    // so their views only need to be TextView.
    target.ocirButton = Utils.findRequiredViewAsType(source, R.id.linear_layout_9, "field 'ocirButton'", TextView.class);
    // The log-out and delete-account controls are bound as Button.
    target.logOutButton = Utils.findRequiredViewAsType(source, R.id.log_out_button, "field 'logOutButton'", Button.class);
    target.deleteAccountButton = Utils.findRequiredViewAsType(source, R.id.delete_account_button, "field 'deleteAccountButton'", Button.class);
    target.creditsButton = Utils.findRequiredViewAsType(source, R.id.linear_layout_10, "field 'creditsButton'", TextView.class);
    target.privacyPolicyText = Utils.findRequiredViewAsType(source, R.id.privacy_policy, "field 'privacyPolicyText'", TextView.class);
    target.termsAndConditionsText = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions, "field 'termsAndConditionsText'", TextView.class);
    target.yourAccountText = Utils.findRequiredViewAsType(source, R.id.app_data, "field 'yourAccountText'", TextView.class);
    // The password toggle is also a SwitchCompat, like the reminders and notifications switches.
    target.passwordSwitch = Utils.findRequiredViewAsType(source, R.id.password_switch, "field 'passwordSwitch'", SwitchCompat.class);
    target.historyButton = Utils.findRequiredViewAsType(source, R.id.history_button, "field 'historyButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local first, so the checks and clears below act on the activity
    // while the field already marks this binding as released.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field is set to null so the activity no longer refers to the views once the
    // bindings are cleared.
    target.passwordLayout = null;
    target.rateLayout = null;
    target.feedbackLayout = null;
    target.worryTimeLayout = null;
    target.languageLayout = null;
    target.timeView = null;
    target.emotionsLayout = null;
    target.timeEmotionsView = null;
    target.timeOCIRView = null;
    target.remindersSwitch = null;
    target.notificationsSwitch = null;
    target.questionsButton = null;
    target.takeTestButton = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView4 = null;
    target.imageView5 = null;
    target.imageView6 = null;
    target.imageView7 = null;
    target.imageView8 = null;
    target.imageView9 = null;
    target.imageView10 = null;
    target.imageView11 = null;
    target.imageView = null;
    target.ocirButton = null;
    target.logOutButton = null;
    target.deleteAccountButton = null;
    target.creditsButton = null;
    target.privacyPolicyText = null;
    target.termsAndConditionsText = null;
    target.yourAccountText = null;
    target.passwordSwitch = null;
    target.historyButton = null;
  }
}
