/*
 * Finds each annotated view of TheoryABConsequencesActivity by id, assigns it to the matching
 * field, and clears those fields again on unbind. The one-argument constructor searches the
 * activity window's decor view, while the two-argument one searches any given root. Either way,
 * the layout must already be inflated, which is why the activity binds after setContentView.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class TheoryABConsequencesActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields were filled; unbind sets this to null to mark the binding as cleared.
     */
    private TheoryABConsequencesActivity target;

    @UiThread
    public TheoryABConsequencesActivity_ViewBinding(TheoryABConsequencesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TheoryABConsequencesActivity_ViewBinding(TheoryABConsequencesActivity target, View source) {
        this.target = target;

        // Utils here is ButterKnife's internal helper, not the app's utility class.
        // findRequiredViewAsType throws, naming the field, when the id is absent from source or
        // the view has a different type.
        target.stepView = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepView'", TextView.class);
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
        target.subtextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextView'", TextView.class);
        target.leftButton = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftButton'", ImageButton.class);
        target.rightButton = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightButton'", ImageButton.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
        target.editText1 = Utils.findRequiredViewAsType(source, R.id.edit_text_1, "field 'editText1'", EditText.class);
        target.editText2 = Utils.findRequiredViewAsType(source, R.id.edit_text_2, "field 'editText2'", EditText.class);
        // The field is a plain View, so only presence is checked and no cast is needed.
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        target.questionsButton = Utils.findRequiredViewAsType(source, R.id.questions_button, "field 'questionsButton'", ImageButton.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TheoryABConsequencesActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views of its layout.
        target.stepView = null;
        target.headerView = null;
        target.subtextView = null;
        target.leftButton = null;
        target.rightButton = null;
        target.editText = null;
        target.nextButton = null;
        target.editText1 = null;
        target.editText2 = null;
        target.view = null;
        target.questionsButton = null;
        target.toolbar = null;
        target.imageView = null;
    }
}
