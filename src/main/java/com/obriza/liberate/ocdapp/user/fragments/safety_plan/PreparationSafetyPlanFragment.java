/*
 * Shows the user's support members and warning signs as two vertical lists, each with an
 * empty-state text, plus buttons to add either kind or to open the support members screen. All of
 * this is done by one shared runnable. It is started on a new background thread from onCreateView,
 * and from setUser once the view exists. The runnable looks views up on that thread and posts
 * every layout manager, adapter and visibility change to the activity's UI thread. The user and
 * rootView fields are shared by both entry points. The runnable does nothing while user is null,
 * so whichever of onCreateView and setUser comes second produces the filled-in screen. Each pass
 * rebuilds the adapters and reattaches the listeners.
 */
package com.obriza.liberate.ocdapp.user.fragments.safety_plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.SupportMember;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.AddActivity;
import com.obriza.liberate.ocdapp.user.activity.AddSupportMemberActivity;
import com.obriza.liberate.ocdapp.user.activity.SupportMembersActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.SupportMembersRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.WarningSignsRecyclerViewAdapter;

import java.util.ArrayList;

public class PreparationSafetyPlanFragment extends Fragment
{
    /**
     * Null until setUser is called; while null every run of the runnable returns without touching
     * the view.
     */
    private User user;
    /**
     * Assigned in onCreateView; setUser checks it to decide whether a view exists to refresh.
     */
    private View rootView;

    /**
     * Runs off the UI thread: view lookups and listener setup happen here, while each change that
     * alters what is displayed is wrapped in runOnUiThread.
     */
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // If onCreateView runs before setUser, this first pass renders nothing, and the later
            // setUser call starts a second pass that fills the lists.
            if (user != null)//Null check
            {
                //Initialize things
                final RecyclerView supportMembersRecyclerView = (RecyclerView) rootView.findViewById(R.id.support_members_recycler_view);
                final ImageButton addSupportMemberButton = (ImageButton)rootView.findViewById(R.id.add_support_member);
                final TextView emptyTextViewSupportMember = (TextView)rootView.findViewById(R.id.empty_text_view_support_member);
                final TextView emptyTextViewWarningSigns = (TextView)rootView.findViewById(R.id.empty_text_view_warning_signs);
                final RecyclerView warningSignsRecyclerView = (RecyclerView)rootView.findViewById(R.id.warning_signs_recycler_view);
                final ImageButton addWarningSignButton = (ImageButton)rootView.findViewById(R.id.add_warning_sign);
                final Button supportMembersButton = (Button)rootView.findViewById(R.id.support_members_button);

                if (getActivity() != null)
                {
                    // Posted before the adapter posts below; posts to the main thread from one
                    // worker run in order, so the layout managers are set before any adapter is
                    // attached.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Set the layout managers
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            supportMembersRecyclerView.setLayoutManager(linearLayoutManager);

                            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            warningSignsRecyclerView.setLayoutManager(linearLayoutManager2);
                        }
                    });
                }

                // The activity is captured once and reused for all later posts; a detached
                // fragment stops here, after the layout manager post may already be queued.
                final FragmentActivity activity = getActivity();
                if (activity == null) return;

                supportMembersButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getContext(), SupportMembersActivity.class);
                        startActivity(intent);
                    }
                });

                // A null or empty support member map goes to the else branch and shows the empty
                // text.
                if (user.getSupportMembers() != null && user.getSupportMembers().size() > 0)
                {
                    final ArrayList<SupportMember> supportMemberArrayList = new ArrayList<>();
                    //Create a copy for the recycler adapter
                    ArrayList<SupportMember> allSupportMembers = new ArrayList<>(user.getSupportMembers().values());
                    for (SupportMember supportMember:allSupportMembers)
                    {
                        // Only members with degree 2 or less are listed; for degrees 1, 2 and 3
                        // the list gets two entries.
                        if (supportMember.getDegree() <= 2)
                        {
                            supportMemberArrayList.add(supportMember);
                        }
                    }
                    //Make sure it's on the UI thread
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Checked again here because the map can be non-empty while every
                            // member has a degree above 2, which leaves the filtered list empty.
                            if (supportMemberArrayList.size() > 0)
                            {
                                // The cast is evaluated on the UI thread when the post runs, using
                                // whatever activity the fragment has at that moment.
                                SupportMembersRecyclerViewAdapter adapter = new SupportMembersRecyclerViewAdapter(getContext(), supportMemberArrayList, user, (AppCompatActivity)getActivity());
                                supportMembersRecyclerView.setAdapter(adapter);
                                supportMembersRecyclerView.setVisibility(View.VISIBLE);
                                emptyTextViewSupportMember.setVisibility(View.GONE);
                            }
                            else
                            {
                                emptyTextViewSupportMember.setVisibility(View.VISIBLE);
                                supportMembersRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                else
                {
                    //Make sure it's on the UI thread
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            emptyTextViewSupportMember.setVisibility(View.VISIBLE);
                            supportMembersRecyclerView.setVisibility(View.GONE);
                        }
                    });
                }

                // Opens the add-support-member screen with the slide-up entry animation.
                addSupportMemberButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getContext(), AddSupportMemberActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    }
                });

                //Now check for the warning signs
                if (user.getSafetyPlan().getWarningSigns() != null && user.getSafetyPlan().getWarningSigns().size() > 0)
                {
                    //Wrapped in run to make sure it happens on the ui thread
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            warningSignsRecyclerView.setVisibility(View.VISIBLE);
                            emptyTextViewWarningSigns.setVisibility(View.GONE);
                            //Create the adapter
                            WarningSignsRecyclerViewAdapter adapter = new WarningSignsRecyclerViewAdapter(getContext(), user.getSafetyPlan().getWarningSigns(), user, (AppCompatActivity)getActivity());
                            warningSignsRecyclerView.setAdapter(adapter);
                        }
                    });
                }
                else
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A null or empty warning sign collection hides the list and shows the
                            // empty text.
                            warningSignsRecyclerView.setVisibility(View.GONE);
                            emptyTextViewWarningSigns.setVisibility(View.VISIBLE);
                        }
                    });
                }

                //Add the click listener for the add button
                addWarningSignButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Starts the shared AddActivity with type "warningSigns" as its only
                        // extra.
                        Intent intent = new Intent(getContext(), AddActivity.class);
                        intent.putExtra("type","warningSigns");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    }
                });
            }
        }
    };

    /**
     * Stores the user and, when the view already exists, starts a fresh pass; before onCreateView,
     * the pass started there picks up the stored user.
     */
    public void setUser(User user)
    {
        this.user = user;
        if (rootView != null)
        {
            //Create a new thread to do the updating in
            new Thread(runnable).start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        //Set up the view
        rootView = inflater.inflate(R.layout.preparation_safety_plan_fragment, container, false);

        //Call update on the UI
        new Thread(runnable).start();

        //Return the view
        return rootView;
    }
}
