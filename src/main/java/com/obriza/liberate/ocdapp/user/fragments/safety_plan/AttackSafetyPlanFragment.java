/*
 * Renders two lists from the user's safety plan and lets the user add to either. setUser and
 * onCreateView each check whether the other has already happened, so update runs as soon as both
 * the user and the root view exist. It also runs again on every later setUser call. update
 * rebuilds both sections from scratch each time. Coping strategies become one numbered text block.
 * Motivation entries go into a RecyclerView whose adapter gets the live list, the host activity
 * and the user.
 */
package com.obriza.liberate.ocdapp.user.fragments.safety_plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.AddActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.MotivationRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

/**
 * Shows what helps during an attack: the safety plan's coping strategies and motivation, each with
 * an add button that opens AddActivity for that list. The display is built once both setUser and
 * onCreateView have run, whichever comes last.
 */
public class AttackSafetyPlanFragment extends Fragment
{
    private User user;
    /**
     * Set in onCreateView; update finds its views through it, so together with user it decides
     * when update may run.
     */
    private View rootView;

    public void setUser(User user)
    {
        this.user = user;
        // Before the view exists, the update is left to onCreateView.
        if (rootView != null)
        {
            update();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.attack_safety_plan_fragment, container, false);

        Button addCopingStrategyButton = (Button) rootView.findViewById(R.id.add_coping_strategy);
        Button addMotivationButton = (Button) rootView.findViewById(R.id.add_motivation);

        addCopingStrategyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startAddActivity("copingStrategies");
            }
        });

        addMotivationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startAddActivity("motivation");
            }
        });

        // Covers the order where setUser ran before the view was created.
        if (user != null)
        {
            update();
        }

        return rootView;
    }

    /**
     * The type extra tells AddActivity which safety-plan list the new entry goes into.
     */
    private void startAddActivity(String type)
    {
        Intent intent = new Intent(getContext(), AddActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        // getActivity() is null while detached; then the transition is skipped and the activity
        // start still goes ahead.
        if (getActivity() != null)
        {
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }
    }

    /**
     * Looks up its views on every call, so it depends only on rootView and user being set.
     */
    private void update()
    {
        TextView copingStrategiesView = (TextView) rootView.findViewById(R.id.coping_strategies_text);
        TextView emptyTextViewCopingStrategies = (TextView) rootView.findViewById(R.id.empty_text_view_coping_strategies);
        RecyclerView motivationRecyclerView = (RecyclerView) rootView.findViewById(R.id.motivation_recycler_view);
        TextView emptyTextViewMotivation = (TextView) rootView.findViewById(R.id.empty_text_view_motivation);

        // Coping strategies are stored base64-encoded; they are listed one per line.
        ArrayList<String> copingStrategies = user.getSafetyPlan().getCopingStrategies();
        if (copingStrategies.size() > 0)
        {
            StringBuilder text = new StringBuilder();
            // Example: two entries decoding to Walk and Call a friend give "1. Walk\n2. Call a
            // friend"; the newline is added before every entry but the first, so no trailing line
            // break.
            for (int i = 0; i < copingStrategies.size(); i++)
            {
                if (i > 0)
                {
                    text.append("\n");
                }
                text.append(i + 1).append(". ").append(Utils.base64Decode(copingStrategies.get(i)));
            }
            copingStrategiesView.setText(text.toString());
            copingStrategiesView.setVisibility(View.VISIBLE);
            emptyTextViewCopingStrategies.setVisibility(View.GONE);
        }
        else
        {
            copingStrategiesView.setVisibility(View.GONE);
            emptyTextViewCopingStrategies.setVisibility(View.VISIBLE);
        }

        // An empty motivation list hides the RecyclerView and shows the empty text instead.
        if (user.getSafetyPlan().getMotivation().size() > 0)
        {
            motivationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // The cast requires the host to be an AppCompatActivity; a new layout manager and
            // adapter are set on every update.
            motivationRecyclerView.setAdapter(new MotivationRecyclerViewAdapter(getContext(), user.getSafetyPlan().getMotivation(), (AppCompatActivity) getActivity(), user));
            motivationRecyclerView.setVisibility(View.VISIBLE);
            emptyTextViewMotivation.setVisibility(View.GONE);
        }
        else
        {
            motivationRecyclerView.setVisibility(View.GONE);
            emptyTextViewMotivation.setVisibility(View.VISIBLE);
        }
    }
}
