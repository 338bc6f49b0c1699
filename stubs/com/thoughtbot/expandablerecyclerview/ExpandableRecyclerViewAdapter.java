// Stand-in for the thoughtbot expandable-recycler-view library, written for this project from its callers.
package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Shows each group as a row, followed by its items while the group is expanded. Groups start
 * collapsed; a tap on a group row expands or collapses it, calls expand() / collapse() on its
 * holder and inserts or removes the item rows. Flat positions count group rows and the item rows
 * of expanded groups, in order.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int CHILD = 1;
    public static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    private final Set<ExpandableGroup> expanded =
            Collections.newSetFromMap(new IdentityHashMap<ExpandableGroup, Boolean>());

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != GROUP) {
            return onCreateChildViewHolder(parent, viewType);
        }
        final GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                holder.showExpanded(toggleGroup(position));
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        ExpandableGroup group = groups.get(place[0]);
        if (place[1] < 0) {
            GVH groupHolder = (GVH) holder;
            groupHolder.showExpanded(isGroupExpanded(group));
            onBindGroupViewHolder(groupHolder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, place[1]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup group : groups) {
            count++;
            if (expanded.contains(group)) {
                count += group.getItemCount();
            }
        }
        return count;
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expanded.contains(group);
    }

    /**
     * Expands the group whose row is at flatPosition, or collapses it when expanded, and tells
     * the RecyclerView which item rows came or went. Returns whether the group is now expanded;
     * an item row's position changes nothing and returns false.
     */
    public boolean toggleGroup(int flatPosition) {
        int[] place = locate(flatPosition);
        if (place[1] >= 0) {
            return false;
        }
        ExpandableGroup group = groups.get(place[0]);
        int count = group.getItemCount();
        if (expanded.remove(group)) {
            if (count > 0) {
                notifyItemRangeRemoved(flatPosition + 1, count);
            }
            return false;
        }
        expanded.add(group);
        if (count > 0) {
            notifyItemRangeInserted(flatPosition + 1, count);
        }
        return true;
    }

    /** {group index, item index within the group or -1 for the group row} of a flat position. */
    private int[] locate(int flatPosition) {
        int position = flatPosition;
        for (int g = 0; g < groups.size(); g++) {
            if (position == 0) {
                return new int[]{g, -1};
            }
            position--;
            ExpandableGroup group = groups.get(g);
            if (expanded.contains(group)) {
                int count = group.getItemCount();
                if (position < count) {
                    return new int[]{g, position};
                }
                position -= count;
            }
        }
        throw new IndexOutOfBoundsException("No row at position " + flatPosition);
    }
}
