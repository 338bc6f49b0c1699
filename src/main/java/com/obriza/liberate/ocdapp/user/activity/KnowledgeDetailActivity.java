/*
 * Shows one of three topic pages, chosen by the intent extra "type": "understanding", "selfHelp"
 * or "furtherSteps". Every page shares one layout with a header, a top image and four cards; the
 * switch fills in the header, images and card labels and gives each card a click that opens
 * another screen. Most cards start KnowledgeTextActivity with their own "type" key, while the
 * first "understanding" card opens UnderstandingOCDActivity instead. Both the close button and
 * back finish the page with a slide-down animation.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.user.UnderstandingOCDActivity;
import com.bumptech.glide.Glide;

public class KnowledgeDetailActivity extends AppCompatActivity {

    /**
     * All view fields are bound by ButterKnife.bind in onCreate from knowledge_detail_activity.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.close)
    ImageButton closeButton;
    @BindView(R.id.header)
    TextView headerView;
    /**
     * The page's top image; imageView1 to imageView4 belong to cards 1 to 4.
     */
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.image_1)
    ImageView imageView1;
    @BindView(R.id.image_2)
    ImageView imageView2;
    @BindView(R.id.image_3)
    ImageView imageView3;
    @BindView(R.id.image_4)
    ImageView imageView4;
    @BindView(R.id.text_1)
    TextView textView1;
    @BindView(R.id.text_2)
    TextView textView2;
    @BindView(R.id.text_3)
    TextView textView3;
    @BindView(R.id.text_4)
    TextView textView4;
    /**
     * card_1 to card_4 are the click targets; their labels are text_1 to text_4 and their images
     * image_1 to image_4.
     */
    @BindView(R.id.card_1)
    ConstraintLayout constraintLayout1;
    @BindView(R.id.card_2)
    ConstraintLayout constraintLayout2;
    @BindView(R.id.card_3)
    ConstraintLayout constraintLayout3;
    @BindView(R.id.card_4)
    ConstraintLayout constraintLayout4;
    /**
     * The container of the first card; only the "furtherSteps" page hides it.
     */
    @BindView(R.id.card_view_1)
    CardView cardView1;
    /**
     * The full-screen background, loaded the same way on every page.
     */
    @BindView(R.id.image)
    ImageView image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_detail_activity);
        ButterKnife.bind(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // no_change applies to the screen underneath and slide_down to this one as it
                // leaves; it must come right after finish.
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        // Any value other than the three cases matches nothing, leaving layout defaults and no
        // card clicks.
        String type = getIntent().getStringExtra("type");

        // The background is loaded before the switch, so it appears for every type, including
        // unmatched ones.
        Glide.with(this).load(R.drawable.background).into(image);

        // Cases are matched with String.equals, so spelling and case must match exactly:
        // "SelfHelp" matches no case.
        switch (type) {
            case "understanding":
                headerView.setText(getString(R.string.understanding_your_ocd));
                // Glide loads each drawable asynchronously into its ImageView.
                Glide.with(this).load(R.drawable.intro1).into(imageView);
                Glide.with(this).load(R.drawable.understanding).into(imageView1);
                Glide.with(this).load(R.drawable.compulsionsdrawing).into(imageView2);
                Glide.with(this).load(R.drawable.typesofocd).into(imageView3);
                Glide.with(this).load(R.drawable.whydoihaveocd).into(imageView4);

                textView1.setText(getString(R.string.introduction));
                textView2.setText(getString(R.string.understanding));
                textView3.setText(getString(R.string.types_of_ocd));
                textView4.setText(getString(R.string.why_do_i_have_ocd));

                // Card 1 here is the only card on any page that opens UnderstandingOCDActivity
                // rather than KnowledgeTextActivity.
                constraintLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, UnderstandingOCDActivity.class);
                        // Passes initial as false to UnderstandingOCDActivity.
                        intent.putExtra("initial", false);
                        startActivity(intent);
                    }
                });

                constraintLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        // Each card sends a distinct "type" key, and KnowledgeTextActivity
                        // receives only that key.
                        intent.putExtra("type", "intro");
                        startActivity(intent);
                    }
                });

                constraintLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "typesOfOCD");
                        startActivity(intent);
                    }
                });

                constraintLayout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "whatCausesOCD");
                        startActivity(intent);
                    }
                });

                break;

            case "selfHelp":
                headerView.setText(getString(R.string.self_help));
                Glide.with(this).load(R.drawable.selfhelp).into(imageView);
                Glide.with(this).load(R.drawable.cbt).into(imageView1);
                Glide.with(this).load(R.drawable.erp).into(imageView2);
                Glide.with(this).load(R.drawable.alarm_clock).into(imageView3);
                Glide.with(this).load(R.drawable.clipboard).into(imageView4);

                textView1.setText(getString(R.string.cbt));
                textView2.setText(getString(R.string.erp));
                textView3.setText(getString(R.string.setting_worry_time));
                textView4.setText(getString(R.string.goals));

                // On this page all four cards open KnowledgeTextActivity, with the keys cbt, erp,
                // worryTime and goal in order.
                constraintLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "cbt");
                        startActivity(intent);
                    }
                });

                constraintLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "erp");
                        startActivity(intent);
                    }
                });

                constraintLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "worryTime");
                        startActivity(intent);
                    }
                });

                constraintLayout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "goal");
                        startActivity(intent);
                    }
                });

                break;

            case "furtherSteps":
                // This page has three cards: card 1 is hidden, so imageView1, textView1 and
                // constraintLayout1 are left at their defaults with no listener.
                cardView1.setVisibility(View.GONE);
                headerView.setText(getString(R.string.further_steps));
                Glide.with(this).load(R.drawable.lovedones).into(imageView);
                // Images and labels start at card 2, keeping the same card-to-slot mapping as the
                // other pages.
                Glide.with(this).load(R.drawable.medication).into(imageView2);
                Glide.with(this).load(R.drawable.support_groups).into(imageView3);
                Glide.with(this).load(R.drawable.getting_help).into(imageView4);

                textView2.setText(getString(R.string.medication));
                textView3.setText(getString(R.string.support_groups));
                textView4.setText(getString(R.string.getting_help));

                // The keys medication, supportGroups and gettingHelp go with cards 2 to 4 in that
                // order.
                constraintLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "medication");
                        startActivity(intent);
                    }
                });

                constraintLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "supportGroups");
                        startActivity(intent);
                    }
                });

                constraintLayout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(KnowledgeDetailActivity.this, KnowledgeTextActivity.class);
                        intent.putExtra("type", "gettingHelp");
                        startActivity(intent);
                    }
                });

                break;
        }
    }

    /**
     * finish and the slide-down transition come before super, so back closes the page with the
     * same animation as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
