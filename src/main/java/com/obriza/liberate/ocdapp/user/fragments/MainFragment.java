/*
 * Shows one of three step screens. The number set by setStep picks both the layout and the
 * drawable loaded into it. The number is saved and restored with the instance state, so a
 * recreated fragment shows the same step.
 */
package com.obriza.liberate.ocdapp.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obriza.liberate.ocdapp.R;
import com.bumptech.glide.Glide;

public class MainFragment extends Fragment {

    /**
     * Step index from 0 to 2. It defaults to 0 for a fragment that never gets a step.
     */
    private int number;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreation skips setStep, so the saved number is restored here, with the current value
        // as the fallback.
        if (savedInstanceState != null) {
            number = savedInstanceState.getInt("number", number);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("number", number);
    }

    public void setStep(int number){
        this.number = number;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Each case inflates its own layout and loads the matching drawable into its view with id
        // image. For example, setStep(1) shows step_2_fragment with step2.
        switch (number){
            case 0:
                View contextView = inflater.inflate(R.layout.step_1_fragment, container, false);

                ImageView im = contextView.findViewById(R.id.image);

                // Glide.with(this) ties the load to this fragment's lifecycle, so the load stops
                // when the fragment is destroyed.
                Glide.with(this).load(R.drawable.step1).into(im);

                return contextView;
            case 1:
                View contextView2 = inflater.inflate(R.layout.step_2_fragment, container, false);

                ImageView im2 = contextView2.findViewById(R.id.image);

                Glide.with(this).load(R.drawable.step2).into(im2);

                return contextView2;
            case 2:
                View contextView3 = inflater.inflate(R.layout.step_3_fragment, container, false);

                ImageView im3 = contextView3.findViewById(R.id.image);

                Glide.with(this).load(R.drawable.step3).into(im3);

                return contextView3;
        }

        // Any number outside 0 to 2 ends here, and the fragment then has no view.
        return null;
    }
}
