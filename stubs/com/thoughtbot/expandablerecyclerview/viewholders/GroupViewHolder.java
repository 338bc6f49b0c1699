// Stand-in for the thoughtbot expandable-recycler-view library, written for this project from its callers.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a group row. The adapter calls expand() or collapse() when a tap opens or closes
 * the group, and on binding to match the group's state; subclasses override them to show it.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    /** Called by the adapter (from another package) to run expand() or collapse(). */
    public final void showExpanded(boolean expanded) {
        if (expanded) {
            expand();
        } else {
            collapse();
        }
    }

    protected void expand() {
    }

    protected void collapse() {
    }
}
