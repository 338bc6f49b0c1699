// Stand-in for the ethanhua Skeleton library, written for this project from its callers.
package com.ethanhua.skeleton;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows count rows of the given item layout, each covered by a grey rounded block, in the
 * RecyclerView; hide() sets the real adapter on it.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter realAdapter;
    private final PlaceholderAdapter placeholderAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        realAdapter = builder.adapter;
        placeholderAdapter = new PlaceholderAdapter(builder.layout, builder.count);
    }

    @Override
    public void show() {
        recyclerView.setAdapter(placeholderAdapter);
    }

    @Override
    public void hide() {
        recyclerView.setAdapter(realAdapter);
    }

    public static class Builder {

        private final RecyclerView recyclerView;
        private RecyclerView.Adapter adapter;
        private int layout;
        private int count = 10;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** The adapter that hide() restores. */
        public Builder adapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /** The item layout each placeholder row takes its size and shape from. */
        public Builder load(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int layout;
        private final int count;

        PlaceholderAdapter(int layout, int count) {
            this.layout = layout;
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            ViewGroup.LayoutParams itemParams = item.getLayoutParams();
            // The covered row keeps every tap from the controls under it.
            FrameLayout wrapper = new FrameLayout(parent.getContext()) {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent event) {
                    return true;
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return true;
                }
            };
            wrapper.setLayoutParams(itemParams instanceof ViewGroup.MarginLayoutParams
                    ? new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) itemParams)
                    : new RecyclerView.LayoutParams(itemParams));
            wrapper.addView(item, new FrameLayout.LayoutParams(itemParams.width, itemParams.height));
            // Each placeholder row here is a static grey block, whereas the ethanhua library by
            // default runs a shimmer animation over each skeleton row, so nothing moves on screen
            // in this stub.
            GradientDrawable cover = new GradientDrawable();
            cover.setColor(0xFFE0E0E0);
            cover.setCornerRadius(8 * parent.getResources().getDisplayMetrics().density);
            wrapper.setForeground(cover);
            wrapper.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            return new RecyclerView.ViewHolder(wrapper) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
