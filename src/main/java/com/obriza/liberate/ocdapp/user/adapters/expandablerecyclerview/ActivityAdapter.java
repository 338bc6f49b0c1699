/*
 * Builds two kinds of rows for the thoughtbot expandable list: a category header from each group's
 * title and an activity row from each item, which must be an ActivityInstance. The library toggles
 * a group when its header is tapped and calls expand or collapse on the header holder, which turns
 * the arrow. Child taps go to the optional listener with the text stored at bind time.
 */
package com.obriza.liberate.ocdapp.user.adapters.expandablerecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ActivityInstance;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * Expandable list of activity categories (ActivityCategory groups). Tapping a category opens or
 * closes it; tapping one of its activities hands the activity's text to the listener.
 */
public class ActivityAdapter extends ExpandableRecyclerViewAdapter<ActivityAdapter.CategoryViewHolder, ActivityAdapter.ActivityViewHolder> {

    private Context context;
    /**
     * May be null; child taps are then ignored.
     */
    private OnActivityItemClickListener listener;

    /**
     * The groups list is handed to the library, which tracks which groups are open. The context is
     * only used to inflate rows.
     */
    public ActivityAdapter(List<? extends ExpandableGroup> groups, Context context, OnActivityItemClickListener listener) {
        super(groups);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public ActivityViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_instance_item, parent, false);
        return new ActivityViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ActivityViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The cast fails with ClassCastException for any group item that is not an
        // ActivityInstance. The text is kept on the holder so that, after the view is recycled, a
        // click reports this row's current activity.
        holder.activity = ((ActivityInstance) group.getItems().get(childIndex)).getActivity();
        holder.textView.setText(holder.activity);
    }

    @Override
    public void onBindGroupViewHolder(CategoryViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.titleView.setText(group.getTitle());
    }

    /**
     * Inner, not static, so it shares the adapter. GroupViewHolder handles the tap on the header
     * itself.
     */
    public class CategoryViewHolder extends GroupViewHolder {

        TextView titleView;
        ImageView arrowView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.activity_category_title);
            arrowView = itemView.findViewById(R.id.activity_category_arrow);
        }

        // The arrow points down while the category is closed and up while it is open.
        @Override
        protected void expand() {
            arrowView.setRotation(180f);
        }

        @Override
        protected void collapse() {
            arrowView.setRotation(0f);
        }
    }

    /**
     * Inner so that onClick can read the adapter's listener.
     */
    public class ActivityViewHolder extends ChildViewHolder implements View.OnClickListener {

        TextView textView;
        String activity;

        ActivityViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.activity_instance_text);
            // The whole row, not only the text, takes the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onActivityItemClick(activity);
            }
        }
    }

    /**
     * Told the text of the activity the user tapped.
     */
    public interface OnActivityItemClickListener {
        void onActivityItemClick(String activity);
    }
}
