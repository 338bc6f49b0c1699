/*
 * Gives one exposure session a free-text note box whose hint and storage key depend on the
 * session's type. The type comes from the attached ExposureInstance, or, after the fragment is
 * recreated, from the value saved in its instance state. onCreate restores that type and
 * onSaveInstanceState writes it back out. onCreateView switches on it to pick a hint and to attach
 * a watcher that copies the whole text into the app's default SharedPreferences after every edit.
 * The host must call setExposureInstance before the view is built, unless the fragment is being
 * restored with a saved type.
 */
package com.obriza.liberate.ocdapp.user.fragments.recording_fragments;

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
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;

public class NotesFragment extends Fragment {

    private ExposureInstance exposureInstance;
    private FearLadderStep fearLadderStep;
    /**
     * Type restored from the saved state; it is read only while exposureInstance is null, as after
     * recreation when no setter has been called.
     */
    private String exposureType;

    public void setExposureInstance(ExposureInstance exposureInstance) {
        this.exposureInstance = exposureInstance;
    }

    public void setFearLadderStep(FearLadderStep fearLadderStep) {
        this.fearLadderStep = fearLadderStep;
    }

    public NotesFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            exposureType = savedInstanceState.getString("exposureType");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Falling back to the restored type lets it survive repeated recreations, because the
        // ExposureInstance itself is never saved and stays null after the first one.
        outState.putString("exposureType", exposureInstance != null ? exposureInstance.getType() : exposureType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notes_fragment, container, false);
        EditText editText = rootView.findViewById(R.id.edit_text);
        // Switching on a null String throws NullPointerException, so the instance or the restored
        // type must be present. A type that matches no case gets neither a hint nor a watcher, and
        // its text is never stored.
        switch (exposureInstance != null ? exposureInstance.getType() : exposureType) {
            case "recording":
                editText.setHint(getString(R.string.hint_recording));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each case writes to its own key: "recording" goes to "recordingNotes",
                        // "exposing" to "notes" and "writing" to "writing". apply() writes
                        // asynchronously and replaces the whole value, so typing "ab" stores "a"
                        // and then "ab".
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("recordingNotes", editable.toString()).apply();
                    }
                });
                break;
            case "exposing":
                editText.setHint(getString(R.string.hint_exposing));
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
                break;
            case "writing":
                editText.setHint(getString(R.string.hint_writing));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("writing", editable.toString()).apply();
                    }
                });
                break;
        }
        return rootView;
    }

}
