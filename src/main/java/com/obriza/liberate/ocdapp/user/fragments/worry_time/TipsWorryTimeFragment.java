package com.obriza.liberate.ocdapp.user.fragments.worry_time;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CustomViewPager;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.WorryTimeTipsPagerAdapter;

/**
 * A tabbed pager of the tips of the given type ("worryTime" or "writing"). setType must be called
 * before the view is created.
 */
public class TipsWorryTimeFragment extends Fragment {

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type", type);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tips_fragment, container, false);
        CustomViewPager viewPager = rootView.findViewById(R.id.view_pager);
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);

        // The pages are nested in this fragment, so they use the child fragment manager.
        viewPager.setAdapter(new WorryTimeTipsPagerAdapter(getChildFragmentManager(), type));
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }
}
