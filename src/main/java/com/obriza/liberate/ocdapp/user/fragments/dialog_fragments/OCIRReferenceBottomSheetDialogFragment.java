/*
 * Inflates one fixed layout and adds no listeners or fields, so unlike the other sheets here it
 * can be shown right after construction with no setters called.
 */
package com.obriza.liberate.ocdapp.user.fragments.dialog_fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obriza.liberate.ocdapp.R;

/**
 * Shows what the OCI-R is and how its score reads. It takes no arguments.
 */
public class OCIRReferenceBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets the layout's params resolve while the
        // dialog adds the view itself.
        return inflater.inflate(R.layout.ocir_reference_bottom_sheet, container, false);
    }
}
