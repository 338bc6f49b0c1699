/*
 * Lists one range of a user's goals. The position picks the short-, medium- or long-term goals
 * together with the matching header and description strings. The user and the view pager come in
 * through setters and are handed to GoalsRecyclerViewAdapter, which starts empty and is filled
 * only when the chosen goal map has entries. All three setters must be called before the view is
 * created, because onCreateView reads these fields only once.
 */
package com.obriza.liberate.ocdapp.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.GoalsRecyclerViewAdapter;

import java.util.ArrayList;

public class GoalsFragment extends Fragment {

    /**
     * 0, 1 and 2 select short-, medium- and long-term goals. Any other value leaves the header,
     * the text and the list as the layout inflates them.
     */
    private int position;
    private User user;
    /**
     * This fragment never uses the pager itself; it only passes it on to the adapter.
     */
    private ViewPager viewPager;
    public void setPosition(int position){
        this.position = position;
    }

    public void setUser(User user) { this.user = user; }

    public void setViewPager(ViewPager viewPager){ this.viewPager = viewPager; }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.goals_fragment, container, false);

        RecyclerView goalsRecyclerView = contextView.findViewById(R.id.recycler_view);
        ProgressBar progressBar = contextView.findViewById(R.id.progress_bar);
        TextView headerTextView = contextView.findViewById(R.id.header);
        TextView subTextTextView = contextView.findViewById(R.id.subtext);

        // A vertical list in normal order.
        goalsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter starts with an empty list, and setGoals below replaces it. The cast needs
        // the host to be an AppCompatActivity; any other activity type throws ClassCastException.
        GoalsRecyclerViewAdapter goalsRecyclerViewAdapter = new GoalsRecyclerViewAdapter(getContext(), new ArrayList<>(), user, (AppCompatActivity)getActivity(), viewPager);

        goalsRecyclerView.setAdapter(goalsRecyclerViewAdapter);

        switch (position){
            case 0:
                // Each string lookup is guarded because getContext() returns null when the
                // fragment is not attached.
                if(getContext() != null) {
                    headerTextView.setText(getContext().getString(R.string.stg));
                }
                if(getContext() != null) {
                    subTextTextView.setText(getContext().getString(R.string.stg_description));
                }
                // The map's values are copied into a new list, so rows follow the map's iteration
                // order. For example, a user with two short-term goals gets a two-row visible
                // list, while a null user or a null or empty map hides the list.
                if(user != null && user.getShortTermGoals() != null && user.getShortTermGoals().size() > 0) {
                    goalsRecyclerViewAdapter.setGoals(new ArrayList<>(user.getShortTermGoals().values()));
                    // notifyDataSetChanged makes the list redraw with the data that was just
                    // replaced.
                    goalsRecyclerViewAdapter.notifyDataSetChanged();
                    // The progress bar is hidden in both branches because the goals are already in
                    // memory.
                    progressBar.setVisibility(View.INVISIBLE);
                    goalsRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    // With no goals, both the list and the progress bar are hidden, leaving only
                    // the header and the description.
                    progressBar.setVisibility(View.INVISIBLE);
                    goalsRecyclerView.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                if(getContext() != null) {
                    headerTextView.setText(getContext().getString(R.string.mtg));
                }
                if(getContext() != null) {
                    subTextTextView.setText(getContext().getString(R.string.mtg_description));
                }
                if(user != null && user.getMediumTermGoals() != null && user.getMediumTermGoals().size() > 0) {
                    goalsRecyclerViewAdapter.setGoals(new ArrayList<>(user.getMediumTermGoals().values()));
                    goalsRecyclerViewAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    goalsRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    progressBar.setVisibility(View.INVISIBLE);
                    goalsRecyclerView.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                if(getContext() != null) {
                    headerTextView.setText(getContext().getString(R.string.ltg));
                }
                if(getContext() != null) {
                    subTextTextView.setText(getContext().getString(R.string.ltg_description));
                }
                if(user != null && user.getLongTermGoals() != null && user.getLongTermGoals().size() > 0) {
                    Log.v("LONG TERMM", "long");
                    goalsRecyclerViewAdapter.setGoals(new ArrayList<>(user.getLongTermGoals().values()));
                    goalsRecyclerViewAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    goalsRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    progressBar.setVisibility(View.INVISIBLE);
                    goalsRecyclerView.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return contextView;
    }
}
