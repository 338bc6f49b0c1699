// Stand-in for the ethanhua Skeleton library, written for this project from its callers.
package com.ethanhua.skeleton;

/** A placeholder shown in place of real content until hide() puts the content back. */
public interface SkeletonScreen {

    void show();

    void hide();
}
