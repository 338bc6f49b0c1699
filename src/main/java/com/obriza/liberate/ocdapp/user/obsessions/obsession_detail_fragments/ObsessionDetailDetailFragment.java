/*
 * Fills the obsession detail screen with the obsession's description, its fear-ladder triggers,
 * and buttons for editing and adding. The owner calls setUser and setObsession before the view is
 * created. onCreateView then inflates the layout and starts a background thread whose runnable
 * finds the views and builds the sorted trigger list. That runnable posts each view change back to
 * the UI thread. The nested bottom sheet edits the description and writes the whole obsession back
 * to the user's database record.
 */
package com.obriza.liberate.ocdapp.user.obsessions.obsession_detail_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.FearLadderActivity;
import com.obriza.liberate.ocdapp.user.activity.TriggerEntryActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TriggerDetailRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment for displaying the obsession's details
 */

public class ObsessionDetailDetailFragment extends Fragment {

    /**
     * Set through setObsession instead of fragment arguments, so it is null after the system
     * recreates the fragment; this is why the runnable checks it.
     */
    private Obsession obsession;
    /**
     * Passed unchanged to the trigger adapter; this class does not read it otherwise.
     */
    private User user;
    private View rootView;

    public ObsessionDetailDetailFragment() {

    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setObsession(Obsession obsession) {
        this.obsession = obsession;
    }

    /**
     * Runs on a worker thread, so it only finds views and builds data there and wraps each view
     * change in runOnUiThread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // rootView is assigned in onCreateView before the thread starts, so it is set by the
            // time this runs.
            final TextView descriptionView = rootView.findViewById(R.id.description);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored explanation goes through Utils.base64Decode before it is
                        // shown; with no obsession or no explanation, the view keeps its layout
                        // text.
                        if (obsession != null && obsession.getExplanation() != null) {
                            descriptionView.setText(Utils.base64Decode(obsession.getExplanation()));
                        }
                    }
                });
            }

            final FragmentActivity activity = getActivity();
            // If the fragment is no longer attached, the rest of the setup is skipped, and only
            // the description step above may already have been posted.
            if (activity == null) return;
            final ImageButton editButton = rootView.findViewById(R.id.edit);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Edit opens the bottom sheet as a child fragment and hands it this
                            // same Obsession object, so the sheet's edits change it in place.
                            EditDescriptionBottomSheetDialogFragment dialogFragment = new EditDescriptionBottomSheetDialogFragment();
                            dialogFragment.setObsession(obsession);
                            dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());
                        }
                    });
                }
            });

            final RecyclerView recyclerView = rootView.findViewById(R.id.triggers_recycler_view);

            final Button fearLadderButton = rootView.findViewById(R.id.fear_ladder_button);
            final ImageButton addButton = rootView.findViewById(R.id.add_trigger);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fearLadderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opening the fear ladder needs only the obsession's unique id, and
                            // nothing happens without an obsession.
                            if (obsession == null) return;
                            Intent intent = new Intent(getContext(), FearLadderActivity.class);
                            intent.putExtra("obsessionUid", obsession.getUniqueId());
                            startActivity(intent);
                        }
                    });
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
            });

            // Every trigger of every fear-ladder step is pooled into one flat list; with no
            // obsession the list stays empty.
            ArrayList<FearLadderTrigger> fearLadderTriggers = new ArrayList<>();
            if (obsession != null) {
                for (FearLadderStep step : obsession.getFearLadderSteps()) {
                    fearLadderTriggers.addAll(new ArrayList<>(step.getTriggers().values()));
                }
            }

            // Sorts ascending by anxiety, so triggers with anxiety 7, 2 and 5 show as 2, 5, 7;
            // because Collections.sort is stable, equal values keep their pooled order.
            Collections.sort(fearLadderTriggers, new Comparator<FearLadderTrigger>() {
                @Override
                public int compare(FearLadderTrigger fearLadderTrigger, FearLadderTrigger t1) {
                    return Integer.compare(fearLadderTrigger.getAnxiety(), t1.getAnxiety());
                }
            });

            // The activity is cast to AppCompatActivity, so the host has to be one.
            final TriggerDetailRecyclerViewAdapter adapter = new TriggerDetailRecyclerViewAdapter(activity, fearLadderTriggers, obsession, (AppCompatActivity) activity, user);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                    fearLadderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (obsession == null) return;
                            Intent intent = new Intent(getContext(), FearLadderActivity.class);
                            intent.putExtra("obsessionUid", obsession.getUniqueId());
                            startActivity(intent);
                        }
                    });
                    addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The trigger entry screen gets the type "obsession" and the whole
                            // obsession, and it opens with the slide-up animation.
                            Intent intent = new Intent(getContext(), TriggerEntryActivity.class);
                            intent.putExtra("type", "obsession");
                            intent.putExtra("obsession", obsession);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.obsession_detail_detail_fragment, container, false);
        new Thread(runnable).start();
        return rootView;
    }

    /**
     * Bottom sheet with one text field for rewriting the description; setObsession has to be
     * called before show.
     */
    public static class EditDescriptionBottomSheetDialogFragment extends BottomSheetDialogFragment {

        private Obsession obsession;

        public void setObsession(Obsession obsession) {
            this.obsession = obsession;
        }


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Uses the no-title style together with the app's MyDialog theme.
            setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.add_bottom_sheet_dialog_fragment, container, false);

            Button doneButton = rootView.findViewById(R.id.done_button);
            TextView headerTextView = rootView.findViewById(R.id.header);
            headerTextView.setText(getString(R.string.edit_description));

            final EditText editText = rootView.findViewById(R.id.edit_text);


            // Pre-fills the field with the decoded current text, so the user edits it instead of
            // retyping it.
            if (obsession != null && obsession.getExplanation() != null) {
                editText.setText(Utils.base64Decode(obsession.getExplanation()));
            }


            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The obsession is lost when the dialog is recreated by the system
                    if (obsession != null && !Utils.getTrimmedString(editText).equals("")) {
                        // The trimmed text is stored through Utils.base64Encode, which matches the
                        // decode used for display; blank input leaves the obsession unchanged.
                        obsession.setExplanation(Utils.base64Encode(Utils.getTrimmedString(editText)));


                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                            // Writes the whole obsession at users/<uid>/obsessions/<uniqueId> and
                            // replaces what was there; with no signed-in user, only the local
                            // object changes.
                            FirebaseDatabase.getInstance().getReference()
                                    .child("users")
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                    .child("obsessions")
                                    .child(obsession.getUniqueId())
                                    .setValue(obsession);
                        }
                    }
                    // The sheet closes in every case, whether or not anything was saved.
                    dismiss();
                }
            });


            return rootView;
        }

        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }
    }
}
