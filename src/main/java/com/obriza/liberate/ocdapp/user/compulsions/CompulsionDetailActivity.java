package com.obriza.liberate.ocdapp.user.compulsions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.CompulsionDetailPagerAdapter;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

/**
 * One compulsion (the "compulsion" extra) in three tabs: suggestions, the compulsion itself and its
 * analysis. It opens on the middle tab. The header shows the compulsion; the detail tab keeps it
 * up to date.
 */
public class CompulsionDetailActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.header)
    TextView headerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        ButterKnife.bind(this);

        Glide.with(this).load(R.drawable.background).into(imageView);
        setSupportActionBar(toolbar);

        Compulsion compulsion = getIntent().getParcelableExtra("compulsion");

        // The action is stored base64 encoded; like the detail tab, a long one is cut to 21
        // characters and "...".
        String action = Utils.base64Decode(compulsion.getAction());
        headerView.setText(action.length() <= 21 ? action : action.substring(0, 21) + "...");

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager.setAdapter(new CompulsionDetailPagerAdapter(getSupportFragmentManager(), compulsion, this));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1);
    }
}
