// Stand-in for the fisk.chipcloud chip library, written for this project from its callers.
package fisk.chipcloud;

import android.graphics.Typeface;

/** How the chips of a ChipCloud look and select; each setter returns this for chaining. */
public class ChipCloudConfig {

    ChipCloud.SelectMode selectMode = ChipCloud.SelectMode.multi;
    int checkedChipColor = 0xFF666666;
    int checkedTextColor = 0xFFFFFFFF;
    int uncheckedChipColor = 0xFFE0E0E0;
    int uncheckedTextColor = 0xFF333333;
    boolean useInsetPadding;
    Typeface typeface;

    public ChipCloudConfig selectMode(ChipCloud.SelectMode selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ChipCloudConfig checkedChipColor(int color) {
        checkedChipColor = color;
        return this;
    }

    public ChipCloudConfig checkedTextColor(int color) {
        checkedTextColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedChipColor(int color) {
        uncheckedChipColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedTextColor(int color) {
        uncheckedTextColor = color;
        return this;
    }

    /** Leaves a margin around each chip so neighbouring chips do not touch. */
    public ChipCloudConfig useInsetPadding(boolean useInsetPadding) {
        this.useInsetPadding = useInsetPadding;
        return this;
    }

    public ChipCloudConfig typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }
}
