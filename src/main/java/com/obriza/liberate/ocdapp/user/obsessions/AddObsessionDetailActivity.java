/*
 * Walks the user through four steps to describe an obsession: a distress level picked from seven
 * emoji buttons, an optional text description, an optional category, and a list of compulsions. At
 * the end it merges everything into the signed-in user's record in Firebase Realtime Database. The
 * obsession arrives as a Parcelable intent extra and is held in a static field, as are the new
 * compulsions and their list adapter, so the nested bottom sheet can append to them. The field
 * number holds the current step; changePosition redraws the progress indicator, shows that step's
 * views and replaces the continue and home handlers, and each of those handlers changes number
 * before calling changePosition again. Only the finish handler of step 4 reads the user record,
 * links the obsession and compulsions into it, and writes it back.
 */
package com.obriza.liberate.ocdapp.user.obsessions;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.AddCompulsionRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.github.francoiscampbell.circlelayout.CircleLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hosts the whole flow in one screen by showing and hiding views per step rather than swapping
 * fragments. The same instance is handed to the compulsion adapter twice, once as its add listener
 * and once as its delete listener.
 */
public class AddObsessionDetailActivity extends AppCompatActivity implements AddCompulsionRecyclerViewAdapter.OnAddCompulsionClickListener,
        AddCompulsionRecyclerViewAdapter.OnDeleteAddCompulsionClickListener {
    private int triggerNumber = 1;

    @BindView(R.id.home)
    ImageButton homeButton;

    @BindView(R.id.header_question)
    TextView headerView;

    @BindView(R.id.header_subtext)
    TextView subtextView;

    @BindView(R.id.container_anxiety_emojis)
    CircleLayout emojisContainer;

    @BindView(R.id.spinner_category)
    Spinner categorySpinner;

    @BindView(R.id.continue_button)
    Button continueButton;

    @BindView(R.id.anxiety_level_1)
    ImageButton anxietyImage1;
    @BindView(R.id.anxiety_level_2)
    ImageButton anxietyImage2;
    @BindView(R.id.anxiety_level_3)
    ImageButton anxietyImage3;
    @BindView(R.id.anxiety_level_4)
    ImageButton anxietyImage4;
    @BindView(R.id.anxiety_level_5)
    ImageButton anxietyImage5;
    @BindView(R.id.anxiety_level_6)
    ImageButton anxietyImage6;
    @BindView(R.id.anxiety_level_7)
    ImageButton anxietyImage7;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.progress_text)
    TextView progressView;

    @BindView(R.id.compulsions_recycler_view)
    RecyclerView compulsionsRecyclerView;

    @BindView(R.id.description_obsession_edit_text)
    EditText editText;

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.add)
    ConstraintLayout addCompulsion;

    @BindView(R.id.fab)
    ConstraintLayout fab;

    /**
     * A single accelerate interpolator shared by every emoji AnimatorSet, so each selection change
     * eases in the same way.
     */
    private Interpolator animationInterpolator;

    private int position = 1;

    /**
     * Replaced with a new set on every emoji tap that changes the selection, because an
     * AnimatorSet keeps the play/with graph it was built with. The set made in onCreate is
     * replaced before any code starts it.
     */
    private AnimatorSet animatorSet;

    /**
     * The emoji button currently shown enlarged, or null before the first pick. Each emoji
     * listener compares against it, so tapping the selected emoji again changes nothing.
     */
    private ImageButton currentEmoji = null;

    /**
     * True until the first emoji tap. That first tap must shrink all six other emojis from their
     * normal size; every later tap only has to shrink the previous choice, because the rest are
     * already small.
     */
    private boolean isFirst = true;

    /**
     * Current step, from 1 to 4. Forward handlers increment it and back handlers decrement it,
     * always before calling changePosition, which reads it to pick the step and to compute the
     * progress value.
     */
    private int number = 1;

    /**
     * Taken from the initial extra, false when absent. When true and no compulsion key was passed,
     * finishing opens ObsessionsActivity instead of just closing this screen.
     */
    private boolean initial = false;

    /**
     * Key of an existing compulsion in the user's compulsions map, read from the compulsion extra.
     * When non-null, the finished obsession is linked to that compulsion in both directions.
     */
    private String uniqueId = null;

    /**
     * Compulsions created through the bottom sheet while this screen is open; all of them are
     * added to the user on finish. It is static so the nested fragment can append to it, and
     * onCreate replaces it with an empty list for each new instance.
     */
    private static ArrayList<Compulsion> compulsions;

    /**
     * The obsession being built. Each step writes into it (distress, explanation, category,
     * compulsions), and the finish handler saves this same object.
     */
    private static Obsession obsession;

    /**
     * Adapter of the compulsions list, static so the bottom sheet can add rows to it directly.
     * onDestroy clears it only if it still belongs to the instance being destroyed.
     */
    private static AddCompulsionRecyclerViewAdapter adapter;

    /**
     * On the first emoji tap, fields 1 to 6 each hold the X shrink for one of the six unselected
     * emojis. On later taps only field 1 is rebuilt, for the previously selected emoji.
     */
    private ValueAnimator scaleDownXAnimator1;

    private ValueAnimator scaleDownXAnimator2;

    private ValueAnimator scaleDownXAnimator3;

    private ValueAnimator scaleDownXAnimator4;

    private ValueAnimator scaleDownXAnimator5;

    private ValueAnimator scaleDownXAnimator6;

    /**
     * Y counterparts of the X shrink animators above, filled in the same pattern: all six on the
     * first tap, only the first on later taps.
     */
    private ValueAnimator scaleDownYAnimator1;

    private ValueAnimator scaleDownYAnimator2;

    private ValueAnimator scaleDownYAnimator3;

    private ValueAnimator scaleDownYAnimator4;

    private ValueAnimator scaleDownYAnimator5;

    private ValueAnimator scaleDownYAnimator6;

    /**
     * Grow animations for the newly selected emoji, rebuilt on every tap that changes the
     * selection.
     */
    private ValueAnimator scaleUpXAnimator;

    private ValueAnimator scaleUpYAnimator;

    /**
     * Progress units per step. The bar target is singleProgress * number, so step 1 gives 25, step
     * 3 gives 75 and step 4 gives 100.
     */
    private int singleProgress = 25;

    private int pos = -1;

    /**
     * Order matters here: the layout is set and bound before any view is used, the obsession is
     * read before changePosition, which reads its distress, and the click listeners are installed
     * last, the final continue listener replacing the earlier ones.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_obsession_detail_activity);
        // Fills every @BindView field from the layout just set; all the view fields are null until
        // this runs.
        ButterKnife.bind(this);

        // Glide loads the background drawable into the image view off the main thread and handles
        // its sizing.
        Glide.with(this).load(R.drawable.background).into(imageView);

        setSupportActionBar(toolbar);

        Intent i = getIntent();
        // The obsession extra is required: without it obsession is null and the next line throws a
        // NullPointerException.
        obsession = i.getParcelableExtra("obsession");
        // Whatever triggers the parcel carried, the obsession starts this flow with an empty
        // trigger list.
        obsession.setTriggers(new ArrayList<>());
        pos = i.getIntExtra("type",0);
        initial = i.getBooleanExtra("initial",false);
        // Present only when the obsession is being added for a particular compulsion; its value is
        // that compulsion's key.
        if(i.hasExtra("compulsion")) {
            uniqueId = i.getStringExtra("compulsion");
        }
        Log.v("INITIAL",String.valueOf(initial));
        // Shows step 1 now. Step 1 does not touch compulsions or the adapter, which is why this
        // call can run before they are created below.
        changePosition();
        // A fresh list per instance, so compulsions typed on an earlier visit to this screen are
        // not saved a second time.
        compulsions = new ArrayList<>();

        animationInterpolator = new AccelerateInterpolator();
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(animationInterpolator);


        setUpCategoriesSpinner();

        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        compulsionsRecyclerView.setLayoutManager(llm);


        // Starts with an empty list; step 4 hands it the compulsions list when revisited, and the
        // bottom sheet adds each new compulsion to it.
        adapter = new AddCompulsionRecyclerViewAdapter(this,new ArrayList<Compulsion>(),this,this);
        compulsionsRecyclerView.setAdapter(adapter);

        if(number == 1) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v("CLICKED",getString(R.string.continue_large));
                    number++;
                    emojisContainer.setVisibility(View.GONE);
                    changePosition();
                }
            });
        }

        // Same finish-on-home behaviour that step 1 already installed in changePosition; steps 2
        // to 4 later replace it with a handler that goes back one step.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Selecting level 1 records distress 1 and animates this emoji up to 106% while shrinking
        // the others to 94%. The six listeners below repeat this pattern, each with its own level
        // and with the other six buttons as shrink targets.
        anxietyImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeat tap on the already selected emoji is ignored, so neither the distress
                // nor the animation is redone.
                if (currentEmoji != anxietyImage1) {
                    obsession.setDistress(1);
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(animationInterpolator);

                    // Both ends are given explicitly, so the grow always starts at scale 1
                    // regardless of the view's current scale.
                    scaleUpXAnimator = ObjectAnimator.ofFloat(anxietyImage1, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(anxietyImage1, "scaleY", 1f, 1.06f);

                    // First selection ever: every other emoji is still at full size, so all six
                    // are shrunk together.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleY", 1f, 0.94f);
                        // The play(...).with(...) chain makes all fourteen animators run at the
                        // same time, not one after another. No duration is set, so each uses its
                        // default length.
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2)
                                .with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5)
                                .with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        isFirst = false;
                    } else {
                        // currentEmoji still refers to the old selection here, so only that button
                        // is shrunk; it is updated just after this branch.
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    // Updated before start, so the next tap compares against and shrinks this
                    // emoji.
                    currentEmoji = anxietyImage1;
                    animatorSet.start();
                }
            }
        });

        // Level 2: records distress 2; on the first tap it shrinks levels 1 and 3 to 7.
        anxietyImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != anxietyImage2) {
                    obsession.setDistress(2);
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(animationInterpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(anxietyImage2, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(anxietyImage2, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(anxietyImage1, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(anxietyImage1, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2)
                                .with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5)
                                .with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = anxietyImage2;
                    animatorSet.start();
                }
            }
        });

        // Level 3: records distress 3; on the first tap it shrinks levels 1, 2 and 4 to 7.
        anxietyImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != anxietyImage3) {
                    obsession.setDistress(3);
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(animationInterpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(anxietyImage3, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(anxietyImage3, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(anxietyImage1, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(anxietyImage1, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2)
                                .with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5)
                                .with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = anxietyImage3;
                    animatorSet.start();
                }
            }
        });

        // Level 4: records distress 4; on the first tap it shrinks every level except 4.
        anxietyImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != anxietyImage4) {
                    obsession.setDistress(4);
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(animationInterpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(anxietyImage4, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(anxietyImage4, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(anxietyImage1, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(anxietyImage1, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2)
                                .with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5)
                                .with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        isFirst = false;
                    } else {
                        // In the later-tap branch this listener also rewrites the step label and
                        // animates the bar to singleProgress * number, which is 25 while number is
                        // 1.
                        progressView.setText(String.valueOf(number) + "/" + "4");
                        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", singleProgress * number);
                        animation.setDuration(500); //in milliseconds
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = anxietyImage4;
                    animatorSet.start();
                }
            }
        });

        // Level 5: records distress 5; on the first tap it shrinks every level except 5.
        anxietyImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != anxietyImage5) {
                    obsession.setDistress(5);
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(animationInterpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(anxietyImage5, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(anxietyImage5, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(anxietyImage1, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(anxietyImage1, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2)
                                .with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5)
                                .with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = anxietyImage5;
                    animatorSet.start();
                }
            }
        });

        // Level 6: records distress 6; on the first tap it shrinks every level except 6.
        anxietyImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != anxietyImage6) {
                    obsession.setDistress(6);
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(animationInterpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(anxietyImage6, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(anxietyImage6, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(anxietyImage1, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(anxietyImage1, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(anxietyImage7, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2)
                                .with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5)
                                .with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        isFirst = false;
                    } else {
                        // As with level 4, the later-tap branch also redraws the step label and
                        // animates the bar to singleProgress * number.
                        progressView.setText(String.valueOf(number) + "/" + "4");
                        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", singleProgress * number);
                        animation.setDuration(500); //in milliseconds
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = anxietyImage6;
                    animatorSet.start();
                }
            }
        });

        // Level 7: records distress 7; on the first tap it shrinks levels 1 to 6.
        anxietyImage7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != anxietyImage7) {
                    obsession.setDistress(7);
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(animationInterpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(anxietyImage7, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(anxietyImage7, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(anxietyImage2, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(anxietyImage3, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(anxietyImage4, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(anxietyImage5, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(anxietyImage6, "scaleY", 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(anxietyImage1, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(anxietyImage1, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2)
                                .with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5)
                                .with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = anxietyImage7;
                    animatorSet.start();
                }
            }
        });


        // This is the last click listener set in onCreate, so it is the one active when the screen
        // first appears. A click re-runs changePosition for step 1, which installs that step's own
        // listener, and then passes the click on to it. That listener advances only once a
        // distress has been chosen.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because number is still 1, this also resets step 1's labels and replaces this
                // very listener.
                changePosition();
                // performClick calls whichever listener is installed now, which is the step 1
                // handler just set rather than this one, so the forwarded click does not loop.
                view.performClick();
            }
        });
    }

    /**
     * Only the adapter reference is cleared; the static obsession and compulsions fields keep
     * their values until the next onCreate replaces them.
     */
    @Override
    protected void onDestroy() {
        // The shared adapter holds this activity, so it is dropped unless a newer instance owns it.
        if (adapter == compulsionsRecyclerView.getAdapter()) {
            adapter = null;
        }
        super.onDestroy();
    }

    /**
     * Redraws the screen for the step in number: it updates the n/4 label, animates the progress
     * bar, makes that step's views visible and replaces the continue and home click handlers. It
     * never hides views, so each caller must hide the current step's views before changing number
     * and calling it.
     */
    private void changePosition() {
        // Shows the step as a fraction of four, for example 2/4 on the description step.
        progressView.setText(String.valueOf(number) + "/" + "4");
        // ofInt with a single value animates from the bar's current progress to 25 * number, for
        // example 50 to 75 when moving to step 3, or downward when going back.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", singleProgress * number);
        animation.setDuration(500); //in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
        switch (number) {
            case 1: {
                if(obsession.getDistress() > -1) {
                    continueButton.setText(getString(R.string.continue_large));
                }
                else {
                    continueButton.setText(getString(R.string.continue_large));
                }
                emojisContainer.setVisibility(View.VISIBLE);
                headerView.setText(getString(R.string.how_anxious_obsession));
                // Step 1 has no earlier step, so home leaves the screen.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                Log.v("SETTING CLICKED","setting");
                // Advances only once a distress level above -1 has been recorded by an emoji tap;
                // until then a tap on continue does nothing.
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(obsession.getDistress() > -1) {
                            Log.v("CLICKED",getString(R.string.continue_large));
                            number++;
                            emojisContainer.setVisibility(View.GONE);
                            changePosition();
                        }
                    }
                });

                // Gaining focus clicks the button, so moving focus onto it advances like a tap.
                // This focus listener is never replaced, so in later steps it fires whichever
                // continue handler that step installed.
                continueButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(b) {
                            view.performClick();
                        }
                    }
                });
                break;
            }
            case 2: {
                // The explanation is stored base64-encoded, so it is decoded for display when the
                // user returns to this step.
                if (obsession.getExplanation() != null) {
                    editText.setText(Utils.base64Decode(obsession.getExplanation()));
                    continueButton.setText(getString(R.string.continue_large));
                } else {
                    // Clears any text left from an earlier visit; the button reads Skip because
                    // the description is optional.
                    editText.setText(null);
                    continueButton.setText(getString(R.string.skip));
                }
                subtextView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                headerView.setText(getString(R.string.your_description));
                subtextView.setText(getString(R.string.dsc_dsc));
                // Advances whether or not any text was entered.
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        number++;
                        subtextView.setVisibility(View.GONE);
                        editText.setVisibility(View.GONE);
                        changePosition();
                    }
                });
                // Saves the text into the obsession on each edit, so it is kept when the user goes
                // back a step or moves on. A new watcher is added each time this step is entered.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Encoded with Utils.base64Encode, matching the decode done on re-entry
                        // above.
                        obsession.setExplanation(Utils.base64Encode(editable.toString()));
                        // The button label follows the field: Continue while it has text, Skip
                        // once it is empty again.
                        if (!editable.toString().equals("")) {
                            continueButton.setText(getString(R.string.continue_large));
                        }
                        else {
                            continueButton.setText(getString(R.string.skip));
                        }
                    }
                });
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subtextView.setVisibility(View.GONE);
                        editText.setVisibility(View.GONE);
                        // Decrement, then redraw: step 1 shows the emojis again and restores
                        // finish-on-home.
                        number--;
                        changePosition();
                    }
                });
                break;
            }
            case 3: {
                // A category above -1 was chosen earlier, so the spinner is moved back to it and
                // the button offers Continue.
                if (obsession.getCategory() > -1) {
                    // The stored category is used directly as the spinner position, so categories
                    // are indices into the obsessions_categories array.
                    categorySpinner.setSelection(obsession.getCategory());
                    continueButton.setText(getString(R.string.continue_large));
                }else {
                    continueButton.setText(getString(R.string.skip));
                }
                headerView.setText(getString(R.string.which_category));
                categorySpinner.setVisibility(View.VISIBLE);
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        categorySpinner.setVisibility(View.GONE);
                        number--;
                        changePosition();
                    }
                });
                // Advances whether or not a category was picked.
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        number++;
                        categorySpinner.setVisibility(View.GONE);
                        changePosition();
                    }
                });
                // A Spinner may report its displayed selection once after layout, so this can run
                // without a tap and store the position currently shown.
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        continueButton.setText(getString(R.string.continue_large));
                        // The item position becomes the category; the finish handler maps
                        // positions 0 to 9 to image names.
                        obsession.setCategory(i);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                break;
            }
            case 4: {
                // On re-entry after going back, the adapter is given the compulsions created so
                // far so the list matches them.
                if (compulsions != null && compulsions.size() > 0) {
                    compulsionsRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setCompulsions(compulsions);
                    adapter.notifyDataSetChanged();
                }
                else {
                    compulsionsRecyclerView.setVisibility(View.INVISIBLE);
                }
                continueButton.setText(getString(R.string.finish));
                headerView.setText(getString(R.string.your_compulsions));
                subtextView.setVisibility(View.VISIBLE);
                subtextView.setText(getString(R.string.compulsions_dsc));
                compulsionsRecyclerView.setVisibility(View.VISIBLE);
                addCompulsion.setVisibility(View.VISIBLE);
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subtextView.setVisibility(View.GONE);
                        compulsionsRecyclerView.setVisibility(View.GONE);
                        addCompulsion.setVisibility(View.GONE);
                        number--;
                        changePosition();
                    }
                });
                // Opens the bottom sheet in which one new compulsion is typed.
                addCompulsion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AddCompulsionBottomSheetDialogFragment fragment = new AddCompulsionBottomSheetDialogFragment();
                        // The sheet is given the recycler so it can reveal it after adding a row.
                        fragment.setCompulsionsRecyclerView(compulsionsRecyclerView);
                        fragment.show(getSupportFragmentManager(), fragment.getTag());
                    }
                });
                // Finish: loads the user record, merges in the obsession and the new compulsions,
                // writes the record back and then leaves.
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requires a signed-in user, since getCurrentUser() is dereferenced
                        // directly; the record lives under users/<uid>.
                        final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                        // Reads the record once; the listener is dropped after this single
                        // callback.
                        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // When no record exists at that path, nothing is saved and the
                                // screen stays open.
                                if (dataSnapshot.exists()) {
                                    User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                    // Maps the category index to an image resource name, for
                                    // example 3 gives symmetry. Indices above 9 hit the default
                                    // branch and leave the image unchanged, and -1 skips the
                                    // mapping entirely.
                                    if(obsession.getCategory() > -1) {
                                        switch (obsession.getCategory()) {
                                            case 0:
                                                obsession.setImageRes("contamination");
                                                break;
                                            case 1:
                                                obsession.setImageRes("checking");
                                                break;
                                            case 2:
                                                obsession.setImageRes("religion");
                                                break;
                                            case 3:
                                                obsession.setImageRes("symmetry");
                                                break;
                                            case 4:
                                                obsession.setImageRes("superstition");
                                                break;
                                            case 5:
                                                obsession.setImageRes("sexual");
                                                break;
                                            case 6:
                                                obsession.setImageRes("violent");
                                                break;
                                            case 7:
                                                obsession.setImageRes("hoarding");
                                                break;
                                            case 8:
                                                obsession.setImageRes("avoidance");
                                                break;
                                            case 9:
                                                obsession.setImageRes("rumination");
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    // Adds the obsession to the user object that was just read,
                                    // before its compulsions are attached.
                                    user.addObsession(obsession);

                                    // Each compulsion made in the bottom sheet already lists this
                                    // obsession's id in its obsessions map, so adding it to the
                                    // user completes that link.
                                    for (Compulsion compulsion : compulsions) {
                                        user.addCompulsion(compulsion);
                                    }

                                    // Linking to an existing compulsion: the key must be present
                                    // in the user's compulsions, because the lookup result is used
                                    // without a null check. The obsession's id is added with an
                                    // empty value, the compulsion is stored back under its own id,
                                    // and the compulsion is also added to the obsession.
                                    if(uniqueId != null) {
                                        Compulsion compulsion = user.getCompulsions().get(uniqueId);
                                        LinkedHashMap<String,String> obsessions = compulsion.getObsessions();
                                        obsessions.put(obsession.getUniqueId(),"");
                                        compulsion.setObsessions(obsessions);
                                        user.getCompulsions().put(compulsion.getUniqueId(),compulsion);
                                        obsession.addCompulsion(compulsion);
                                    }


                                    // Stores the obsession under its own id, after the links above
                                    // have been added to it.
                                    user.getObsessions().put(obsession.getUniqueId(),obsession);

                                    // Writes the whole updated user object back to the same
                                    // reference it was read from.
                                    FirebaseUtils.setValueOfUserInFirebase(user,userRef);
                                    // Closes the screen unless this is the initial flow without a
                                    // compulsion to link. In that case it opens ObsessionsActivity
                                    // with initial set and leaves this activity on the back stack.
                                    if(!initial || uniqueId != null) {
                                        finish();
                                    }
                                    else {
                                        Intent i = new Intent(AddObsessionDetailActivity.this,ObsessionsActivity.class);
                                        i.putExtra("initial",true);
                                        startActivity(i);
                                    }


                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A cancelled read, such as one refused by database rules, only
                                // shows the error message; nothing is written and the screen
                                // stays.
                                Toast.makeText(AddObsessionDetailActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
            }
        }
    }

    /**
     * Fills the category spinner from the obsessions_categories array; the list position doubles
     * as the category index stored on the obsession. The local adapter shadows the static
     * compulsion adapter field, but only inside this method.
     */
    private void setUpCategoriesSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.obsessions_categories));

        // The dropdown uses the same platform layout as the closed spinner.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        categorySpinner.setAdapter(adapter);
    }


    @Override
    public void onAddCompulsionClick(Compulsion compulsion) {

    }

    @Override
    public void onDeleteAddCompulsionClick(Compulsion compulsion) {

    }

    /**
     * Bottom sheet that creates one compulsion from typed text. As a static nested class it
     * reaches the activity's state only through the static obsession, compulsions and adapter
     * fields, so the activity's onCreate must have run before it is shown.
     */
    public static class AddCompulsionBottomSheetDialogFragment extends BottomSheetDialogFragment {

        private RecyclerView compulsionsRecyclerView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setStyle has to be called before the dialog is created, which is why it sits in
            // onCreate: STYLE_NO_TITLE drops the title area and MyDialog supplies the theme.
            setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        }

        /**
         * Gives the done handler this view. When not called, the handler looks the view up in the
         * host activity.
         */
        public void setCompulsionsRecyclerView(RecyclerView compulsionsRecyclerView) {
            this.compulsionsRecyclerView = compulsionsRecyclerView;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the dialog attaches the returned view itself.
            View v = inflater.inflate(R.layout.add_bottom_sheet_dialog_fragment, container, false);

            Button done = (Button) v.findViewById(R.id.done_button);
            final EditText editText = (EditText) v.findViewById(R.id.edit_text);

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leading and trailing whitespace is removed, so input made only of spaces
                    // counts as empty.
                    String s = Utils.getTrimmedString(editText);
                    // Blank input creates nothing, but the sheet is still dismissed below.
                    if(!s.equals("")) {
                        // The new compulsion starts linked only to this obsession, keyed by its id
                        // with an empty value, the same form the finish handler uses when linking.
                        LinkedHashMap<String,String> obsessions = new LinkedHashMap<>();
                        obsessions.put(obsession.getUniqueId(),"");
                        // Both day items pair a date in millis, computed by Utils from the current
                        // time, with a count of 0; one goes into a one-entry list and the other is
                        // passed on its own.
                        ArrayList<NumberOfCompulsionsDayItem> learndFromDays = new ArrayList<>();
                        learndFromDays.add(new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()),0));
                        NumberOfCompulsionsDayItem[] numberOfCompulsions = new NumberOfCompulsionsDayItem[1];
                        numberOfCompulsions[0] =  new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()),0);
                        // The text is trimmed again and base64-encoded like the obsession
                        // description, and the category is copied from the obsession as it stands
                        // after step 3.
                        Compulsion newCompulsion = new Compulsion(Utils.base64Encode(Utils.getTrimmedString(editText)),obsession.getCategory(),
                                null,numberOfCompulsions[0],learndFromDays,null,null,obsessions,
                                null, 0.0,null,System.currentTimeMillis(),new ArrayList<InfoFearLadderTrigger>());
                        // The same object goes to three places: the obsession, the static list
                        // saved on finish, and the adapter shown on screen.
                        obsession.addCompulsion(newCompulsion);
                        compulsions.add(newCompulsion);
                        adapter.addCompulsion(newCompulsion);
                        adapter.notifyDataSetChanged();
                        // When the setter was not called, the recycler is looked up in the host
                        // activity.
                        if (compulsionsRecyclerView == null) {
                            compulsionsRecyclerView = (RecyclerView) getActivity().findViewById(R.id.compulsions_recycler_view);
                        }
                        compulsionsRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // Dismissed in both cases, whether or not a compulsion was added.
                    dismiss();
                }
            });

            return v;
        }

        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }
    }
}
