/*
 * An expandable list group titled by a string, with ActivityInstance children. It keeps its own
 * title and items next to the ones passed to ExpandableGroup and returns them from the overridden
 * getters, so the setters change what getTitle and getItems report.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcelable;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

public class ActivityCategory extends ExpandableGroup<ActivityInstance> implements Parcelable {

    private String title;
    private List<ActivityInstance> items;

    public ActivityCategory(String title, List<ActivityInstance> items) {
        super(title, items);
        this.title = title;
        this.items = items;
    }

    @Override
    public List<ActivityInstance> getItems() {
        // A null list is replaced once with an empty one that is kept, so callers can iterate or
        // add to it without a null check.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setItems(List<ActivityInstance> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
