/*
 * Shows the signed-in user's homework list from Firebase Realtime Database and lets the user add
 * items through a bottom sheet, which can also edit or delete an item when it is given one.
 * onCreate binds the views and registers valueEventListener on users/<uid>. Each change replaces
 * the static user, rebuilds the adapter and touch helper, and toggles the empty-state text. The
 * bottom sheet reads that same static user, changes its homework map and writes the whole user
 * back, which fires the listener again and refreshes the list. onDestroy removes the listener so
 * later changes stop reaching this activity's views.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Homework;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.helper.SimpleItemTouchHelperCallback;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.HomeworkRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class HomeworkActivity extends AppCompatActivity implements HomeworkRecyclerViewAdapter.OnHomeworkItemClickListener {

    /**
     * The view fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_text_view)
    TextView emptyTextView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.image)
    ImageView imageView;

    /**
     * Static so the static nested bottom sheet, which holds no reference to the activity, can
     * reach it; it stays null until the first snapshot arrives.
     */
    private static User user;

    /**
     * Kept so onDestroy can detach the same listener from the same path it was attached to.
     */
    private DatabaseReference databaseReference;
    /**
     * Held across snapshots so the helper attached to the previous adapter can be detached before
     * the next one is attached.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Called once with the current data and again on every change under the user's node.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A snapshot for a missing node leaves the views as they were.
            if (dataSnapshot.exists()) {
                user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // A null map and an empty map both hide the list and show the empty-state text.
                if (user.getHomeworkAssignments() == null || user.getHomeworkAssignments().size() <= 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    // A new vertical, non-reversed layout manager is set on each snapshot along
                    // with the new adapter.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HomeworkActivity.this, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    // The map's values that are still shown are copied into a list, so rows appear
                    // in whatever order the map yields them.
                    ArrayList<Homework> shown = new ArrayList<>();
                    for (Homework homework : user.getHomeworkAssignments().values()) {
                        if (homework.isShowInList()) {
                            shown.add(homework);
                        }
                    }
                    HomeworkRecyclerViewAdapter adapter = new HomeworkRecyclerViewAdapter(HomeworkActivity.this, shown, user, HomeworkActivity.this, HomeworkActivity.this);
                    recyclerView.setAdapter(adapter);
                    // Drag and swipe reach the new adapter only; the previous helper lets go.
                    if (touchHelper != null) {
                        touchHelper.attachToRecyclerView(null);
                    }
                    touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
                    touchHelper.attachToRecyclerView(recyclerView);
                    recyclerView.setVisibility(View.VISIBLE);
                    // All of them hidden shows the empty-state text too.
                    emptyTextView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A read failure, such as permission denied, is shown as a long toast, and the list
            // keeps whatever it last showed.
            Toast.makeText(HomeworkActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Null only when onCreate stopped before the reference was assigned.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_activity);
        ButterKnife.bind(this);

        // Glide loads the background drawable asynchronously and sets it on imageView when it is
        // ready.
        Glide.with(this).load(R.drawable.background).into(imageView);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Requires a signed-in Firebase user; the path users/<uid> is the same one the bottom
        // sheet writes the user back to.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The listener is added only after the reference is stored, so onDestroy can always find
        // it to remove it.
        databaseReference.addValueEventListener(valueEventListener);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No Homework is set on the sheet, so it opens in add mode with an empty field.
                AddHomeworkBottomSheetDialogFragment bottomSheetDialogFragment = new AddHomeworkBottomSheetDialogFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });
    }

    @Override
    public void onHomeworkItemClick(Homework homework) {
    }

    /**
     * A bottom sheet for one homework text: with homework null it adds a new entry, and when
     * setHomework has been called it edits or deletes that entry.
     */
    public static class AddHomeworkBottomSheetDialogFragment extends BottomSheetDialogFragment {

        private Homework homework;

        /**
         * Must be called before the sheet's view is created, because onCreateView reads the value
         * once to prefill the text.
         */
        public void setHomework(Homework homework) {
            this.homework = homework;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        }

        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Reuses the goal bottom-sheet layout; the header and hint are replaced below so it
            // reads as homework.
            View view = inflater.inflate(R.layout.add_goal_bottom_sheet_dialog_fragment, container, false);
            TextView headerTextView = view.findViewById(R.id.header);
            Button doneButton = view.findViewById(R.id.done_button);
            final EditText editText = view.findViewById(R.id.edit_text);
            TextView errorTextView = view.findViewById(R.id.error);

            if (homework != null) {
                // The assignment is stored encoded and is decoded here for display.
                editText.setText(Utils.base64Decode(homework.getAssignment()));
            }

            headerTextView.setText(getString(R.string.add_homework));
            editText.setHint(getString(R.string.type_here));

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In add mode, blank or whitespace-only input, or a user not yet loaded, adds
                    // nothing, and the sheet still closes.
                    if (homework == null) {
                        if (user != null && !Utils.getTrimmedString(editText).isEmpty()) {
                            // The text is trimmed and then encoded, so typing "  read chapter  "
                            // stores the encoding of "read chapter".
                            Homework newHomework = new Homework(System.currentTimeMillis(), Utils.base64Encode(Utils.getTrimmedString(editText)), false, null, true, -1L);
                            // Keyed by getUniqueId, so a later put with the same id replaces the
                            // entry rather than adding a second one.
                            user.getHomeworkAssignments().put(newHomework.getUniqueId(), newHomework);
                            // The whole user object is written to users/<uid>, and the activity's
                            // listener then rebuilds the list from the new data.
                            FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()));
                        }
                    } else {
                        // In edit mode, non-blank text replaces the assignment, while blank text
                        // removes the entry from the map.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            homework.setAssignment(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            user.getHomeworkAssignments().put(homework.getUniqueId(), homework);
                        } else {
                            user.getHomeworkAssignments().remove(homework.getUniqueId());
                        }
                        FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()));
                    }
                    // Every branch ends here, so Done always closes the sheet, even when nothing
                    // was saved.
                    dismiss();
                }
            });

            return view;
        }
    }
}
