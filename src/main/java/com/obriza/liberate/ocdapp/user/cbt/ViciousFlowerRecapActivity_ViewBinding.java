/*
 * Connects the activity's view fields to the views with matching ids, and clears them again.
 * Construction looks up each id under a root view, which is the window's decor view by default,
 * and assigns the view to its field. unbind nulls those fields and can run only once.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class ViciousFlowerRecapActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private ViciousFlowerRecapActivity target;
    
    @UiThread
    public ViciousFlowerRecapActivity_ViewBinding(ViciousFlowerRecapActivity target) {
        // The decor view is the window's root, so every view in the content layout is reachable
        // from it; setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public ViciousFlowerRecapActivity_ViewBinding(ViciousFlowerRecapActivity target, View source) {
        this.target = target;
        
        // Each lookup throws an exception naming the field if the id is missing under source or
        // the view is not of the given class, so a layout without one of these ids cannot bind.
        target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
        target.attentionBiasesView = Utils.findRequiredViewAsType(source, R.id.attention_biases_petal, "field 'attentionBiasesView'", TextView.class);
        target.moodChangesView = Utils.findRequiredViewAsType(source, R.id.mood_changes_petal, "field 'moodChangesView'", TextView.class);
        target.neutralisingActionsView = Utils.findRequiredViewAsType(source, R.id.neutralising_actions_petal, "field 'neutralisingActionsView'", TextView.class);
        target.safetyStrategiesView = Utils.findRequiredViewAsType(source, R.id.safety_strategies_petal, "field 'safetyStrategiesView'", TextView.class);
        target.intrusiveThoughtsView = Utils.findRequiredViewAsType(source, R.id.intrusive_thoughts_petal, "field 'intrusiveThoughtsView'", TextView.class);
        target.appraisalCenterView = Utils.findRequiredViewAsType(source, R.id.appraisal_center, "field 'appraisalCenterView'", TextView.class);
        target.assumptionsView = Utils.findRequiredViewAsType(source, R.id.assumptions_petal, "field 'assumptionsView'", TextView.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.finishButton = Utils.findRequiredViewAsType(source, R.id.finish_button, "field 'finishButton'", Button.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        ViciousFlowerRecapActivity target = this.target;
        // A second unbind throws here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // Nulling the fields drops the activity's references to the views; any listener that reads
        // a field after this sees null.
        target.homeButton = null;
        target.attentionBiasesView = null;
        target.moodChangesView = null;
        target.neutralisingActionsView = null;
        target.safetyStrategiesView = null;
        target.intrusiveThoughtsView = null;
        target.appraisalCenterView = null;
        target.assumptionsView = null;
        target.coordinatorLayout = null;
        target.imageView = null;
        target.finishButton = null;
    }
}
