// Stand-in for the fisk.chipcloud chip library, written for this project from its callers.
package fisk.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one rounded chip per label into the given layout (a wrapping layout such as FlexboxLayout
 * flows them onto lines). A tap toggles a chip between its checked and unchecked colours and
 * tells the listener the chip's index, in the order the chips were added.
 */
public class ChipCloud {

    /** multi: any number of chips may be checked at once. */
    public enum SelectMode {
        multi
    }

    private final Context context;
    private final ViewGroup layout;
    private final ChipCloudConfig config;
    private final List<TextView> chips = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();
    private ChipListener listener;

    public ChipCloud(Context context, ViewGroup layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void setListener(ChipListener listener) {
        this.listener = listener;
    }

    public void addChips(String[] labels) {
        for (String label : labels) {
            addChip(label);
        }
    }

    /** Checks the chip at index as if the code, not the user, had chosen it. */
    public void setChecked(int index) {
        if (index >= 0 && index < chips.size() && !checked.get(index)) {
            setState(index, true, false);
        }
    }

    private void addChip(String label) {
        float density = context.getResources().getDisplayMetrics().density;
        final int index = chips.size();
        TextView chip = new TextView(context);
        chip.setText(label);
        chip.setGravity(Gravity.CENTER);
        chip.setTypeface(config.typeface);
        int horizontal = Math.round(12 * density);
        int vertical = Math.round(6 * density);
        chip.setPadding(horizontal, vertical, horizontal, vertical);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int inset = config.useInsetPadding ? Math.round(4 * density) : 0;
        params.setMargins(inset, inset, inset, inset);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setState(index, !checked.get(index), true);
            }
        });
        chips.add(chip);
        checked.add(false);
        paint(index);
        layout.addView(chip, params);
    }

    private void setState(int index, boolean isChecked, boolean userClick) {
        checked.set(index, isChecked);
        paint(index);
        if (listener != null) {
            listener.chipCheckedChange(index, isChecked, userClick);
        }
    }

    private void paint(int index) {
        boolean isChecked = checked.get(index);
        TextView chip = chips.get(index);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * density);
        background.setColor(isChecked ? config.checkedChipColor : config.uncheckedChipColor);
        // The outline in the checked colour keeps an unchecked chip visible on a same-coloured
        // background.
        background.setStroke(Math.max(1, Math.round(density)), config.checkedChipColor);
        chip.setBackground(background);
        chip.setTextColor(isChecked ? config.checkedTextColor : config.uncheckedTextColor);
    }
}
