/*
 * Lets the user read about, take or record an OCIR score. onCreate binds the views, loads the
 * background image and reads whether the screen was opened with an "initial" extra. It then wires
 * four buttons: back, a reference bottom sheet, an external test page opened in a browser, and a
 * score entry dialog. The dialog's done button saves an OCIRTest keyed by the current time under
 * the signed-in user's node in Firebase Realtime Database. It then either closes the screen or
 * continues the initial flow to BreakIntroScreen. The `initial` flag is the only state the
 * handlers share.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.OCIRTest;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.OCIRReferenceBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

public class EnterOCIRScoreActivity extends AppCompatActivity {

    @BindView(R.id.home) ImageButton homeButton;

    @BindView(R.id.questions_button) ImageButton questionsButton;
    @BindView(R.id.take_test_button) Button takeTestButton;
    @BindView(R.id.enter_score_button) Button enterScoreButton;
    @BindView(R.id.image) ImageView imageView;


    /**
     * True when the launching intent carries an "initial" extra of any value, because only the
     * extra's presence is checked.
     */
    private boolean initial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_ocir_score_activity);
        ButterKnife.bind(this);

        // Glide fills imageView with the background drawable.
        Glide.with(this).load(R.drawable.background).into(imageView);

        initial = getIntent().hasExtra("initial");

        // Back finishes the screen. In the initial flow it also swaps in fade animations;
        // overridePendingTransition right after finish applies them to this exit.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (initial)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh fragment's getTag() is null, so the sheet is shown without a tag. Each
                // tap adds a new sheet.
                OCIRReferenceBottomSheetDialogFragment bottomSheetDialogFragment = new OCIRReferenceBottomSheetDialogFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });

        takeTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.thinkcbt.com/obsessive-compulsive-inventory-oci-r"));
                startActivity(browserIntent);
            }
        });

        enterScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap, with no title bar and the curved background.
                // The window is null-checked before its background is set.
                final Dialog dialog = new Dialog(EnterOCIRScoreActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                // Inflated with a null parent, so the dialog's content is attached only by
                // setContentView below.
                View dialogView = LayoutInflater.from(EnterOCIRScoreActivity.this).inflate(R.layout.enter_ocir_score_dialog, null);
                dialog.setContentView(dialogView);

                final EditText scoreText = dialogView.findViewById(R.id.score_text);
                Button doneButton = dialogView.findViewById(R.id.done_button);

                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Blank or whitespace-only input does nothing and the dialog stays open.
                        // Otherwise the trimmed text is parsed, so "  27 " becomes a score of 27,
                        // stamped with the current time in milliseconds.
                        if (!Utils.getTrimmedString(scoreText).isEmpty()) {
                            OCIRTest ocirTest = new OCIRTest(System.currentTimeMillis(), Integer.parseInt(Utils.getTrimmedString(scoreText)));

                            // Saved only when a user is signed in, at
                            // users/<uid>/ocirTests/<time>. With no user the score is not stored,
                            // yet the dialog still closes and the flow continues. setValue is
                            // asynchronous and the screen moves on without waiting for it.
                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                FirebaseDatabase.getInstance().getReference().child("users")
                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .child("ocirTests")
                                        .child(String.valueOf(ocirTest.getTime())).setValue(ocirTest);
                            }
                            dialog.dismiss();
                            // Outside the initial flow the screen just finishes. In the initial
                            // flow it starts BreakIntroScreen with type "understanding" and stays
                            // on the back stack beneath it.
                            if (!initial) {
                                finish();
                            } else {
                                Intent intent = new Intent(EnterOCIRScoreActivity.this, BreakIntroScreen.class);
                                intent.putExtra("type", "understanding");
                                startActivity(intent);
                            }
                        }
                    }
                });

                dialog.show();
            }
        });
    }
}
