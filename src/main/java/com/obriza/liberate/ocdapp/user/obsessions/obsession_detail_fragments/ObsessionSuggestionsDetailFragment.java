/*
 * Shows an obsession's detail page, with shortcuts to the exercises and a list of saved tips, and
 * lets the user add or edit a tip that is then written back to the Firebase Realtime Database.
 * onCreateView inflates the layout and starts a worker thread. That thread looks up the views and
 * builds the tips adapter, then posts every listener, visibility change and Glide image load to
 * the UI thread through runOnUiThread. The user and obsession live in static fields set by setUser
 * and setObsession; every instance and the nested bottom sheet share them, so both must be set
 * before the view is created and before any button is tapped. Two of the exercise buttons first
 * open a dialog to pick a theory AB at a given step.
 */
package com.obriza.liberate.ocdapp.user.obsessions.obsession_detail_fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.user.activity.SpecificThoughtHistoryActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ObsessionTipsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TheoryABsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABActivity;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABConsequencesActivity;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABMeaningActivity;
import com.obriza.liberate.ocdapp.user.cbt.ThoughtsAndAppraisalsActivity;
import com.obriza.liberate.ocdapp.user.cbt.ViciousFlowerActivity;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

/**
 * Passes itself as the click listener to each theory AB dialog adapter, but the continue buttons
 * read the selection from the adapter rather than through this callback.
 */
public class ObsessionSuggestionsDetailFragment extends Fragment implements TheoryABsRecyclerViewAdapter.OnTheoryABClickListener {

    /**
     * Assigned in onCreateView before the worker thread starts, so the runnable always sees the
     * inflated layout.
     */
    private View rootView;
    /**
     * Static, so it is shared by every instance and by ObsessionsAddTipBottomSheetDialogFragment.
     * The consequences and meaning handlers and the tip save path dereference it directly, so it
     * must be non-null by then.
     */
    private static User user;
    /**
     * Static and read at click time, so handlers use whatever obsession was set most recently.
     * When it is null, the tips list and empty text keep their layout defaults.
     */
    private static Obsession obsession;

    /**
     * Runs on a worker thread: view lookups happen there, and each UI change is posted to the main
     * thread. Posts from a background thread run in the order they are made, so the layout manager
     * is in place before the adapter is set.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final ImageButton thoughtsAndAppraisalsButton = (ImageButton) rootView.findViewById(R.id.thoughts_and_appraisals_button);
            final ImageButton viciousFlower = (ImageButton) rootView.findViewById(R.id.vicious_flower_button);
            final ImageButton theoryABButton = (ImageButton) rootView.findViewById(R.id.theory_a_b_button);
            final ImageButton consequencesButton = (ImageButton) rootView.findViewById(R.id.consequences_button);
            final ImageButton meaningButton = (ImageButton) rootView.findViewById(R.id.meaning_button);

            final Button thoughtHistoryButton = (Button) rootView.findViewById(R.id.thought_history_button);

            final RecyclerView tipsRecyclerView = (RecyclerView) rootView.findViewById(R.id.tips_recycler_view);
            final TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_text_view);
            final ImageButton addButton = (ImageButton) rootView.findViewById(R.id.add_tip);

            // This first post only happens while attached. If the activity is gone, the check
            // below returns and no listeners or images are set up.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Created without setTip, so the sheet opens in add mode and
                                // appends a new tip to the shared static obsession.
                                ObsessionsAddTipBottomSheetDialogFragment addTipBottomSheetDialogFragment = new ObsessionsAddTipBottomSheetDialogFragment();
                                addTipBottomSheetDialogFragment.show(getChildFragmentManager(), addTipBottomSheetDialogFragment.getTag());
                            }
                        });

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                        tipsRecyclerView.setLayoutManager(linearLayoutManager);
                    }
                });
            }

            // Captures the activity once, so every later post goes to the same activity even if
            // the fragment detaches in between.
            final FragmentActivity activity = getActivity();
            if (activity == null) return;

            if (obsession != null) {
                // Shows the list only for a non-null, non-empty tips collection. For example, an
                // empty collection gives size 0, which hides the list and shows the empty text.
                if (obsession.getTips() != null && obsession.getTips().size() > 0) {
                    // Built on the worker thread and handed to the UI thread afterwards. The cast
                    // throws ClassCastException if the host activity is not an AppCompatActivity.
                    final ObsessionTipsRecyclerViewAdapter adapter = new ObsessionTipsRecyclerViewAdapter(activity, obsession.getTips(), obsession, (AppCompatActivity) activity);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tipsRecyclerView.setAdapter(adapter);
                            tipsRecyclerView.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tipsRecyclerView.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thoughtHistoryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the obsession's unique id is passed. It is read from the static
                            // field when the button is tapped, not when the listener is set.
                            Intent thoughtHistoryIntent = new Intent(getContext(), SpecificThoughtHistoryActivity.class);
                            thoughtHistoryIntent.putExtra("obsessionUniqueId", obsession.getUniqueId());
                            startActivity(thoughtHistoryIntent);
                            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    // Glide needs a context, so the five button images load only while the
                    // fragment still has one.
                    if (getContext() != null) {
                        Glide.with(getContext()).load(R.drawable.thoughtsandappraisals).into(thoughtsAndAppraisalsButton);

                        Glide.with(getContext()).load(R.drawable.viciousflower).into(viciousFlower);

                        Glide.with(getContext()).load(R.drawable.theoryab).into(theoryABButton);

                        Glide.with(getContext()).load(R.drawable.consequences).into(consequencesButton);

                        Glide.with(getContext()).load(R.drawable.meaning).into(meaningButton);
                    }
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thoughtsAndAppraisalsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent thoughtsAndAppraisalsIntent = new Intent(getContext(), ThoughtsAndAppraisalsActivity.class);
                            // Every exercise launch from this page starts with index 0 and slides
                            // up over a static exit animation.
                            thoughtsAndAppraisalsIntent.putExtra("index", 0);
                            thoughtsAndAppraisalsIntent.putExtra("obsessionUniqueId", obsession.getUniqueId());
                            startActivity(thoughtsAndAppraisalsIntent);
                            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    viciousFlower.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent viciousFlowerIntent = new Intent(getContext(), ViciousFlowerActivity.class);
                            // Starts the flower activity with position 2, introDone true and a
                            // fresh ViciousFlower in which only -1L and the obsession's id are
                            // set; every other constructor argument is null.
                            viciousFlowerIntent.putExtra("position", 2);
                            viciousFlowerIntent.putExtra("index", 0);
                            viciousFlowerIntent.putExtra("introDone", true);
                            viciousFlowerIntent.putExtra("viciousFlower", new ViciousFlower(null, null, null, null, null, null, null, -1L, obsession.getUniqueId(), null, null));
                            startActivity(viciousFlowerIntent);
                            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    theoryABButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent theoryABIntent = new Intent(getContext(), TheoryABActivity.class);
                            theoryABIntent.putExtra("index", 0);
                            theoryABIntent.putExtra("obsessionUniqueId", obsession.getUniqueId());
                            startActivity(theoryABIntent);
                            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    // Consequences works on theory ABs at step 1, and meaning works on those at
                    // step 2. For example, with three theory ABs whose getStepsDone() values are
                    // 0, 1 and 2, this dialog lists only the second one.
                    consequencesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getContext() != null) {
                                // A new dialog, layout and adapter are built on every tap; nothing
                                // is kept between taps.
                                final Dialog chooseTheoryABDialog = new Dialog(getContext());
                                chooseTheoryABDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                if (chooseTheoryABDialog.getWindow() != null) {
                                    chooseTheoryABDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                }

                                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                                // Inflated with no parent because the dialog, not an existing view
                                // group, becomes its container.
                                final View dialogView = layoutInflater.inflate(R.layout.dialog_choose_theory_a_b, null);
                                chooseTheoryABDialog.setContentView(dialogView);

                                RecyclerView dialogRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
                                final Button dialogButton = (Button) dialogView.findViewById(R.id.continue_button);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                dialogRecyclerView.setLayoutManager(linearLayoutManager);

                                // The size check counts every theory AB before the filter; when
                                // none has getStepsDone() == 1 the snackbar is shown instead.
                                if (user.getCbt().getTheoryABs() != null && user.getCbt().getTheoryABs().size() > 0) {
                                    ArrayList<TheoryAB> completeTheoryABs = new ArrayList<>();
                                    // Iterates over a copy of the map's values so the filtering
                                    // loop does not walk the map's live view.
                                    for (TheoryAB theoryAB : new ArrayList<>(user.getCbt().getTheoryABs().values())) {
                                        if (theoryAB.getStepsDone() == 1) {
                                            completeTheoryABs.add(theoryAB);
                                        }
                                    }

                                    // Gets the same user so the adapter can use it alongside the
                                    // filtered list and layout manager.
                                    final TheoryABsRecyclerViewAdapter adapter = new TheoryABsRecyclerViewAdapter(getContext(), completeTheoryABs, ObsessionSuggestionsDetailFragment.this, linearLayoutManager, user);
                                    dialogRecyclerView.setAdapter(adapter);

                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping continue with nothing selected does nothing
                                            // and leaves the dialog open.
                                            if (adapter.isSelected()) {
                                                Intent consequencesIntent = new Intent(getContext(), TheoryABConsequencesActivity.class);
                                                consequencesIntent.putExtra("index", 0);
                                                consequencesIntent.putExtra("theoryAB", adapter.getSelectedTheoryAB());
                                                // Dismisses the dialog before launching so it is not
                                                // left showing behind the new activity.
                                                chooseTheoryABDialog.dismiss();
                                                startActivity(consequencesIntent);
                                                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                            }
                                        }
                                    });

                                    // The dialog is built either way but shown only when at least
                                    // one theory AB passed the filter; otherwise the same snackbar
                                    // appears as when there are none at all.
                                    if (completeTheoryABs.isEmpty()) {
                                        Snackbar.make(v, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                                    } else {
                                        chooseTheoryABDialog.show();
                                    }
                                } else {
                                    Snackbar.make(v, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // Mirrors the consequences handler but keeps theory ABs with getStepsDone() ==
                    // 2 and launches TheoryABMeaningActivity.
                    meaningButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getContext() != null) {
                                final Dialog chooseTheoryABDialog = new Dialog(getContext());
                                chooseTheoryABDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                if (chooseTheoryABDialog.getWindow() != null) {
                                    chooseTheoryABDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                }

                                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                                final View dialogView = layoutInflater.inflate(R.layout.dialog_choose_theory_a_b, null);
                                chooseTheoryABDialog.setContentView(dialogView);

                                RecyclerView dialogRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
                                final Button dialogButton = (Button) dialogView.findViewById(R.id.continue_button);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                dialogRecyclerView.setLayoutManager(linearLayoutManager);

                                // As in the consequences handler, this counts all theory ABs
                                // before filtering, so an all-unmatched map also ends at the
                                // snackbar below.
                                if (user.getCbt().getTheoryABs() != null && user.getCbt().getTheoryABs().size() > 0) {
                                    ArrayList<TheoryAB> completeTheoryABs = new ArrayList<>();
                                    for (TheoryAB theoryAB : new ArrayList<>(user.getCbt().getTheoryABs().values())) {
                                        if (theoryAB.getStepsDone() == 2) {
                                            completeTheoryABs.add(theoryAB);
                                        }
                                    }

                                    final TheoryABsRecyclerViewAdapter adapter = new TheoryABsRecyclerViewAdapter(getContext(), completeTheoryABs, ObsessionSuggestionsDetailFragment.this, linearLayoutManager, user);
                                    dialogRecyclerView.setAdapter(adapter);

                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (adapter.isSelected()) {
                                                Intent meaningIntent = new Intent(getContext(), TheoryABMeaningActivity.class);
                                                meaningIntent.putExtra("index", 0);
                                                meaningIntent.putExtra("theoryAB", adapter.getSelectedTheoryAB());
                                                chooseTheoryABDialog.dismiss();
                                                startActivity(meaningIntent);
                                                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                            }
                                        }
                                    });

                                    if (completeTheoryABs.isEmpty()) {
                                        Snackbar.make(v, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                                    } else {
                                        chooseTheoryABDialog.show();
                                    }
                                } else {
                                    Snackbar.make(v, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * Writes the static field, so the new user is seen by every instance of this fragment and by
     * the tip bottom sheet.
     */
    public void setUser(User u) {
        user = u;
    }

    /**
     * Writes the static field that the tips section, click handlers and tip bottom sheet all read.
     */
    public void setObsession(Obsession o) {
        obsession = o;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must happen before the thread starts, because the runnable reads rootView right away.
        rootView = inflater.inflate(R.layout.obsession_suggestions_detail_fragment, container, false);

        // Returns the layout at once; buttons and tips become live only after the worker's posts
        // run. Each onCreateView starts a new thread.
        new Thread(runnable).start();

        return rootView;
    }


    /**
     * The body is empty, so taps on a row in the choose dialogs trigger nothing here.
     */
    @Override
    public void onTheoryABClick(TheoryAB theoryAB) {

    }

    /**
     * Adds a new tip when tip is null; otherwise it edits or deletes that tip. It changes the
     * outer class's static obsession and user and saves the whole obsession to Firebase.
     */
    public static class ObsessionsAddTipBottomSheetDialogFragment extends BottomSheetDialogFragment {

        /**
         * Holds the stored, base64-encoded form of the tip being edited. Removal matches it by
         * equality against the encoded entries in the obsession's tips.
         */
        private String tip;

        public void setTip(String str) {
            tip = str;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Uses the shared bottom sheet layout; the header and hint are set below so it reads
            // as a tip sheet.
            View v = inflater.inflate(R.layout.add_goal_bottom_sheet_dialog_fragment, container, false);

            TextView header = (TextView) v.findViewById(R.id.header);
            Button doneButton = (Button) v.findViewById(R.id.done_button);

            final EditText editText = (EditText) v.findViewById(R.id.edit_text);

            final TextView error = (TextView) v.findViewById(R.id.error);

            if (tip != null) {
                // Tips are stored base64-encoded, so the text is decoded for editing and encoded
                // again on save.
                editText.setText(Utils.base64Decode(tip));
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Checks the raw, untrimmed length. For example, 100 characters keeps done
                    // enabled, while 101 shows the error and disables it. Saving uses the trimmed
                    // text.
                    if (s.toString().length() > 100) {
                        error.setVisibility(View.VISIBLE);
                        doneButton.setEnabled(false);
                    } else {
                        error.setVisibility(View.GONE);
                        doneButton.setEnabled(true);
                    }
                }
            });

            header.setText(getString(R.string.add_tip));
            editText.setHint(getString(R.string.type_here));

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tip == null) {
                        // In add mode, blank or whitespace-only input saves nothing, but the sheet
                        // is still dismissed below.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            obsession.getTips().add(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            // Puts the obsession back under its unique id so the in-memory user
                            // matches what is written to the database.
                            user.getObsessions().put(obsession.getUniqueId(), obsession);
                            // The write happens only when signed in. setValue replaces the whole
                            // users/<uid>/obsessions/<id> node with the current obsession,
                            // including all of its tips.
                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                FirebaseDatabase.getInstance().getReference()
                                        .child("users")
                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .child("obsessions")
                                        .child(obsession.getUniqueId())
                                        .setValue(obsession);
                            }
                        }
                    } else {
                        // In edit mode, non-blank text replaces the old encoded tip with the new
                        // one, and blank text deletes the tip.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            obsession.getTips().remove(tip);
                            obsession.getTips().add(Utils.base64Encode(Utils.getTrimmedString(editText)));
                        } else {
                            obsession.getTips().remove(tip);
                        }
                        // Both edit branches save the same way as add mode: update the user's map,
                        // then write the obsession if signed in.
                        user.getObsessions().put(obsession.getUniqueId(), obsession);
                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                            FirebaseDatabase.getInstance().getReference()
                                    .child("users")
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                    .child("obsessions")
                                    .child(obsession.getUniqueId())
                                    .setValue(obsession);
                        }
                    }
                    // Runs on every path, so tapping done always closes the sheet, even when
                    // nothing was saved.
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Only delegates to the base class and returns the same view.
         */
        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }
    }
}
