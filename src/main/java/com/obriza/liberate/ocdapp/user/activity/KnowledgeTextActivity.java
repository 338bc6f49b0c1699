/*
 * Shows one article of reading material chosen by the launching Intent. Its "type" extra names a
 * topic, which becomes a section index and then a header, a Glide-loaded illustration and an HTML
 * body taken from string resources. The body view follows tapped links because the link movement
 * method is set before the text arrives. A separate "intro" extra chooses the home button's icon
 * and whether closing uses a slide-down exit animation. The button listener and onBackPressed
 * share that choice through the intro field.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.bumptech.glide.Glide;

public class KnowledgeTextActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; all four fields are null before that call.
     */
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.header)
    TextView headerView;
    @BindView(R.id.subtext)
    TextView textView;
    @BindView(R.id.home)
    ImageButton homeButton;

    /**
     * True unless the launching Intent carries an "intro" extra of any value; false selects the
     * close icon and the slide-down exit.
     */
    private boolean intro = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_text_activity);
        // Must follow setContentView so that the bound ids exist in the view tree.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A "type" extra is required, because switching on a null String throws
        // NullPointerException.
        final String type = intent.getStringExtra("type");

        // Without LinkMovementMethod, the anchors produced by Html.fromHtml would render but would
        // not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the presence of the extra is tested, so putExtra("intro", false) still sets intro
        // to false.
        if(intent.hasExtra("intro")){
            intro = false;
            homeButton.setImageDrawable(getDrawable(R.drawable.close_white));
        } else {
            homeButton.setImageDrawable(getDrawable(R.drawable.left_white));
        }

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition override comes right after finish so that the exit uses the
                // no_change/slide_down pair instead of the default animation.
                finish();
                if(!intro){
                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                }
            }
        });

        // Stays -1 for any unrecognised type, which matches no case below, so the views keep
        // whatever the layout supplies. For example, "erp" gives 1, and case 1 then shows the erp
        // header, image and text.
        int sectionIndex = -1;

        // Names are mapped to numbers first and the content switch below is keyed by number, so
        // adding a topic needs an entry in both switches.
        switch(type){
            case "cbt":
                sectionIndex = 0;
                break;
            case "erp":
                sectionIndex = 1;
                break;
            case "fearLadder":
                sectionIndex = 2;
                break;
            case "whatCausesOCD":
                sectionIndex = 3;
                break;
            case "intro":
                sectionIndex = 4;
                break;
            case "worryTime":
                sectionIndex = 5;
                break;
            case "gettingHelp":
                sectionIndex = 6;
                break;
            case "supportGroups":
                sectionIndex = 7;
                break;
            case "goal":
                sectionIndex = 8;
                break;
            case "typesOfOCD":
                sectionIndex = 9;
                break;
            case "medication":
                sectionIndex = 10;
                break;
            case "weekly":
                sectionIndex = 11;
                break;
        }

        switch(sectionIndex){
            case 0:
                // The text resources hold HTML markup, which Html.fromHtml turns into styled spans
                // with clickable links.
                String cbtInfo = KnowledgeTextActivity.this.getResources().getString(R.string.cbt_text);
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.cbt).into(imageView);
                headerView.setText(KnowledgeTextActivity.this.getResources().getString(R.string.cbt));
                textView.setText(Html.fromHtml(cbtInfo));
                break;
            case 1:
                String erpInfo = KnowledgeTextActivity.this.getResources().getString(R.string.erp_text);
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.erp).into(imageView);
                headerView.setText(KnowledgeTextActivity.this.getResources().getString(R.string.erp));
                textView.setText(Html.fromHtml(erpInfo));
                break;
            case 2:
                String fearLadderInfo = KnowledgeTextActivity.this.getResources().getString(R.string.fear_ladder_text);
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.erp).into(imageView);
                // Unlike cases 0 and 1, this header is a literal string rather than a resource.
                headerView.setText("How do you use the Fear Ladder");
                textView.setText(Html.fromHtml(fearLadderInfo));
                break;
            case 3:
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.whydoihaveocd).into(imageView);
                headerView.setText("What causes OCD? What are the theories of OCD?");
                String whatCausesOCDInfo = KnowledgeTextActivity.this.getResources().getString(R.string.what_causes_ocd_text);
                textView.setText(Html.fromHtml(whatCausesOCDInfo));
                break;
            case 4:
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.compulsionsdrawing).into(imageView);
                headerView.setText("What is OCD?");
                String introInfo = KnowledgeTextActivity.this.getResources().getString(R.string.what_is_ocd_text);
                textView.setText(Html.fromHtml(introInfo));
                break;
            case 5:
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.alarm_clock).into(imageView);
                headerView.setText("Scheduling a Worry Time");
                String worryTime = KnowledgeTextActivity.this.getResources().getString(R.string.worry_time_text);
                // Source links are appended as raw anchor markup after the resource text,
                // separated by a line break, so they pass through the same Html.fromHtml call as
                // the body.
                worryTime += "<a href=\"https://www.anxieties.com/102/ocd-what4#.W5JlIpP-jOQ\">anxieties.com</a>" +
                        "<br>" +
                        "<a href=\"https://healthypsych.com/psychology-tools-schedule-worry-time/\">healthypsych.com</a>";
                textView.setText(Html.fromHtml(worryTime));
                break;
            case 6:
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.getting_help).into(imageView);
                headerView.setText("Getting Help");
                String gettingHelp = KnowledgeTextActivity.this.getResources().getString(R.string.getting_help_text);
                textView.setText(Html.fromHtml(gettingHelp));
                break;
            case 7:
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.support_groups).into(imageView);
                headerView.setText("Support Groups");
                String supportGroups = KnowledgeTextActivity.this.getResources().getString(R.string.support_groups_text);
                textView.setText(Html.fromHtml(supportGroups));
                break;
            case 8:
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.clipboard).into(imageView);
                headerView.setText("Setting Goals");
                String setGoals = KnowledgeTextActivity.this.getResources().getString(R.string.goal_text);
                // Same pattern as the worry-time case: anchors are concatenated onto the resource
                // text before parsing.
                setGoals += "<a href=\"https://anxietybc.com/adults/guide-goal-setting\">anxietybc.com</a>" +
                        "<br>" +
                        "<a href=\"https://houstonocdprogram.org/effect-goal-setting-for-2018\">houstonocdprogram.org</a>";
                textView.setText(Html.fromHtml(setGoals));
                break;
            case 9:
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.typesofocd).into(imageView);
                headerView.setText("Types of OCD");
                String types = KnowledgeTextActivity.this.getResources().getString(R.string.types_of_ocd_text);
                textView.setText(Html.fromHtml(types));
                break;
            case 10:
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.medication).into(imageView);
                headerView.setText("Medication");
                String medication = KnowledgeTextActivity.this.getResources().getString(R.string.medication_text);
                textView.setText(Html.fromHtml(medication));
                break;
            case 11:
                // Uses the same illustration as the goal case.
                Glide.with(KnowledgeTextActivity.this).load(R.drawable.clipboard).into(imageView);
                headerView.setText("Your Weekly Report");
                String weekly = KnowledgeTextActivity.this.getResources().getString(R.string.weekly_text);
                textView.setText(Html.fromHtml(weekly));
                break;
        }
    }

    /**
     * When intro is false, finish and the slide-down transition run before super.onBackPressed.
     * When intro is true, only the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if(!intro){
            finish();
            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        }
        super.onBackPressed();
    }
}
