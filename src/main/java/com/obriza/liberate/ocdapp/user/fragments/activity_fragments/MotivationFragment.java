package com.obriza.liberate.ocdapp.user.fragments.activity_fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.Arrays;

/**
 * The motivation page of a postponing exercise: one chooser for the motivation and one for the
 * reward, each with its image. A choice is kept in the default preferences "motivation" /
 * "motivationImageRes" and "reward" / "rewardImageRes" and on the item, as plain text like the
 * other pages' notes; PostponingRitualActivity encodes them when it stores the exercise. The first
 * choice is stored as soon as the page shows, so a value from an earlier exercise is not reused.
 */
public class MotivationFragment extends Fragment {

    // Drawable names of the choices, in the order of the string arrays.
    private static final String[] MOTIVATION_IMAGES = {"lovedones", "goals", "selfhelp", "time"};
    private static final String[] REWARD_IMAGES = {"emoticon", "cute_ghost", "rate", "credit"};

    private PostponingCompulsionItem postponingCompulsionItem;

    public void setPostponingCompulsionItem(PostponingCompulsionItem postponingCompulsionItem) {
        this.postponingCompulsionItem = postponingCompulsionItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (postponingCompulsionItem == null && savedInstanceState != null) {
            postponingCompulsionItem = savedInstanceState.getParcelable("postponingCompulsionItem");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("postponingCompulsionItem", postponingCompulsionItem);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.motivation_fragment, container, false);

        setUpChooser((Spinner) rootView.findViewById(R.id.motivation_spinner), (ImageView) rootView.findViewById(R.id.motivation_image),
                getResources().getStringArray(R.array.frag_motivation_choices), MOTIVATION_IMAGES, false);
        setUpChooser((Spinner) rootView.findViewById(R.id.reward_spinner), (ImageView) rootView.findViewById(R.id.reward_image),
                getResources().getStringArray(R.array.frag_reward_choices), REWARD_IMAGES, true);

        return rootView;
    }

    private void setUpChooser(Spinner spinner, final ImageView imageView, final String[] choices, final String[] images, final boolean reward) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // A choice already on the item (the page was rebuilt) is shown again.
        int current = Arrays.asList(choices).indexOf(reward ? postponingCompulsionItem.getReward() : postponingCompulsionItem.getMotivation());
        if (current > -1) {
            spinner.setSelection(current);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getContext() == null) {
                    return;
                }
                imageView.setImageResource(Utils.getResId(images[position], getContext()));

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                if (reward) {
                    postponingCompulsionItem.setReward(choices[position]);
                    postponingCompulsionItem.setRewardImageRes(images[position]);
                    editor.putString("reward", choices[position]);
                    editor.putString("rewardImageRes", images[position]);
                } else {
                    postponingCompulsionItem.setMotivation(choices[position]);
                    postponingCompulsionItem.setMotivationImageRes(images[position]);
                    editor.putString("motivation", choices[position]);
                    editor.putString("motivationImageRes", images[position]);
                }
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
