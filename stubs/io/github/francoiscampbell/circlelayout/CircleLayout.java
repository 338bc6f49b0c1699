// Stand-in for the francoiscampbell CircleLayout library, written for this project from its callers.
package io.github.francoiscampbell.circlelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Places its visible children evenly on a circle centred in the layout, the first at the top and
 * the rest clockwise; a lone child sits in the centre. With wrap_content the circle is made just
 * big enough for the children to sit side by side around it.
 */
public class CircleLayout extends ViewGroup {

    public CircleLayout(Context context) {
        super(context);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largest = 0;
        List<View> children = visibleChildren();
        for (View child : children) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // Circumference of about 1.2 child sizes per child, plus a child's width around it.
        int radius = children.size() > 1 ? (int) Math.ceil(children.size() * largest * 1.2 / (2 * Math.PI)) : 0;
        int diameter = 2 * radius + largest;
        setMeasuredDimension(
                resolveSize(Math.max(diameter + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(diameter + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<View> children = visibleChildren();
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + innerWidth / 2f;
        float cy = getPaddingTop() + innerHeight / 2f;
        int largest = 0;
        for (View child : children) {
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        float radius = children.size() > 1 ? Math.max(0f, Math.min(innerWidth, innerHeight) / 2f - largest / 2f) : 0f;
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            double angle = -Math.PI / 2 + 2 * Math.PI * i / children.size();
            int x = Math.round(cx + radius * (float) Math.cos(angle) - child.getMeasuredWidth() / 2f);
            int y = Math.round(cy + radius * (float) Math.sin(angle) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    private List<View> visibleChildren() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                children.add(getChildAt(i));
            }
        }
        return children;
    }
}
