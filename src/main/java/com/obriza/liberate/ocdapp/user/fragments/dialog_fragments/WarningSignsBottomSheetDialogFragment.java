package com.obriza.liberate.ocdapp.user.fragments.dialog_fragments;

import com.obriza.liberate.ocdapp.objects.User;

import java.util.ArrayList;

/**
 * The "more" sheet of a safety-plan warning sign, held base64-encoded as stored: the motivation
 * sheet on the user's warning signs. Delete removes it and writes the safety plan; Edit opens
 * AddActivity filled with it, which puts the edited text in its place.
 */
public class WarningSignsBottomSheetDialogFragment extends MotivationBottomSheetDialogFragment {

    public void setWarningSign(String warningSign) {
        setMotivation(warningSign);
    }

    @Override
    protected String type() {
        return "warningSigns";
    }

    @Override
    protected ArrayList<String> entries(User user) {
        return user.getSafetyPlan().getWarningSigns();
    }
}
