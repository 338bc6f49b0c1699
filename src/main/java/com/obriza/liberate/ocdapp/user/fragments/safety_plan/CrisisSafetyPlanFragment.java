/*
 * Offers two call buttons that share one path through call. call uses its request code both to
 * choose the number and to tag a permission request. If CALL_PHONE is granted, it dials at once.
 * Otherwise it requests the permission, and onRequestPermissionsResult runs call again with the
 * same code after a grant, which then dials.
 */
package com.obriza.liberate.ocdapp.user.fragments.safety_plan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.utils.Utils;

/**
 * Crisis page of the safety plan: calls the helpline or the emergency number, as PanicActivity
 * does. Without CALL_PHONE it asks for it (code 12 helpline, 13 emergency) and calls once granted.
 */
public class CrisisSafetyPlanFragment extends Fragment
{
    /**
     * These codes also pick the number: only 12 dials the helpline, and any other code dials the
     * emergency number.
     */
    private static final int HELPLINE_REQUEST_CODE = 12;
    private static final int EMERGENCY_REQUEST_CODE = 13;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.crisis_safety_plan_fragment, container, false);

        Button helplineButton = (Button) view.findViewById(R.id.helpline);
        Button emergencyButton = (Button) view.findViewById(R.id.emergency);

        helplineButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                call(HELPLINE_REQUEST_CODE);
            }
        });

        emergencyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                call(EMERGENCY_REQUEST_CODE);
            }
        });

        return view;
    }

    private void call(int requestCode)
    {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
        {
            // The helpline number is fixed in code, while the emergency number is fetched from
            // Utils for this context at call time.
            String number = requestCode == HELPLINE_REQUEST_CODE ? "+918888817666" : Utils.getEmergencyNumber(getContext());
            // ACTION_CALL places the call without a dialer confirmation, which is why CALL_PHONE
            // is checked first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }
        else
        {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only one permission is requested, so the first result decides. A denial, an empty result
        // from a cancelled request or an unrelated code leads to no call.
        if ((requestCode == HELPLINE_REQUEST_CODE || requestCode == EMERGENCY_REQUEST_CODE)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            call(requestCode);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
