/*
 * Builds a screen of nine image tiles, each loaded with Glide and each starting a follow-up
 * activity when tapped. Seven tiles open ChooseObsessionCompulsionActivity directly. Three of
 * those send type "cbt" with a numeric position, and four send type "compulsion" with a
 * "resisting" string. The consequences and meaning tiles first open a dialog listing the user's
 * theory A/B entries at a given step. Its continue button then starts the matching theory A/B
 * activity with the chosen entry. The user is read only when those two tiles are tapped, so
 * setUser must have supplied one before then.
 */
package com.obriza.liberate.ocdapp.user.fragments.safety_plan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.ChooseObsessionCompulsionActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TheoryABsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABConsequencesActivity;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABMeaningActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The fragment is passed to each TheoryABsRecyclerViewAdapter as its click listener. Its callback
 * does nothing, though; the continue buttons read the choice back from the adapter instead.
 */
public class ExercisesSafetyPlanFragment extends Fragment implements TheoryABsRecyclerViewAdapter.OnTheoryABClickListener
{
    /**
     * Never read while the view is built, only inside the consequences and meaning click handlers,
     * so setUser may run before or after onCreateView as long as it runs before those taps.
     */
    private User user;

    /**
     * Only stores the reference; nothing on screen depends on the user until a dialog is opened,
     * so no refresh is triggered here.
     */
    public void setUser(User user)
    {
        this.user = user;
    }

    /**
     * Intentionally empty: the selection is checked later through adapter.isSelected() and
     * adapter.getSelectedTheoryAB() when continue is pressed.
     */
    @Override
    public void onTheoryABClick(TheoryAB theoryAB) {}

    /**
     * Inflates with attachToRoot false so the fragment manager attaches the view, loads the tile
     * images, attaches all nine click listeners and returns the view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        //Inflate the view
        View view = inflater.inflate(R.layout.exercise_safety_plan_fragment, container, false);

        //Get the constraint layout for the snack bar
        final ConstraintLayout constraintLayout = (ConstraintLayout)view.findViewById(R.id.constraint_layout);

        //Set up the relevant views
        ImageView changingImageView = (ImageView)view.findViewById(R.id.changing);
        ImageView postponingImageView = (ImageView)view.findViewById(R.id.postponing);
        ImageView shorteningImageView = (ImageView)view.findViewById(R.id.shortening);
        ImageView slowingDownImageView = (ImageView)view.findViewById(R.id.slowing);
        ImageView thoughtsAndAppraisalsImageView = (ImageView)view.findViewById(R.id.thoughts_and_appraisals_button);
        ImageView viciousFlowerImageView = (ImageView)view.findViewById(R.id.vicious_flower_button);
        ImageView theoryABImageView = (ImageView)view.findViewById(R.id.theory_a_b_button);
        ImageView consequencesImageView = (ImageView)view.findViewById(R.id.consequences_button);
        ImageView meaningImageView = (ImageView)view.findViewById(R.id.meaning_button);

        // Glide.with needs a context; when the fragment has none the images are simply not loaded,
        // but the listeners below are still attached.
        if (getContext() != null)
        {
            Glide.with(getContext()).load(R.drawable.changing).into(changingImageView);
            Glide.with(getContext()).load(R.drawable.postponing).into(postponingImageView);
            Glide.with(getContext()).load(R.drawable.shortening).into(shorteningImageView);
            Glide.with(getContext()).load(R.drawable.slowing).into(slowingDownImageView);
            Glide.with(getContext()).load(R.drawable.thoughtsandappraisals).into(thoughtsAndAppraisalsImageView);
            Glide.with(getContext()).load(R.drawable.viciousflower).into(viciousFlowerImageView);
            Glide.with(getContext()).load(R.drawable.theoryab).into(theoryABImageView);
            Glide.with(getContext()).load(R.drawable.consequences).into(consequencesImageView);
            Glide.with(getContext()).load(R.drawable.meaning).into(meaningImageView);
        }


        //Make click listeners
        thoughtsAndAppraisalsImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every "cbt" tile sends the same type and differs only in the position extra:
                // this one 0, vicious flower 2, theory A/B 3.
                Intent intent = new Intent(getContext(), ChooseObsessionCompulsionActivity.class);
                intent.putExtra("type", "cbt");
                intent.putExtra("position", 0);
                startActivity(intent);
                // overridePendingTransition affects the activity just started, so it must follow
                // startActivity; when the fragment is detached the launch still happens without
                // the slide-up animation.
                if (getActivity() != null)//I think you have to do this because it may be null
                {
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            }
        });

        viciousFlowerImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ChooseObsessionCompulsionActivity.class);
                intent.putExtra("type", "cbt");
                intent.putExtra("position", 2);
                startActivity(intent);
                if (getActivity() != null)//I think you have to do this because it may be null
                {
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            }
        });

        theoryABImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ChooseObsessionCompulsionActivity.class);
                intent.putExtra("type", "cbt");
                intent.putExtra("position", 3);
                startActivity(intent);
                if (getActivity() != null)//I think you have to do this because it may be null
                {
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            }
        });

        changingImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ChooseObsessionCompulsionActivity.class);
                // The four "compulsion" tiles differ only in the "resisting" string ("changing",
                // "postponing", "shortening", "slowingDown"), which the receiving activity reads,
                // so these exact spellings matter.
                intent.putExtra("type", "compulsion");
                intent.putExtra("resisting", "changing");
                startActivity(intent);
                if (getActivity() != null)//I think you have to do this because it may be null
                {
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            }
        });

        postponingImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ChooseObsessionCompulsionActivity.class);
                intent.putExtra("type", "compulsion");
                intent.putExtra("resisting", "postponing");
                startActivity(intent);
                if (getActivity() != null)//I think you have to do this because it may be null
                {
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            }
        });

        shorteningImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ChooseObsessionCompulsionActivity.class);
                intent.putExtra("type", "compulsion");
                intent.putExtra("resisting", "shortening");
                startActivity(intent);
                if (getActivity() != null)//I think you have to do this because it may be null
                {
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            }
        });

        slowingDownImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ChooseObsessionCompulsionActivity.class);
                intent.putExtra("type", "compulsion");
                intent.putExtra("resisting", "slowingDown");
                startActivity(intent);
                if (getActivity() != null)//I think you have to do this because it may be null
                {
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            }
        });

        consequencesImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a context no dialog can be built, so a tap on a detached fragment does
                // nothing.
                if (getContext() != null)
                {
                    //Create a dialog for the user to select from a theoryAB recycler
                    final Dialog dialog = new Dialog(getContext());
                    // requestWindowFeature has to be called before setContentView, otherwise
                    // Android throws; hence this order.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null)
                    {
                        // Replaces the default window background so the curved dialog drawable is
                        // what shows around the content.
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                    }
                    LayoutInflater inflater;
                    inflater = LayoutInflater.from(getContext());
                    // Inflated with a null parent because the dialog window is not a ViewGroup
                    // here; layout params on the root of dialog_choose_theory_a_b are therefore
                    // not applied.
                    View dialogView = inflater.inflate(R.layout.dialog_choose_theory_a_b, null);
                    dialog.setContentView(dialogView);
                    RecyclerView recyclerView = (RecyclerView)dialogView.findViewById(R.id.recycler_view);
                    final Button continueButton = (Button)dialogView.findViewById(R.id.continue_button);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    //If there are theory a/bs then make the adapter
                    if (user.getCbt().getTheoryABs() != null && user.getCbt().getTheoryABs().size() > 0)
                    {
                        // Holds only the entries eligible for the consequences step; the adapter
                        // is given this filtered list, never the full map.
                        ArrayList<TheoryAB> theoryABsCopy = new ArrayList<>();
                        // The map's values are copied into a list, so the dialog order follows the
                        // map's iteration order.
                        ArrayList<TheoryAB> allTheoryABs = new ArrayList<>(user.getCbt().getTheoryABs().values());
                        for (TheoryAB theoryAB : allTheoryABs)
                        {
                            // Only entries whose stepsDone is exactly 1 qualify; for entries at
                            // steps 0, 1 and 2 just the one at step 1 is listed.
                            if (theoryAB.getStepsDone() == 1)//Make sure it's correct to show
                            {
                                theoryABsCopy.add(theoryAB);
                            }
                        }

                        // The adapter receives the filtered list, this fragment as listener, the
                        // same layout manager set on the RecyclerView, and the user.
                        final TheoryABsRecyclerViewAdapter adapter = new TheoryABsRecyclerViewAdapter(getContext(), theoryABsCopy, ExercisesSafetyPlanFragment.this, linearLayoutManager, user);
                        recyclerView.setAdapter(adapter);
                        continueButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Pressing continue with nothing selected is ignored and the
                                // dialog stays open.
                                if (adapter.isSelected())
                                {
                                    //Make an intent to start the consequences activity
                                    Intent intent = new Intent(getContext(), TheoryABConsequencesActivity.class);
                                    // putExtra with a TheoryAB only compiles if TheoryAB is
                                    // Serializable or Parcelable; the receiving activity gets it
                                    // under "theoryAB" alongside index 0.
                                    intent.putExtra("index", 0);
                                    intent.putExtra("theoryAB", adapter.getSelectedTheoryAB());
                                    // Dismissed before the new activity starts so the dialog is
                                    // not still showing when the user returns to this screen.
                                    dialog.dismiss();
                                    startActivity(intent);
                                    if (getActivity() != null)
                                    {
                                        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                    }
                                }
                            }
                        });
                        // A non-empty map can still yield no step-1 entries, for example when all
                        // are at step 2; then the dialog is built but never shown and the same
                        // snackbar as for an empty map appears.
                        if (theoryABsCopy.isEmpty())
                        {
                            Snackbar.make(constraintLayout, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                        }
                        else
                        {
                            dialog.show();
                        }
                    }
                    else
                    {
                        // Covers a null or empty theory A/B map: no adapter or dialog is shown,
                        // only the snackbar anchored to the constraint layout.
                        Snackbar snackbar = Snackbar.make(constraintLayout, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }

                }
            }
        });

        // Mirrors the consequences handler with three differences: it filters for stepsDone 2,
        // starts TheoryABMeaningActivity, and shows the finish_previous_steps message.
        meaningImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // As with consequences, a tap on a detached fragment does nothing.
                if (getContext() != null)
                {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null)
                    {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                    }
                    LayoutInflater inflater;
                    inflater = LayoutInflater.from(getContext());
                    View dialogView = inflater.inflate(R.layout.dialog_choose_theory_a_b, null);
                    dialog.setContentView(dialogView);
                    RecyclerView recyclerView = (RecyclerView)dialogView.findViewById(R.id.recycler_view);
                    final Button continueButton = (Button)dialogView.findViewById(R.id.continue_button);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    //If there are theory a/bs then make the adapter
                    if (user.getCbt().getTheoryABs() != null && user.getCbt().getTheoryABs().size() > 0)
                    {
                        ArrayList<TheoryAB> theoryABsCopy = new ArrayList<>();
                        ArrayList<TheoryAB> allTheoryABs = new ArrayList<>(user.getCbt().getTheoryABs().values());
                        for (TheoryAB theoryAB : allTheoryABs)
                        {
                            // Only entries whose stepsDone is exactly 2 qualify, so an entry
                            // appears here only after it has left the consequences list at step 1.
                            if (theoryAB.getStepsDone() == 2)//Make sure it's correct to show
                            {
                                theoryABsCopy.add(theoryAB);
                            }
                        }

                        final TheoryABsRecyclerViewAdapter adapter = new TheoryABsRecyclerViewAdapter(getContext(), theoryABsCopy, ExercisesSafetyPlanFragment.this, linearLayoutManager, user);
                        recyclerView.setAdapter(adapter);
                        continueButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // As above, continue does nothing until the adapter reports a
                                // selection.
                                if (adapter.isSelected())
                                {
                                    //Make an intent to start the meaning activity
                                    Intent intent = new Intent(getContext(), TheoryABMeaningActivity.class);
                                    intent.putExtra("index", 0);
                                    intent.putExtra("theoryAB", adapter.getSelectedTheoryAB());
                                    dialog.dismiss();
                                    startActivity(intent);
                                    if (getActivity() != null)
                                    {
                                        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                    }
                                }
                            }
                        });
                        // Entries exist but none is at step 2; the dialog is discarded unshown and
                        // the snackbar tells the user to finish the earlier steps.
                        if (theoryABsCopy.isEmpty())
                        {
                            Snackbar.make(constraintLayout, getString(R.string.finish_previous_steps), Snackbar.LENGTH_SHORT).show();
                        }
                        else
                        {
                            dialog.show();
                        }
                    }
                    else
                    {
                        // A null or empty theory A/B map gives the same message as the no-step-2
                        // case.
                        Snackbar snackbar = Snackbar.make(constraintLayout, getString(R.string.finish_previous_steps), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }
        });

        //Return the view
        return view;
    }
}
