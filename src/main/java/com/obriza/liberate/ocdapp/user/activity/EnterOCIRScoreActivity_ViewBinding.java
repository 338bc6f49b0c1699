/*
 * Binds the five views that EnterOCIRScoreActivity uses to its fields by id lookup under a root
 * view, and nulls them on unbind. A lookup throws, naming the field, if its id is absent or the
 * view has the wrong type.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class EnterOCIRScoreActivity_ViewBinding implements Unbinder {
    private EnterOCIRScoreActivity target;

    @UiThread
    public EnterOCIRScoreActivity_ViewBinding(EnterOCIRScoreActivity target) {
        // Defaults the root to the window's decor view, so the content view must be set first, as
        // onCreate does before calling ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EnterOCIRScoreActivity_ViewBinding(EnterOCIRScoreActivity target, View source) {
        this.target = target;

        // The quoted string only labels the field in an error message; the id and class decide the
        // lookup.
        target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
        target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
        target.takeTestButton = Utils.findRequiredViewAsType(source, R.id.take_test_button, "field 'takeTestButton'", Button.class);
        target.enterScoreButton = Utils.findRequiredViewAsType(source, R.id.enter_score_button, "field 'enterScoreButton'", Button.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EnterOCIRScoreActivity target = this.target;
        // A repeated unbind throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field bound in the constructor so the activity no longer holds these views.
        target.homeButton = null;
        target.questionsButton = null;
        target.takeTestButton = null;
        target.enterScoreButton = null;
        target.imageView = null;
    }
}
