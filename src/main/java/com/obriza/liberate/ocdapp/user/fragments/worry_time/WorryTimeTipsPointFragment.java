/*
 * Fills one tip page from resources that must line up: position indexes the title array and the
 * text array, and picks the number image through Utils. The position comes from setPosition and
 * survives recreation through the instance-state bundle under "position".
 */
package com.obriza.liberate.ocdapp.user.fragments.worry_time;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

/**
 * Shows one worry-time tip page: a title, its text and a number image, all picked by position
 * (0 to 5).
 */
public class WorryTimeTipsPointFragment extends Fragment {

    /**
     * Zero-based index into both string arrays; it must be below their length, or onCreateView
     * throws ArrayIndexOutOfBoundsException.
     */
    private int position = 0;

    /**
     * Call before the view is created; otherwise position stays 0.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A recreated fragment is built without setPosition being called, so the saved
            // position is restored here before onCreateView reads it.
            position = savedInstanceState.getInt("position", position);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.points_fragment, container, false);

        TextView header = view.findViewById(R.id.header);
        TextView subText = view.findViewById(R.id.subtext);

        // Example: position 2 shows the third title and the third text, so both arrays must list
        // the tips in the same order.
        header.setText(getResources().getStringArray(R.array.frag_worry_time_tip_titles)[position]);
        subText.setText(getResources().getStringArray(R.array.frag_worry_time_tip_texts)[position]);

        ImageView image = view.findViewById(R.id.number_image);

        // getContext() is null while detached, so the image load is skipped then.
        if (getContext() != null) {
            Glide.with(getContext()).load(Utils.getDrawableNumberFromPosition(position, getContext())).into(image);
        }

        return view;
    }
}
