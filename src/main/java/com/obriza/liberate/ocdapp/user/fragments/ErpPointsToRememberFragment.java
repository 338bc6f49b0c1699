/*
 * Hosts the exposure points as swipeable tabs. An ErpPagerAdapter fills a CustomViewPager, and the
 * TabLayout takes its tabs from that pager.
 */
package com.obriza.liberate.ocdapp.user.fragments;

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
import com.obriza.liberate.ocdapp.user.adapters.viewpager.ErpPagerAdapter;

public class ErpPointsToRememberFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.erp_exposure_fragment, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        CustomViewPager viewPager = view.findViewById(R.id.view_pager);

        // The child fragment manager is used because the pages live inside this fragment, so their
        // lifecycle follows this fragment's.
        ErpPagerAdapter pagerAdapter = new ErpPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // Links tabs and pages both ways: picking a tab moves the pager, and swiping changes the
        // selected tab.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }
}
