/*
 * Shows a tabbed pager of worry-time tips, chosen by a type string that the host sets and that is
 * kept across recreation through the saved instance state. Only the "postponing" type gets an
 * adapter and linked tabs; any other type leaves the pager and tabs empty.
 */
package com.obriza.liberate.ocdapp.user.fragments.recording_fragments;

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
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.WorryTimeTipsPagerAdapter;

public class TipsFragment extends Fragment {

    private ExposureInstance exposureInstance;
    private FearLadderStep fearLadderStep;
    private String type;

    public void setExposureInstance(ExposureInstance exposureInstance) {
        this.exposureInstance = exposureInstance;
    }

    public void setFearLadderStep(FearLadderStep fearLadderStep) {
        this.fearLadderStep = fearLadderStep;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TipsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value is the default, so if the key is absent, whatever setType
            // stored is kept.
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
        // type must be non-null here, because switching on a null String throws
        // NullPointerException.
        switch (type) {
            case "postponing":
                // The child fragment manager is used because the tip pages are fragments nested
                // inside this one. setupWithViewPager runs after setAdapter so that the tabs are
                // built from the adapter's pages.
                viewPager.setAdapter(new WorryTimeTipsPagerAdapter(getChildFragmentManager(), "postponing"));
                tabLayout.setupWithViewPager(viewPager);
                break;
        }

        return rootView;
    }
}
