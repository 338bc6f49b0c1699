/*
 * Walks the user through eleven screens, indexed by position from 0 to 10. The right button fades
 * out the current screen's views, moves position up by one and calls changePosition.
 * changePosition animates the progress bar, fades in and fills the next screen's views, and
 * rebinds the home button so it steps back one screen. Two intent extras change how the flow ends.
 * "intro" makes the finish button open sign-up, and "initial" changes screen 0's exit transition
 * and sends the last screen's finish button on to a further intro screen.
 */
package com.obriza.liberate.ocdapp.user;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.SignUpActivity;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;
import com.bumptech.glide.Glide;

/**
 * Views are grouped by screen. image_view with text_1 and text_2 serve screen 0 only, and
 * image_view_1 with text_3 and text_4 serve screens 1 to 4 and 7 to 9. text_5 and text_6 serve
 * screens 5, 6 and 10, and text_7 is used on screen 6 alone.
 */
public class UnderstandingOCDActivity extends AppCompatActivity {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.right)
    ImageButton rightButton;
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.text_1)
    TextView textView1;
    @BindView(R.id.text_2)
    TextView textView2;
    @BindView(R.id.image_view)
    ImageView imageView;

    @BindView(R.id.text_3)
    TextView textView3;
    @BindView(R.id.text_4)
    TextView textView4;
    @BindView(R.id.image_view_1)
    ImageView imageView1;

    @BindView(R.id.text_5)
    TextView textView5;
    @BindView(R.id.text_6)
    TextView textView6;
    @BindView(R.id.text_7)
    TextView textView7;

    @BindView(R.id.finish_button)
    Button finishButton;

    /**
     * Launching intent, kept so onCreate can read both the "intro" and "initial" extras from it.
     */
    private Intent intent;

    /**
     * Set from the "initial" extra and read inside click handlers, so what counts is its value
     * when the click happens. Only screens 0 and 10 consult it.
     */
    private boolean initial = false;

    /**
     * Index of the screen on display, from 0 to 10. Every navigation path changes it before
     * calling changePosition, which builds the screen purely from this value.
     */
    private int position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.understanding_ocd_activity);
        // Binding must come right after setContentView and before any view field below is touched;
        // until then the @BindView fields are null.
        ButterKnife.bind(this);

        intent = getIntent();

        // With "intro" set, the finish button is relabelled and opens sign-up without closing this
        // activity; otherwise it just finishes. On screen 10 with "initial" set, this listener is
        // replaced.
        if (intent.hasExtra("intro")) {
            finishButton.setText(getResources().getString(R.string.sign_up));
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UnderstandingOCDActivity.this, SignUpActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            });
        } else {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // Read after the finish button is wired but before the first changePosition, so both
        // screen 0's home handler and screen 10's branch see the right value.
        initial = intent.getBooleanExtra("initial", false);

        // The full-screen background is loaded once here; per-screen pictures go into image_view
        // and image_view_1 in changePosition.
        Glide.with(this)
                .load(R.drawable.background)
                .into(image);

        // Each case fades out the views of the screen being left, sets position to the next index
        // and rebuilds the screen. There is no case for 10, so on the last screen this button does
        // nothing and position never passes 10.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (position) {
                    case 0:
                        // Leaving screen 0 fades out image_view, text_1 and text_2, which only
                        // screen 0 uses; they stay hidden until home brings the user back to it.
                        imageView.animate().alpha(0f).setDuration(200).start();
                        textView1.animate().alpha(0f).setDuration(200).start();
                        textView2.animate().alpha(0f).setDuration(200).start();
                        position = 1;
                        changePosition();
                        break;
                    case 1:
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position = 2;
                        changePosition();
                        break;
                    // changePosition runs straight after these calls. When the next screen reuses
                    // these same views, its fade-in starts at once rather than after this 200 ms
                    // fade-out.
                    case 2:
                        Log.v("CLICK", "yah");
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position = 3;
                        changePosition();
                        break;
                    case 3:
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position = 4;
                        changePosition();
                        break;
                    // Leaving screen 4 for 5 fades out the image layout; screen 5 fades in only
                    // text_5 and text_6.
                    case 4:
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position = 5;
                        changePosition();
                        break;
                    // Leaving screen 5 for 6, text_5 and text_6 are faded out here and faded back
                    // in by screen 6, together with text_7.
                    case 5:
                        textView5.animate().alpha(0f).setDuration(200).start();
                        textView6.animate().alpha(0f).setDuration(200).start();
                        position = 6;
                        changePosition();
                        break;
                    // Leaving screen 6 for 7 hides all three text-only views, since screen 7 goes
                    // back to the image layout.
                    case 6:
                        textView5.animate().alpha(0f).setDuration(200).start();
                        textView6.animate().alpha(0f).setDuration(200).start();
                        textView7.animate().alpha(0f).setDuration(200).start();
                        position = 7;
                        changePosition();
                        break;
                    case 7:
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position = 8;
                        changePosition();
                        break;
                    case 8:
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position = 9;
                        changePosition();
                        break;
                    // Leaving screen 9 for 10 hides the image layout; screen 10 reuses text_5 and
                    // text_6 and brings in the finish button.
                    case 9:
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position = 10;
                        changePosition();
                        break;

                }
            }
        });

        // Builds screen 0 once every listener is in place; position is still 0 at this point.
        changePosition();
    }

    /**
     * Builds the screen for the current position. It animates progress, installs a home handler
     * that undoes one step (or leaves on screen 0), and fades in and fills that screen's views.
     * This method only fades views in, so callers must set position first and fade out any views
     * the new screen does not use.
     */
    private void changePosition() {
        // The progress target is (position + 1) * 10, reached over 500 ms with easing: screen 0
        // gives 10, screen 4 gives 50 and screen 9 gives 100. With a single value the animator
        // starts from the bar's current progress, so stepping back animates it down.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", (position+1) * 10);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();


        Log.v("POSITION", String.valueOf(position));
        switch (position) {
            case 0:
                // On the first screen home leaves the activity instead of going back. The home
                // handler is replaced on every screen change, so this one applies only while
                // position is 0.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();

                        // The fade transition is used only when launched with "initial"; otherwise
                        // the default close animation plays.
                        if (initial) {
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                });

                imageView.animate().alpha(1f).setDuration(200).start();
                textView1.animate().alpha(1f).setDuration(200).start();
                textView2.animate().alpha(1f).setDuration(200).start();

                Glide.with(this)
                        .load(R.drawable.intro1)
                        .into(imageView);

                textView1.setText(getResources().getString(R.string.understand_1));
                textView2.setText(getResources().getString(R.string.understand_2));
                break;
            case 1:
                // Back from screen 1 fades out the image layout and rebuilds screen 0, which fades
                // image_view, text_1 and text_2 back in.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });;

                imageView1.animate().alpha(1f).setDuration(200).start();
                textView3.animate().alpha(1f).setDuration(200).start();
                textView4.animate().alpha(1f).setDuration(200).start();

                // Screens 1 to 4 and 7 to 9 share image_view_1, so each load replaces the picture
                // left by the previous screen.
                Glide.with(this)
                        .load(R.drawable.intro2)
                        .into(imageView1);

                textView3.setText(getResources().getString(R.string.understand_3));
                textView4.setText(getResources().getString(R.string.understand_4));
                break;
            case 2:
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });;

                imageView1.animate().alpha(1f).setDuration(200).start();
                textView3.animate().alpha(1f).setDuration(200).start();
                textView4.animate().alpha(1f).setDuration(200).start();

                Glide.with(this)
                        .load(R.drawable.intro3)
                        .into(imageView1);

                textView3.setText(getResources().getString(R.string.understand_5));
                textView4.setText(getResources().getString(R.string.understand_6));
                break;
            case 3:
                Log.v("THREE", "yah");
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });

                imageView1.animate().alpha(1f).setDuration(200).start();
                textView3.animate().alpha(1f).setDuration(200).start();
                textView4.animate().alpha(1f).setDuration(200).start();

                Glide.with(this)
                        .load(R.drawable.intro4)
                        .into(imageView1);

                textView3.setText(getResources().getString(R.string.understand_7));
                textView4.setText(getResources().getString(R.string.understand_8));
                break;
            case 4:
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });;

                imageView1.animate().alpha(1f).setDuration(200).start();
                textView3.animate().alpha(1f).setDuration(200).start();
                textView4.animate().alpha(1f).setDuration(200).start();

                Glide.with(this)
                        .load(R.drawable.intro5)
                        .into(imageView1);

                textView3.setText(getResources().getString(R.string.understand_9));
                textView4.setText(getResources().getString(R.string.understand_10));
                break;
            // Screen 5 shows only text_5 and text_6; the image layout stays hidden from the
            // forward step out of screen 4.
            case 5:
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back from screen 5 hides the text-only views; screen 4 then fades the
                        // image layout back in.
                        textView5.animate().alpha(0f).setDuration(200).start();
                        textView6.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });;

                textView5.animate().alpha(1f).setDuration(200).start();
                textView6.animate().alpha(1f).setDuration(200).start();

                textView5.setText(getResources().getString(R.string.understand_11));
                textView6.setText(getResources().getString(R.string.understand_12));
                break;
            // Screen 6 is the only one that uses text_7. Going back to 5 fades it out, and screen
            // 5 does not fade it in again.
            case 6:
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textView5.animate().alpha(0f).setDuration(200).start();
                        textView6.animate().alpha(0f).setDuration(200).start();
                        textView7.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });;

                textView5.animate().alpha(1f).setDuration(200).start();
                textView6.animate().alpha(1f).setDuration(200).start();
                textView7.animate().alpha(1f).setDuration(200).start();

                textView5.setText(getResources().getString(R.string.understand_13));
                textView6.setText(getResources().getString(R.string.understand_14));
                textView7.setText(getResources().getString(R.string.understand_15));
                break;
            // Back from screen 7 hides only the image layout; screen 6 then fades its three text
            // views back in.
            case 7:
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });;

                imageView1.animate().alpha(1f).setDuration(200).start();
                textView3.animate().alpha(1f).setDuration(200).start();
                textView4.animate().alpha(1f).setDuration(200).start();

                Glide.with(this)
                        .load(R.drawable.intro6)
                        .into(imageView1);

                textView3.setText(getResources().getString(R.string.understand_16));
                textView4.setText(getResources().getString(R.string.understand_17));
                break;
            case 8:
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });;

                imageView1.animate().alpha(1f).setDuration(200).start();
                textView3.animate().alpha(1f).setDuration(200).start();
                textView4.animate().alpha(1f).setDuration(200).start();

                Glide.with(this)
                        .load(R.drawable.intro7)
                        .into(imageView1);

                textView3.setText(getResources().getString(R.string.understand_18));
                textView4.setText(getResources().getString(R.string.understand_19));
                break;
            case 9:
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageView1.animate().alpha(0f).setDuration(200).start();
                        textView3.animate().alpha(0f).setDuration(200).start();
                        textView4.animate().alpha(0f).setDuration(200).start();
                        position--;
                        changePosition();
                    }
                });;

                imageView1.animate().alpha(1f).setDuration(200).start();
                textView3.animate().alpha(1f).setDuration(200).start();
                textView4.animate().alpha(1f).setDuration(200).start();

                Glide.with(this)
                        .load(R.drawable.intro8)
                        .into(imageView1);

                textView3.setText(getResources().getString(R.string.understand_20));
                textView4.setText(getResources().getString(R.string.understand_21));
                break;
            case 10:
                // The only place that makes the finish button visible. Going back from here hides
                // it again, so the earlier screens can't be closed through it.
                finishButton.setVisibility(View.VISIBLE);
                // Back from the last screen also removes the finish button before screen 9
                // rebuilds.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textView5.animate().alpha(0f).setDuration(200).start();
                        textView6.animate().alpha(0f).setDuration(200).start();
                        // Besides the fade, the button is set INVISIBLE at once, so it stops
                        // taking clicks immediately rather than after the fade.
                        finishButton.animate().alpha(0f).setDuration(200).start();
                        finishButton.setVisibility(View.INVISIBLE);
                        position--;
                        changePosition();
                    }
                });;

                // With "initial" set, the finish button's label and action from onCreate are
                // replaced, whatever "intro" set them to; without it, those stay in effect.
                if (initial) {
                    finishButton.setText(getResources().getString(R.string.next));
                    finishButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // finish() is not called, so this activity stays on the back stack
                            // beneath the next screen.
                            Intent intent = new Intent(UnderstandingOCDActivity.this, BreakIntroScreen.class);
                            intent.putExtra("type", "obsessions");

                            startActivity(intent);
                        }
                    });
                }

                // An earlier step back from this screen leaves the button at alpha 0, so it is
                // faded in again on every visit.
                finishButton.animate().alpha(1f).setDuration(200).start();
                textView5.animate().alpha(1f).setDuration(200).start();
                textView6.animate().alpha(1f).setDuration(200).start();

                textView5.setText(getResources().getString(R.string.understand_22));
                textView6.setText(getResources().getString(R.string.understand_23));
                break;
        }

    }
}
