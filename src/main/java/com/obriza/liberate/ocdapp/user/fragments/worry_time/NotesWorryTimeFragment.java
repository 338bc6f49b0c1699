package com.obriza.liberate.ocdapp.user.fragments.worry_time;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obriza.liberate.ocdapp.R;

/**
 * One free-text field whose whole text is kept in the default-preferences key "notes" on every
 * edit. WorryTimeActivity saves it as the worry notes ("worryTime") and ExerciseWritingActivity as
 * the written text ("writing"); both clear it after saving. The type only picks the hint.
 */
public class NotesWorryTimeFragment extends Fragment {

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
        View rootView = inflater.inflate(R.layout.notes_fragment, container, false);
        EditText editText = rootView.findViewById(R.id.edit_text);

        editText.setHint(getString("writing".equals(type) ? R.string.hint_writing : R.string.frag_hint_worry_time));
        // The hosts rebuild their pager on data changes, so a new page starts from the text saved
        // so far instead of overwriting it with its first keystroke.
        editText.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("notes", ""));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("notes", editable.toString()).apply();
            }
        });

        return rootView;
    }
}
