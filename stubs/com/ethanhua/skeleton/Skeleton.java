// Stand-in for the ethanhua Skeleton library, written for this project from its callers.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

/** Entry point: Skeleton.bind(recyclerView).load(layout).count(n).adapter(real).show(). */
public final class Skeleton {

    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
