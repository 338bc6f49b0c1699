// Stand-in for the fisk.chipcloud chip library, written for this project from its callers.
package fisk.chipcloud;

/** Told when a chip turns checked or unchecked; userClick is false when the code set it. */
public interface ChipListener {

    void chipCheckedChange(int index, boolean checked, boolean userClick);
}
