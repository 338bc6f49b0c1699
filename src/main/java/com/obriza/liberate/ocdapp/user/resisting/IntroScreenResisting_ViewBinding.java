/*
 * Binds IntroScreenResisting's close button, header, subtext and start button from the source view
 * and clears them on unbind. The one-argument constructor searches the window's decor view, so it
 * needs the content view to be set first.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class IntroScreenResisting_ViewBinding implements Unbinder {
  private IntroScreenResisting target;

  @UiThread
  public IntroScreenResisting_ViewBinding(IntroScreenResisting target) {
    // Delegates to the two-argument constructor, using the whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroScreenResisting_ViewBinding(IntroScreenResisting target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or has a different view class.
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
    target.startButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'startButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroScreenResisting target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.headerView = null;
    target.subtextView = null;
    target.startButton = null;
  }
}
