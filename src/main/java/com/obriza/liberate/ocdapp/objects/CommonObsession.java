/*
 * An expandable list group whose title is a brief text and whose children are
 * CommonObsessionInstance items, along with an image resource name stored as a string. It passes
 * the brief and the list to ExpandableGroup and also keeps its own references. It does not
 * override the ExpandableGroup getters, so the setters change only the fields read by this class's
 * own getters.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcelable;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

public class CommonObsession extends ExpandableGroup<CommonObsessionInstance> implements Parcelable{

    private String brief;
    private ArrayList<CommonObsessionInstance> commonCompulsions;
    private String imageRes;

    public CommonObsession(String brief, ArrayList<CommonObsessionInstance> commonCompulsions, String imageRes) {
        super(brief, commonCompulsions);
        this.brief = brief;
        this.commonCompulsions = commonCompulsions;
        this.imageRes = imageRes;
    }

    public String getBrief() {
        return brief;
    }

    public ArrayList<CommonObsessionInstance> getCommonCompulsions() {
        // A null list is replaced with an empty one that is kept, so later additions persist.
        if (commonCompulsions == null)
            commonCompulsions = new ArrayList<>();
        return commonCompulsions;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }

    public String getImageRes() {
        return imageRes;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCommonCompulsions(ArrayList<CommonObsessionInstance> commonCompulsions) {
        this.commonCompulsions = commonCompulsions;
    }
}
