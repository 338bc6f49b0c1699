/*
 * Supplies a three-page safety plan pager: preparation at 0, attack at 1, and at 2 either a crisis
 * page or an exercises page, depending on the flag given to the constructor. The same flag drives
 * getItem and getPageTitle, so the third page and its title match. The flag is set only in the
 * constructor, so changing the choice needs a new adapter.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.fragments.safety_plan.AttackSafetyPlanFragment;
import com.obriza.liberate.ocdapp.user.fragments.safety_plan.CrisisSafetyPlanFragment;
import com.obriza.liberate.ocdapp.user.fragments.safety_plan.ExercisesSafetyPlanFragment;
import com.obriza.liberate.ocdapp.user.fragments.safety_plan.PreparationSafetyPlanFragment;

public class SafetyPlanPagerAdapter extends FragmentStatePagerAdapter {

    private User user;
    private Context context;
    /**
     * False selects the crisis page and title at position 2; true selects the exercises page and
     * title.
     */
    private boolean safetyPlan;

    public SafetyPlanPagerAdapter(FragmentManager fm, User u, boolean safetyPlan, Context c){
        super(fm);

        this.user = u;
        this.safetyPlan = safetyPlan;
        this.context = c;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position){
            case 0:
                PreparationSafetyPlanFragment preparationSafetyPlanFragment = new PreparationSafetyPlanFragment();
                preparationSafetyPlanFragment.setUser(user);
                return preparationSafetyPlanFragment;
            case 1:
                AttackSafetyPlanFragment attackSafetyPlanFragment = new AttackSafetyPlanFragment();
                attackSafetyPlanFragment.setUser(user);
                return attackSafetyPlanFragment;
            case 2:
                // With safetyPlan false, position 2 gives a CrisisSafetyPlanFragment built without
                // the user. With true, it gives an ExercisesSafetyPlanFragment that receives the
                // user, like the first two pages.
                if (!safetyPlan) {
                    return new CrisisSafetyPlanFragment();
                } else {
                    ExercisesSafetyPlanFragment exercisesSpf = new ExercisesSafetyPlanFragment();
                    exercisesSpf.setUser(user);
                    return exercisesSpf;
                }
            default:
                return null;
        }

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return context.getString(R.string.preparation);
            case 1:
                return context.getString(R.string.attack);
            case 2:
                // Mirrors the branch in getItem; keep the two in step when adding a page variant.
                if (!safetyPlan) {
                    return context.getString(R.string.crisis);
                } else {
                    return context.getString(R.string.exercises);
                }
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
