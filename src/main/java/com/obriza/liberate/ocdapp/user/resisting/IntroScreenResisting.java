/*
 * Shows the introduction to one step of one of four ritual-resisting exercises and launches that
 * exercise. The "type" extra picks the exercise, and the "position" extra picks the step whose
 * header and description are looked up through Utils. Pressing start opens the matching exercise
 * activity. It forwards resistingCompulsion, position and introDone, plus the exercise's progress
 * item. At position 0 the item is a new empty one; at later positions it is the item passed in by
 * the caller. With the "initial" extra the screen is view-only: the start button is hidden and the
 * close button becomes a back arrow.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ChangingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.SlowingDownCompulsionItem;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class IntroScreenResisting extends AppCompatActivity {

    @BindView(R.id.close)
    ImageButton closeButton;
    @BindView(R.id.header)
    TextView headerView;
    @BindView(R.id.subtext)
    TextView subtextView;
    @BindView(R.id.start_button)
    Button startButton;

    /**
     * Assigned only when the start button is pressed; it holds the intent most recently launched
     * from this screen.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_cbt_screen);
        // Binding must follow setContentView so the @BindView fields resolve against the
        // intro_cbt_screen layout.
        ButterKnife.bind(this);

        final Intent incomingIntent = getIntent();
        // The type must be present, because a switch on a null String throws NullPointerException.
        // An unrecognised value matches no case, which leaves the start button without a click
        // listener.
        String type = incomingIntent.getStringExtra("type");

        // Not read here; it is forwarded unchanged to whichever exercise activity is launched.
        final boolean introDone = incomingIntent.getBooleanExtra("introDone", false);
        // Only the presence of "initial" matters, not its value. INVISIBLE hides the start button
        // but keeps its space in the layout.
        if(incomingIntent.hasExtra("initial")) {
            closeButton.setImageDrawable(getDrawable(R.drawable.left_teal));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            startButton.setVisibility(View.INVISIBLE);
        } else {
            // Calling overridePendingTransition right after finish applies the slide-down
            // animation to this screen's exit.
            closeButton.setImageDrawable(getDrawable(R.drawable.close_teal));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                }
            });
            startButton.setVisibility(View.VISIBLE);
        }

        // Defaults to 0, the first step. At 0 each start handler builds a new empty progress item
        // instead of forwarding one.
        final int position = incomingIntent.getIntExtra("position", 0);
        // Captured as final so the click listeners below can forward the same object.
        final ResistingCompulsion resistingCompulsion = incomingIntent.getParcelableExtra("resistingCompulsion");

        switch(type) {
            case "changing":
                // The step is looked up once for the header and again for the description.
                headerView.setText(Utils.getChangingRitualExerciseStep(position, this).getHeader());
                subtextView.setText(Utils.getChangingRitualExerciseStep(position, this).getDescription());
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(IntroScreenResisting.this, ChangingRitualActivity.class);
                        intent.putExtra("resistingCompulsion", resistingCompulsion);
                        // For example, at position 2 the caller's ChangingCompulsionItem is passed
                        // on under the same key, and a missing one is forwarded as null. At
                        // position 0 a new item with an empty list, -1 and two nulls is sent
                        // instead.
                        if (position > 0) {
                            // The cast fixes which putExtra overload is used, since
                            // getParcelableExtra returns a generic type that would otherwise match
                            // several.
                            intent.putExtra("changingCompulsionItem", (Parcelable) incomingIntent.getParcelableExtra("changingCompulsionItem"));
                        } else {
                            intent.putExtra("changingCompulsionItem", new ChangingCompulsionItem(new ArrayList<>(), -1, null, null));
                        }
                        intent.putExtra("position", position);
                        intent.putExtra("introDone", introDone);
                        // This screen is not finished here, so it stays on the back stack beneath
                        // the exercise.
                        startActivity(intent);
                    }
                });
                break;
            // Same pattern for slowing down: the step text comes from the slowing-down lookup, and
            // the fresh item has two empty lists, two -1 values and a null.
            case "slowingDown":
                headerView.setText(Utils.getSlowingDownRitualExerciseStep(position, this).getHeader());
                subtextView.setText(Utils.getSlowingDownRitualExerciseStep(position, this).getDescription());
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(IntroScreenResisting.this, SlowingDownRitualActivity.class);
                        intent.putExtra("resistingCompulsion", resistingCompulsion);
                        if(position > 0) {
                            intent.putExtra("slowingDownCompulsionItem", (Parcelable) incomingIntent.getParcelableExtra("slowingDownCompulsionItem"));
                        } else {
                            intent.putExtra("slowingDownCompulsionItem", new SlowingDownCompulsionItem(new ArrayList<>(), -1, -1, null, new ArrayList<>()));
                        }
                        intent.putExtra("position", position);
                        intent.putExtra("introDone", introDone);
                        startActivity(intent);
                    }
                });
                break;
            // Same pattern for shortening; the fresh item carries the literal string "shortening"
            // alongside empty lists, -1 and a null.
            case "shortening":
                headerView.setText(Utils.getShorteningRitualExerciseStep(position, this).getHeader());
                subtextView.setText(Utils.getShorteningRitualExerciseStep(position, this).getDescription());
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(IntroScreenResisting.this, ShorteningRitualActivity.class);
                        intent.putExtra("resistingCompulsion", resistingCompulsion);
                        if(position > 0) {
                            intent.putExtra("shorteningCompulsionItem", (Parcelable) incomingIntent.getParcelableExtra("shorteningCompulsionItem"));
                        } else {
                            intent.putExtra("shorteningCompulsionItem", new ShorteningCompulsionItem(new ArrayList<>(), "shortening", -1, null, new ArrayList<>()));
                        }
                        intent.putExtra("position", position);
                        intent.putExtra("introDone", introDone);
                        startActivity(intent);
                    }
                });
                break;
            // Same pattern for postponing; the fresh item is built from -1 values, nulls and two
            // empty lists.
            case "postponing":
                headerView.setText(Utils.getPostponingRitualExerciseStep(position, this).getHeader());
                subtextView.setText(Utils.getPostponingRitualExerciseStep(position, this).getDescription());
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(IntroScreenResisting.this, PostponingRitualActivity.class);
                        intent.putExtra("resistingCompulsion", resistingCompulsion);
                        if(position > 0) {
                            intent.putExtra("postponingCompulsionItem", (Parcelable) incomingIntent.getParcelableExtra("postponingCompulsionItem"));
                        } else {
                            intent.putExtra("postponingCompulsionItem", new PostponingCompulsionItem(-1, -1, null, null, new ArrayList<>(), -1, null, null, null, new ArrayList<>()));
                        }
                        intent.putExtra("position", position);
                        intent.putExtra("introDone", introDone);
                        startActivity(intent);
                    }
                });
                break;
        }
    }
}
