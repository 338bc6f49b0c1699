/*
 * Lists the user's goals, showing each goal's decoded text struck through and without a tap hint
 * once completed. Tapping an uncompleted row completes the goal. The goal is marked, restyled in
 * place and stored into the user's short, medium or long term map by its time period. The user is
 * then handed to FirebaseUtils with the reference to users/<signed-in uid>. The more button opens
 * GoalsBottomSheetDialogFragment for the goal, passing along the ViewPager and activity given to
 * the constructor.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Goal;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.GoalsBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class GoalsRecyclerViewAdapter extends RecyclerView.Adapter<GoalsRecyclerViewAdapter.GoalsRecyclerViewAdapterViewHolder>{

    private ArrayList<Goal> goals;

    /**
     * May be null; row taps then change nothing, while the more button still works.
     */
    private User user;

    private Context context;

    private AppCompatActivity activity;

    private ViewPager viewPager;

    public GoalsRecyclerViewAdapter(Context context, ArrayList<Goal> goals, User user, AppCompatActivity activity, ViewPager viewPager){
        this.context = context;
        this.goals = goals;
        this.user = user;
        this.activity = activity;
        this.viewPager = viewPager;
    }

    /**
     * Replaces the list reference and redraws every row, so the old list is no longer read.
     */
    public void setGoals(ArrayList<Goal> goals) {
        this.goals = goals;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoalsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.goal_list_item, parent, false);

        return new GoalsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GoalsRecyclerViewAdapterViewHolder holder, int position) {
        Goal goal = goals.get(position);

        // Goal text is stored base64-encoded and decoded by Utils.base64Decode for display.
        holder.goalView.setText(Utils.base64Decode(goal.getGoal()));

        // Sets or clears strike-through on each bind because holders are reused across goals.
        if(goal.getCompleted()){
            holder.goalView.setPaintFlags(holder.goalView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tapView.setVisibility(View.GONE);
        }
        else{
            holder.goalView.setPaintFlags(holder.goalView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tapView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, zero when the list is empty.
        if(goals.size()>0){
            return goals.size();
        }
        return 0;
    }

    public class GoalsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView goalView;
        private TextView tapView;
        private ImageButton moreButton;

        public GoalsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            goalView = (TextView) itemView.findViewById(R.id.goal_text);
            moreButton = (ImageButton) itemView.findViewById(R.id.more_button);
            // The row and the more button both send clicks to onClick, which tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            tapView = itemView.findViewById(R.id.tap_view);
        }

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.more_button){
                GoalsBottomSheetDialogFragment moreBottomSheetDialogFragment = new GoalsBottomSheetDialogFragment();

                // The sheet gets the goal at the holder's current adapter position, and all three
                // setters run before show.
                moreBottomSheetDialogFragment.setGoal(goals.get(getAdapterPosition()));
                moreBottomSheetDialogFragment.setViewPager(viewPager);
                moreBottomSheetDialogFragment.setActivity(activity);

                moreBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), moreBottomSheetDialogFragment.getTag());
            }
            else{
                Goal goal = goals.get(getAdapterPosition());
                // Repeat taps on a completed goal, or any tap while user is null, change nothing.
                if(goal.getCompleted()!=true && user!=null){
                    //Only complete goal if the goal has not been completed before
                    goal.setCompleted(true);
                    goalView.setPaintFlags(goalView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tapView.setVisibility(View.GONE);

                    // 1 = short term, 2 = medium term, 3 = long term
                    switch(goal.getTimePeriod()){
                        // A time period other than 1, 2 or 3 matches no case, so no map is
                        // updated, but the goal is still marked completed and the user is still
                        // passed on below.
                        case 1:
                            user.getShortTermGoals().put(goal.getUniqueId(), goal);
                            break;
                        case 2:
                            user.getMediumTermGoals().put(goal.getUniqueId(), goal);
                            break;
                        case 3:
                            user.getLongTermGoals().put(goal.getUniqueId(), goal);
                            break;
                    }

                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    // The path is users/<uid of the signed-in FirebaseAuth account>.
                    DatabaseReference reference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                    // The whole user object, including all three goal maps, goes to FirebaseUtils
                    // together with this reference.
                    FirebaseUtils.setValueOfUserInFirebase(user, reference);
                }
            }
        }
    }

}
