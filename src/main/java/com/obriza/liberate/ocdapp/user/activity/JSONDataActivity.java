/*
 * Displays a string passed in the launching intent under the key "text" and offers to copy it to
 * the clipboard or close with a slide-down animation. The string is read once in onCreate and
 * captured by the copy listener, so the text shown and the text copied are the same value.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;

public class JSONDataActivity extends AppCompatActivity {

    @BindView(R.id.copy)
    ImageButton copyButton;
    @BindView(R.id.close)
    ImageButton closeButton;
    @BindView(R.id.text_view)
    TextView textView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.json_data_activity);
        ButterKnife.bind(this);

        // Null when the extra is absent; a TextView then shows empty text and the clip holds null.
        final String text = getIntent().getStringExtra("text");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Must follow finish: no_change applies to the screen coming back and slide_down
                // to this one leaving.
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "JSON User Data" is only the clip's label, not its content.
                ClipData clip = ClipData.newPlainText("JSON User Data", text);
                // getSystemService may return null; then nothing is copied, and the toast below is
                // shown either way.
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clip);
                }
                Toast.makeText(JSONDataActivity.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        textView.setText(text);
    }
}
