/*
 * Shows one numbered exposure tip. The position set by the caller picks a header and body pair
 * from Utils and a number image. The position is saved and restored with the instance state, and
 * setPosition must run before the view is built because onCreateView reads it once.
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
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.Map;

public class ErpPointFragment extends Fragment {

    /**
     * Index of the tip. It starts at 0, so a fragment never given a position shows the first tip.
     */
    private int position = 0;

    public void setPosition(int position){
        this. position = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment does not get setPosition again, so the saved index is read back
        // here. The current value is the fallback when the key is missing.
        if (savedInstanceState != null) {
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
        View contextView = inflater.inflate(R.layout.points_fragment, container, false);

        TextView header = contextView.findViewById(R.id.header);
        TextView subText = contextView.findViewById(R.id.subtext);
        // Only the first entry of the returned map is used: the key becomes the header and the
        // value the body. An empty map makes next() throw NoSuchElementException.
        Map.Entry<String, String> tip = Utils.getErpPointToRemember(position, getContext()).entrySet().iterator().next();

        header.setText(tip.getKey());
        subText.setText(tip.getValue());

        ImageView numberImage = contextView.findViewById(R.id.number_image);

        // Glide needs a non-null context. When the fragment is detached the image load is skipped.
        if(getContext() != null) {
            Glide.with(getContext()).load(Utils.getDrawableNumberFromPosition(position, getContext())).into(numberImage);
        }

        return contextView;
    }
}
