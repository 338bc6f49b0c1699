/*
 * Shows a compulsion's tips in a list and lets the user add, edit or delete them through two
 * bottom sheets that change the compulsion's tips list in place. Every change goes through
 * saveAndShowTips, which writes the whole list for the signed-in user, refreshes the adapter and
 * switches between the list and the empty text through showTips. The page and both sheets share
 * one Compulsion, RecyclerView and empty TextView, handed on through setters before each view or
 * sheet is created. Tips stay encoded in the list and are decoded here only to fill the edit
 * field, so each lookup by tip compares encoded strings.
 */
package com.obriza.liberate.ocdapp.user.compulsions.compulsion_detail_fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TipsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The suggestions page of a compulsion: the user's own tips for it, stored base64-encoded in the
 * compulsion's tips list, with an add button. A row's more button opens TipsDetailsBottomSheet to
 * edit or delete that tip. setCompulsion must be called before the view is created.
 */
public class CompulsionDetailSuggestionsFragment extends Fragment {

    /**
     * Shared with the adapter and with every sheet opened from this page; all tip edits go into
     * its tips list.
     */
    private Compulsion compulsion;

    public void setCompulsion(Compulsion compulsion) {
        this.compulsion = compulsion;
    }

    /**
     * A page restored after recreation gets no setCompulsion call, so the compulsion comes back
     * from the saved state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A compulsion already given through setCompulsion wins over the saved one.
        if (compulsion == null && savedInstanceState != null) {
            compulsion = savedInstanceState.getParcelable("compulsion");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can bring it back when the page is rebuilt.
        outState.putParcelable("compulsion", compulsion);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.compulsion_suggestions_detail_fragment, container, false);

        // Final so the add button's listener and the sheets it opens work on these same views.
        final RecyclerView tipsRecyclerView = rootView.findViewById(R.id.tips_recycler_view);
        final TextView emptyTextView = rootView.findViewById(R.id.empty_text_view);
        Button addButton = rootView.findViewById(R.id.add_tip);

        tipsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds the compulsion's own list, so the sheets change it in place.
        tipsRecyclerView.setAdapter(new TipsRecyclerViewAdapter(getContext(), compulsion.getTips(), compulsion, (AppCompatActivity) getActivity(), tipsRecyclerView, emptyTextView));
        // Sets the first visibility: with zero tips the list is hidden and the empty text shown.
        showTips(compulsion, tipsRecyclerView, emptyTextView);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tip set, the sheet adds a new one.
                AddTipBottomSheetDialogFragment addTipBottomSheetDialogFragment = new AddTipBottomSheetDialogFragment();
                addTipBottomSheetDialogFragment.setCompulsion(compulsion);
                addTipBottomSheetDialogFragment.setRecyclerView(tipsRecyclerView);
                addTipBottomSheetDialogFragment.setEmptyTextView(emptyTextView);
                // The child manager ties the sheet to this page rather than to the activity.
                addTipBottomSheetDialogFragment.show(getChildFragmentManager(), addTipBottomSheetDialogFragment.getTag());
            }
        });

        return rootView;
    }

    /**
     * Saves the compulsion's tips at users/<uid>/compulsions/<uniqueId>/tips, then redraws the list,
     * or shows the empty text when no tip is left.
     */
    private static void saveAndShowTips(Compulsion compulsion, RecyclerView recyclerView, TextView emptyTextView) {
        // Without a signed-in user nothing is written, but the list is still redrawn from the
        // in-memory tips.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // setValue replaces the whole tips node with the current list, so removals and changed
            // order are written too.
            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("compulsions").child(compulsion.getUniqueId()).child("tips").setValue(compulsion.getTips());
        }
        // The adapter holds this same list, so notifyDataSetChanged is enough for it to pick up
        // the change.
        recyclerView.getAdapter().notifyDataSetChanged();
        showTips(compulsion, recyclerView, emptyTextView);
    }

    private static void showTips(Compulsion compulsion, RecyclerView recyclerView, TextView emptyTextView) {
        // For example, a list of 3 tips shows the RecyclerView and hides the empty text; an empty
        // list does the reverse.
        if (compulsion.getTips().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The "more" sheet of one tip, given in its stored encoded form. Edit opens the add-tip sheet
     * filled with it; delete removes it. The setters must be called before show.
     */
    public static class TipsDetailsBottomSheetDialogFragment extends BottomSheetDialogFragment {

        private Compulsion compulsion;
        private TextView emptyTextView;
        private RecyclerView recyclerView;
        /**
         * The tip in its encoded form; delete and edit find it in the list by equals.
         */
        private String tip;

        public void setCompulsion(Compulsion compulsion) {
            this.compulsion = compulsion;
        }

        public void setEmptyTextView(TextView emptyTextView) {
            this.emptyTextView = emptyTextView;
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated sheet has lost its compulsion and tip, so it closes itself.
            if (compulsion == null || tip == null) {
                dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.content_bottom_sheet, container, false);

            Button editButton = view.findViewById(R.id.edit);
            Button deleteButton = view.findViewById(R.id.delete);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken before dismiss, which removes this sheet from its manager.
                    FragmentManager fragmentManager = getFragmentManager();
                    dismiss();
                    AddTipBottomSheetDialogFragment addTipBottomSheetDialogFragment = new AddTipBottomSheetDialogFragment();
                    addTipBottomSheetDialogFragment.setCompulsion(compulsion);
                    addTipBottomSheetDialogFragment.setRecyclerView(recyclerView);
                    addTipBottomSheetDialogFragment.setEmptyTextView(emptyTextView);
                    addTipBottomSheetDialogFragment.setTip(tip);
                    // The add sheet gets the same compulsion, views and tip, so it works as an
                    // edit of this tip.
                    addTipBottomSheetDialogFragment.show(fragmentManager, addTipBottomSheetDialogFragment.getTag());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops only the first entry equal to this encoded string, so
                    // if two tips have the same text the other one stays.
                    compulsion.getTips().remove(tip);
                    saveAndShowTips(compulsion, recyclerView, emptyTextView);
                    dismiss();
                }
            });

            return view;
        }
    }

    /**
     * Asks for a tip of at most 100 characters. With no tip set it adds one; with a tip (encoded,
     * as stored) it replaces that tip, and a blank text deletes it. The setters must be called
     * before show.
     */
    public static class AddTipBottomSheetDialogFragment extends BottomSheetDialogFragment {

        private Compulsion compulsion;
        private TextView emptyTextView;
        private RecyclerView recyclerView;
        /**
         * Null means the sheet adds a new tip; a value means it edits this encoded tip.
         */
        private String tip;

        public void setCompulsion(Compulsion compulsion) {
            this.compulsion = compulsion;
        }

        public void setEmptyTextView(TextView emptyTextView) {
            this.emptyTextView = emptyTextView;
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setStyle has to run before the dialog is created, so it is called here and not in
            // onCreateView.
            setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Reuses the goal-adding layout; the header and hint are switched to tip text below.
            View v = inflater.inflate(R.layout.add_goal_bottom_sheet_dialog_fragment, container, false);

            TextView header = v.findViewById(R.id.header);
            final Button doneButton = v.findViewById(R.id.done_button);
            final EditText editText = v.findViewById(R.id.edit_text);
            final TextView error = v.findViewById(R.id.error);

            header.setText(getString(R.string.add_tip));
            editText.setHint(getString(R.string.type_here));
            if (tip != null) {
                // In edit mode the field shows the decoded text, so the user edits readable words.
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
                    // The limit counts untrimmed characters: 101 characters, even if some are
                    // spaces, show the error and disable done; going back to 100 enables it again.
                    if (s.toString().length() > 100) {
                        error.setVisibility(View.VISIBLE);
                        doneButton.setEnabled(false);
                    } else {
                        error.setVisibility(View.GONE);
                        doneButton.setEnabled(true);
                    }
                }
            });

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed, so text made only of spaces counts as empty.
                    String text = Utils.getTrimmedString(editText);
                    if (tip != null) {
                        // Looked up before any change; it is -1 when the tip is no longer in the
                        // list, and then a non-blank edit changes nothing but the list is still
                        // saved.
                        int index = compulsion.getTips().indexOf(tip);
                        if (text.isEmpty()) {
                            compulsion.getTips().remove(tip);
                        } else if (index > -1) {
                            // The edited tip keeps its place in the list.
                            compulsion.getTips().set(index, Utils.base64Encode(text));
                        }
                        // In edit mode the list is saved even when the text did not change.
                        saveAndShowTips(compulsion, recyclerView, emptyTextView);
                    } else if (!text.isEmpty()) {
                        // A new tip goes to the end of the list.
                        compulsion.getTips().add(Utils.base64Encode(text));
                        saveAndShowTips(compulsion, recyclerView, emptyTextView);
                    }
                    // The sheet closes in every case, including blank text in add mode, which
                    // leaves the list untouched.
                    dismiss();
                }
            });

            return v;
        }
    }
}
