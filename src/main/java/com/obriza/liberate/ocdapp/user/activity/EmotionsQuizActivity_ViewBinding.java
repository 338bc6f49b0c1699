/*
 * Binds the views that EmotionsQuizActivity uses to its fields by looking each one up by resource
 * id under a root view, and clears those fields again on unbind. Each lookup runs at once against
 * the view tree, so the activity's content view must already be set when a binding is built. A
 * missing id or a view of another type makes the lookup throw, with the quoted field name in the
 * message. Each instance supports one bind and one unbind; a second unbind throws rather than
 * doing nothing.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;

public class EmotionsQuizActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets this to null, which is how a repeated unbind is
     * detected.
     */
    private EmotionsQuizActivity target;

    /**
     * Uses the window's decor view as the root, so every id below is searched across the whole
     * window, not only the inflated content layout.
     */
    @UiThread
    public EmotionsQuizActivity_ViewBinding(EmotionsQuizActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fields are assigned in the order written; if one lookup throws, the fields before it stay
     * set and the ones after it stay unassigned.
     */
    @UiThread
    public EmotionsQuizActivity_ViewBinding(EmotionsQuizActivity target, View source) {
        this.target = target;

        // The string argument only labels the field in the error message; the id and the class
        // alone decide which view is found and how it is cast.
        target.questionView = Utils.findRequiredViewAsType(source, R.id.header_question, "field 'questionView'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.homeButton = Utils.findRequiredViewAsType(source, R.id.home, "field 'homeButton'", ImageButton.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressView'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_emotions, "field 'progressBar'", ProgressBar.class);
        target.emojisContainer = Utils.findRequiredViewAsType(source, R.id.emojis_container, "field 'emojisContainer'", LinearLayout.class);
        target.experiencesContainer = Utils.findRequiredViewAsType(source, R.id.experiences_container, "field 'experiencesContainer'", ConstraintLayout.class);
        // The twelve emoji buttons map one to one onto the ids emoji_1 to emoji_12. Adding or
        // removing an emoji in the layout needs a matching field, a line here and a line in
        // unbind.
        target.emoji1 = Utils.findRequiredViewAsType(source, R.id.emoji_1, "field 'emoji1'", ImageButton.class);
        target.emoji2 = Utils.findRequiredViewAsType(source, R.id.emoji_2, "field 'emoji2'", ImageButton.class);
        target.emoji3 = Utils.findRequiredViewAsType(source, R.id.emoji_3, "field 'emoji3'", ImageButton.class);
        target.emoji4 = Utils.findRequiredViewAsType(source, R.id.emoji_4, "field 'emoji4'", ImageButton.class);
        target.emoji5 = Utils.findRequiredViewAsType(source, R.id.emoji_5, "field 'emoji5'", ImageButton.class);
        target.emoji6 = Utils.findRequiredViewAsType(source, R.id.emoji_6, "field 'emoji6'", ImageButton.class);
        target.emoji7 = Utils.findRequiredViewAsType(source, R.id.emoji_7, "field 'emoji7'", ImageButton.class);
        target.emoji8 = Utils.findRequiredViewAsType(source, R.id.emoji_8, "field 'emoji8'", ImageButton.class);
        target.emoji9 = Utils.findRequiredViewAsType(source, R.id.emoji_9, "field 'emoji9'", ImageButton.class);
        target.emoji10 = Utils.findRequiredViewAsType(source, R.id.emoji_10, "field 'emoji10'", ImageButton.class);
        target.emoji11 = Utils.findRequiredViewAsType(source, R.id.emoji_11, "field 'emoji11'", ImageButton.class);
        target.emoji12 = Utils.findRequiredViewAsType(source, R.id.emoji_12, "field 'emoji12'", ImageButton.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        // Both experience buttons are bound as ConstraintLayout rather than a button type, so the
        // layout must declare these ids as ConstraintLayout or a subclass of it, or binding fails.
        target.addGoodExperienceFab = Utils.findRequiredViewAsType(source, R.id.fab_add_good_experience, "field 'addGoodExperienceFab'", ConstraintLayout.class);
        target.addBadExperienceFab = Utils.findRequiredViewAsType(source, R.id.fab_add_bad_experience, "field 'addBadExperienceFab'", ConstraintLayout.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is nulled before the views are cleared, so
        // a second call sees null and throws "Bindings already cleared."
        EmotionsQuizActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is nulled here in the same order; any later use of
        // these fields in the activity sees null.
        target.questionView = null;
        target.toolbar = null;
        target.homeButton = null;
        target.progressView = null;
        target.progressBar = null;
        target.emojisContainer = null;
        target.experiencesContainer = null;
        target.emoji1 = null;
        target.emoji2 = null;
        target.emoji3 = null;
        target.emoji4 = null;
        target.emoji5 = null;
        target.emoji6 = null;
        target.emoji7 = null;
        target.emoji8 = null;
        target.emoji9 = null;
        target.emoji10 = null;
        target.emoji11 = null;
        target.emoji12 = null;
        target.imageView = null;
        target.addGoodExperienceFab = null;
        target.addBadExperienceFab = null;
        target.coordinatorLayout = null;
        target.nextButton = null;
    }
}
