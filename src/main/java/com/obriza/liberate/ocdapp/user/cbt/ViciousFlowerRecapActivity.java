/*
 * Shows a vicious flower as tappable petals around a centre, and can save it to the signed-in
 * user's record. onCreate reads the ViciousFlower from the intent extra and binds the views. It
 * gives each petal and the centre a click listener that opens the same detail dialog layout, with
 * that part's header and decoded text. After layout it measures the centre and the
 * attention-biases petal and inserts a DrawView that strokes a curve between them. The finish
 * button reads the user node once, adds the flower and a matching CBTInstance to the CBT object,
 * and writes the whole CBT back before closing; the "initial" extra hides that button instead.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CBT;
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ViciousFlowerRecapActivity extends AppCompatActivity {
    
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.attention_biases_petal)
    TextView attentionBiasesView;
    @BindView(R.id.mood_changes_petal)
    TextView moodChangesView;
    @BindView(R.id.neutralising_actions_petal)
    TextView neutralisingActionsView;
    @BindView(R.id.safety_strategies_petal)
    TextView safetyStrategiesView;
    @BindView(R.id.intrusive_thoughts_petal)
    TextView intrusiveThoughtsView;
    @BindView(R.id.appraisal_center)
    TextView appraisalCenterView;
    @BindView(R.id.assumptions_petal)
    TextView assumptionsView;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.finish_button)
    Button finishButton;
    
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.vicious_flower_activity);
        // Must follow setContentView, because binding looks up the ids in the content just set;
        // every bound field is null until this runs.
        ButterKnife.bind(this);
        // Every listener below captures this one final instance; the dialogs only read it, while
        // the save path sets its time and name before writing it.
        final ViciousFlower viciousFlower = getIntent().getParcelableExtra("viciousFlower");
        
        // Declared here but filled only inside the post runnable further down; read any earlier,
        // it holds the zeros of a new array.
        final int[] appraisalCoordinates = new int[2];
        
        // Each tap builds a new Dialog from the shared detail layout; the seven petal and centre
        // listeners differ only in the header string and in the getter whose text is decoded.
        assumptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog pleasureDialog
                        = new Dialog(ViciousFlowerRecapActivity.this);
                pleasureDialog.requestWindowFeature(1);
                // Setting the background on the dialog's window gives the dialog the
                // curved_dialog_background shape.
                pleasureDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                // Inflated with a null parent because setContentView attaches it to the dialog
                // afterwards; the root's layout_ attributes are therefore not applied as params
                // here.
                View dialogView = LayoutInflater.from(ViciousFlowerRecapActivity.this).inflate(R.layout.vicious_flower_detail_dialog, null);
                pleasureDialog.setContentView(dialogView);
                
                TextView header = dialogView.findViewById(R.id.header);
                TextView subtext = dialogView.findViewById(R.id.subtext);
                header.setText(getResources().getString(R.string.previous_assumptions));
                // The stored text is base64-encoded, so it goes through Utils.base64Decode before
                // display.
                subtext.setText(Utils.base64Decode(viciousFlower.getAssumptions()));
                
                Button doneButton = dialogView.findViewById(R.id.done_button);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Done only dismisses; nothing typed or changed in the dialog is written
                        // back.
                        pleasureDialog.dismiss();
                    }
                });
                
                pleasureDialog.show();
            }
        });
    
        appraisalCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog pleasureDialog
                        = new Dialog(ViciousFlowerRecapActivity.this);
                pleasureDialog.requestWindowFeature(1);
                pleasureDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                View dialogView = LayoutInflater.from(ViciousFlowerRecapActivity.this).inflate(R.layout.vicious_flower_detail_dialog, null);
                pleasureDialog.setContentView(dialogView);
                
                TextView header = dialogView.findViewById(R.id.header);
                TextView subtext = dialogView.findViewById(R.id.subtext);
                header.setText(getResources().getString(R.string.appraisals_of_intrusions));
                // The centre shows the interpretations field under the appraisals header.
                subtext.setText(Utils.base64Decode(viciousFlower.getInterpretations()));
                
                Button doneButton = dialogView.findViewById(R.id.done_button);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pleasureDialog.dismiss();
                    }
                });
                
                pleasureDialog.show();
            }
        });
    
        intrusiveThoughtsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog pleasureDialog
                        = new Dialog(ViciousFlowerRecapActivity.this);
                pleasureDialog.requestWindowFeature(1);
                pleasureDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                View dialogView = LayoutInflater.from(ViciousFlowerRecapActivity.this).inflate(R.layout.vicious_flower_detail_dialog, null);
                pleasureDialog.setContentView(dialogView);
                
                TextView header = dialogView.findViewById(R.id.header);
                TextView subtext = dialogView.findViewById(R.id.subtext);
                header.setText(getResources().getString(R.string.intrusive_thoughts));
                subtext.setText(Utils.base64Decode(viciousFlower.getIntrusiveThought()));
                
                Button doneButton = dialogView.findViewById(R.id.done_button);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pleasureDialog.dismiss();
                    }
                });
                
                pleasureDialog.show();
            }
        });
    
        safetyStrategiesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog pleasureDialog
                        = new Dialog(ViciousFlowerRecapActivity.this);
                pleasureDialog.requestWindowFeature(1);
                pleasureDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                View dialogView = LayoutInflater.from(ViciousFlowerRecapActivity.this).inflate(R.layout.vicious_flower_detail_dialog, null);
                pleasureDialog.setContentView(dialogView);
                
                TextView header = dialogView.findViewById(R.id.header);
                TextView subtext = dialogView.findViewById(R.id.subtext);
                header.setText(getResources().getString(R.string.safety_strategies));
                subtext.setText(Utils.base64Decode(viciousFlower.getSafetyStrategies()));
                
                Button doneButton = dialogView.findViewById(R.id.done_button);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pleasureDialog.dismiss();
                    }
                });
                
                pleasureDialog.show();
            }
        });
    
        neutralisingActionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog pleasureDialog
                        = new Dialog(ViciousFlowerRecapActivity.this);
                pleasureDialog.requestWindowFeature(1);
                pleasureDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                View dialogView = LayoutInflater.from(ViciousFlowerRecapActivity.this).inflate(R.layout.vicious_flower_detail_dialog, null);
                pleasureDialog.setContentView(dialogView);
                
                TextView header = dialogView.findViewById(R.id.header);
                TextView subtext = dialogView.findViewById(R.id.subtext);
                header.setText(getResources().getString(R.string.neutralising_actions));
                subtext.setText(Utils.base64Decode(viciousFlower.getNeutralisingActions()));
                
                Button doneButton = dialogView.findViewById(R.id.done_button);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pleasureDialog.dismiss();
                    }
                });
                
                pleasureDialog.show();
            }
        });
    
        moodChangesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog pleasureDialog
                        = new Dialog(ViciousFlowerRecapActivity.this);
                pleasureDialog.requestWindowFeature(1);
                pleasureDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                View dialogView = LayoutInflater.from(ViciousFlowerRecapActivity.this).inflate(R.layout.vicious_flower_detail_dialog, null);
                pleasureDialog.setContentView(dialogView);
                
                TextView header = dialogView.findViewById(R.id.header);
                TextView subtext = dialogView.findViewById(R.id.subtext);
                header.setText(getResources().getString(R.string.mood_changes));
                // The mood changes petal reads getEmotionalResponse.
                subtext.setText(Utils.base64Decode(viciousFlower.getEmotionalResponse()));
                
                Button doneButton = dialogView.findViewById(R.id.done_button);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pleasureDialog.dismiss();
                    }
                });
                
                pleasureDialog.show();
            }
        });
        
        // Filled in the same runnable as appraisalCoordinates; both receive screen positions of
        // the views' top-left corners.
        final int[] attentionCoordinates = new int[2];
        // Both positions exist only once the views are laid out, so the curve is added after layout.
        coordinatorLayout.post(new Runnable() {
            @Override
            public void run() {
                // getLocationOnScreen gives top-left corners, so the curve runs corner to corner,
                // not centre to centre. Example: centre at screen (300, 900), petal at (120, 500)
                // and layout at (0, 200) give a start of (300, 700) and an end of (120, 300).
                appraisalCenterView.getLocationOnScreen(appraisalCoordinates);
                attentionBiasesView.getLocationOnScreen(attentionCoordinates);
                int[] layoutCoordinates = new int[2];
                coordinatorLayout.getLocationOnScreen(layoutCoordinates);
                // Arguments are start x, start y, end x, end y, in that order, relative to the layout.
                DrawView dv = new DrawView(ViciousFlowerRecapActivity.this, appraisalCoordinates[0] - layoutCoordinates[0], appraisalCoordinates[1] - layoutCoordinates[1], attentionCoordinates[0] - layoutCoordinates[0], attentionCoordinates[1] - layoutCoordinates[1]);
                // MATCH_PARENT makes the view's canvas span the whole layout, so layout-relative
                // coordinates land where they were measured.
                dv.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Index 0 puts the curve first in the child order, so views later in that order
                // draw over it.
                coordinatorLayout.addView(dv, 0);
                Log.v("ADDED", "yeah");
                coordinatorLayout.requestLayout();
                coordinatorLayout.invalidate();
            }
        });
    
        // Glide loads the background drawable into imageView and sets it once the image is ready.
        Glide
            .with(this)
            .load(R.drawable.background)
            .into(imageView);
        
        attentionBiasesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog pleasureDialog
                        = new Dialog(ViciousFlowerRecapActivity.this);
                pleasureDialog.requestWindowFeature(1);
                pleasureDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                View dialogView = LayoutInflater.from(ViciousFlowerRecapActivity.this).inflate(R.layout.vicious_flower_detail_dialog, null);
                pleasureDialog.setContentView(dialogView);
                
                TextView header = dialogView.findViewById(R.id.header);
                TextView subtext = dialogView.findViewById(R.id.subtext);
                header.setText(getString(R.string.attention_biases));
                subtext.setText(Utils.base64Decode(viciousFlower.getAttentionBiases()));
                
                Button doneButton = dialogView.findViewById(R.id.done_button);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pleasureDialog.dismiss();
                    }
                });
                
                pleasureDialog.show();
            }
        });
    
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is users/<uid> of the current Firebase user, so a signed-in user is
                // needed when the button is tapped.
                final DatabaseReference ref
                        = FirebaseDatabase
                        .getInstance()
                        .getReference()
                        .child("users")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                // A single-value listener fires once with the current user node and is then
                // removed, so later changes to the node do not trigger another save.
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // If the user node is missing, nothing is saved and the activity stays
                        // open without a message.
                        if (dataSnapshot.exists()) {
                            // The CBT is rebuilt from the snapshot through FirebaseUtils, edited
                            // in memory, and then written back whole, so the write replaces the
                            // entire cbt node with this copy.
                            CBT cbt = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot).getCbt();
                            viciousFlower.setTime(System.currentTimeMillis());
                            // Numbering counts the flowers already saved. With 2 saved, the new
                            // one gets the flower_space string plus " 3". The count is taken
                            // before the put on the next line.
                            viciousFlower.setName(getString(R.string.flower_space) + " " + (cbt.getViciousFlowers().size() + 1));
                            // Entries are keyed by uniqueId, so a flower whose id is already
                            // present replaces that entry instead of adding one.
                            cbt.getViciousFlowers().put(viciousFlower.getUniqueId(), viciousFlower);
                            // The instance records the flower id, the type tag "viciousFlower",
                            // the timestamp just set and the linked obsession uid.
                            cbt.addCbtInstance(new CBTInstance(viciousFlower.getUniqueId(), "viciousFlower", viciousFlower.getTime(), viciousFlower.getObsessionUid()));
                            ref.child("cbt").setValue(cbt);
                            finish();
                            // Called right after finish, so it sets the animation for this close:
                            // no_change for the screen that appears and slide_down for this one.
                            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                        }
                    }
    
                    // A failed read saves nothing: the error message is shown, and the button
                    // can be tapped again.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(ViciousFlowerRecapActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Opened from the thought history only to view a saved flower: no finish, and home closes.
        if (getIntent().hasExtra("initial")) {
            // Without the extra, homeButton gets no listener in this class.
            finishButton.setVisibility(View.GONE);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
    
    /**
     * Strokes one curve from (x1, y1) to (x2, y2) in its own coordinate space; it draws only what
     * the coordinate constructor was given and measures nothing itself.
     */
    public class DrawView extends View {
        /**
         * Pixel coordinates relative to the coordinator layout, as the caller computes them; the
         * constructor takes them in x1, y1, x2, y2 order.
         */
        private int x1, x2, y1, y2;
        
        /**
         * Used in onDraw to resolve the stroke colour; only the coordinate constructor sets it.
         */
        private Context context;
        
        public DrawView(Context context, int x1, int y1, int x2, int y2) {
            super(context);
            this.x1 = x1;
            this.x2 = x2;
            this.y1 = y1;
            this.y2 = y2;
            
            this.context = context;
        }
        
        public DrawView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        
        public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            
        }
        
        @Override
        public void onDraw(Canvas canvas) {
            
            // Paint and Path are rebuilt on every draw; the stroke is outline-only, anti-aliased,
            // 1 px wide and colorPrimary.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            
            Path path = new Path();
            
            // The midpoint uses integer division, which truncates toward zero: x1 = 0 and x2 = 5
            // give x = 2.
            int x = x1 + ((x2 - x1) / 2);
            int y = y1 + ((y2 - y1) / 2);
            
            path.moveTo(x1, y1);
            
            // The deltas from the start to the midpoint point in the same direction as the whole
            // line.
            float deltaY = y - y1;
            float deltaX = x - x1;
            
            // Control point sits just off the midpoint, perpendicular to the line
            double angle = (Math.atan2(deltaY, deltaX) * 180 / Math.PI) - 90;
            // Converting back to radians makes the two steps together equal atan2 minus pi/2.
            angle = Math.toRadians(angle);
            
            // A radius of 2 px keeps the bend tiny. Example: start (100, 200) and end (300, 600)
            // give midpoint (200, 400), an angle of about 63.43 − 90 = −26.57 degrees, and a
            // control point of about (201.79, 399.11).
            float radius = 2;
            float controlX = (float) (x + radius * Math.cos(angle));
            float controlY = (float) (y + radius * Math.sin(angle));
            
            // The first control point equals the start, so only the second one, 2 px off the
            // midpoint, bends the curve on its way to (x2, y2); with points this close to the
            // straight line, the result looks almost straight.
            path.cubicTo(x1, y1, controlX, controlY, x2, y2);
            
            canvas.drawPath(path, paint);
            
        }
        
    }
    
}
