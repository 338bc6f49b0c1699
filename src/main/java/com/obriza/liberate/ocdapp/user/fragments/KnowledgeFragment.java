/*
 * Builds the knowledge screen. It hides the host activity's side icons and their labels, loads
 * three card images, and makes each of three cards open KnowledgeDetailActivity. The only thing
 * the detail screen receives is a "type" string extra naming the chosen section.
 */
package com.obriza.liberate.ocdapp.user.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.user.activity.KnowledgeDetailActivity;
import com.bumptech.glide.Glide;

public class KnowledgeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.knowledge_fragment, container, false);

        // The icons belong to the activity's layout, not this fragment's, so they are looked up on
        // the activity. The null check skips this while the fragment is detached. INVISIBLE rather
        // than GONE keeps their space in the layout.
        if(getActivity() != null) {
            ImageButton rightButton = getActivity().findViewById(R.id.right_icon);
            ImageButton leftButton = getActivity().findViewById(R.id.left_icon);

            rightButton.setVisibility(View.INVISIBLE);
            leftButton.setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.right_icon_word).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.left_icon_word).setVisibility(View.INVISIBLE);
        }

        ImageView understandImageView = contextView.findViewById(R.id.image_1);
        ImageView selManImage = contextView.findViewById(R.id.image_2);
        ImageView lovanImage = contextView.findViewById(R.id.image_3);

        ConstraintLayout understandCardView = contextView.findViewById(R.id.card_1);
        ConstraintLayout selfHelpCardView = contextView.findViewById(R.id.card_2);
        ConstraintLayout furtherSteps = contextView.findViewById(R.id.card_3);

        // Glide needs a non-null context. Without one, the images keep whatever the layout sets.
        if(getContext() != null) {
            Glide.with(getContext()).load(R.drawable.intro1).into(understandImageView);

            Glide.with(getContext()).load(R.drawable.selfhelp_top).into(selManImage);

            Glide.with(getContext()).load(R.drawable.lovedones_top).into(lovanImage);
        }

        //This is the onclick for cardview about understanding OCD
        understandCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), KnowledgeDetailActivity.class);
                // The values "understanding", "selfHelp" and "furtherSteps" are all that tells the
                // three launches apart.
                intent.putExtra("type", "understanding");
                startActivity(intent);
                // This runs right after startActivity so the new screen slides up while this one
                // stays still.
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        //This is the onclick for cardview about self help
        selfHelpCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), KnowledgeDetailActivity.class);
                // Same launch as the first card, but the extra selects the self help section.
                intent.putExtra("type", "selfHelp");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        //This is the onclick for cardview about further steps
        furtherSteps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), KnowledgeDetailActivity.class);
                // Same launch again, with the extra selecting the further steps section.
                intent.putExtra("type", "furtherSteps");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        return contextView;
    }
}
