// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart on an x axis and a left and right y axis. It works out the value ranges (fixed on the
 * axes or taken from the data), lays out the plot area, draws grid lines, axis lines, the labels
 * the axes' formatters give, the legend and the description, and lets the subclass draw the data.
 * A tap highlights the nearest entry (tap it again to clear) when the data allows highlighting.
 * setData only stores the data, so it may be called off the main thread; invalidate() redraws.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description;
    private volatile T data;
    private volatile Entry highlighted;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    protected final float density;
    private float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10f * getResources().getDisplayMetrics().scaledDensity);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /** This stand-in does not zoom, so the chart never scales on a pinch whatever is set here. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
    }

    public T getData() {
        return data;
    }

    /** How far the x range reaches past the first and last entry when the axis does not fix it. */
    protected abstract float getXRangePadding(T data);

    /** Whether a range taken from the data always takes in 0 (bars grow from 0). */
    protected abstract boolean isRangeFromZero();

    /** Draws the data sets inside {@link #content}, with the highlighted entry marked. */
    protected abstract void drawData(Canvas canvas, T data, Entry highlighted);

    protected float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float toPixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    protected float getYMin() {
        return yMin;
    }

    protected float getYMax() {
        return yMax;
    }

    /** Writes value centred above (cx, bottom) in the given colour. */
    protected void drawValue(Canvas canvas, float value, float cx, float bottom, int color) {
        textPaint.setTypeface(null);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text = value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
        canvas.drawText(text, cx, bottom - 2f * density, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        T data = this.data;
        float textHeight = textPaint.getFontSpacing();
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTypeface(null);
            textPaint.setColor(0xFF777777);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        float[] bounds = data.getBounds();
        float pad = getXRangePadding(data);
        xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : bounds[0] - pad;
        xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : bounds[1] + pad;
        float dataYMin = isRangeFromZero() ? Math.min(0f, bounds[2]) : bounds[2];
        float dataYMax = isRangeFromZero() ? Math.max(0f, bounds[3]) : bounds[3];
        // The data's own y bounds are used exactly. MPAndroidChart's YAxis by default widens a
        // range taken from the data by 10% above and below, so here the tallest bar reaches the
        // top edge of the plot area.
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : dataYMin;
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : dataYMax;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        // Unless it fixes its own limits, the right axis copies the left range here.
        // MPAndroidChart instead computes the right axis range from the data sets bound to that
        // axis.
        float rightMin = axisRight.getAxisMinimum() != null ? axisRight.getAxisMinimum() : yMin;
        float rightMax = axisRight.getAxisMaximum() != null ? axisRight.getAxisMaximum() : yMax;
        if (rightMax <= rightMin) {
            rightMax = rightMin + 1f;
        }

        // Lay out the plot area around the labels, legend and description.
        float inset = 8f * density;
        float gap = 4f * density;
        float left = getPaddingLeft() + inset + labelWidth(axisLeft, yMin, yMax, gap);
        float right = getWidth() - getPaddingRight() - inset - labelWidth(axisRight, rightMin, rightMax, gap);
        float top = getPaddingTop() + inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        List<DataSet<? extends Entry>> legendSets = new ArrayList<>();
        if (legend.isEnabled()) {
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                if (set.getLabel() != null && set.getLabel().length() > 0) {
                    legendSets.add(set);
                }
            }
        }
        String descriptionText = description != null && description.isEnabled() ? description.getText() : null;
        if (!legendSets.isEmpty() || (descriptionText != null && descriptionText.length() > 0)) {
            bottom -= textHeight + gap;
        }
        float footer = bottom;
        if (xLabels) {
            if (xAtBottom) {
                bottom -= textHeight + gap;
            } else {
                top += textHeight + gap;
            }
        }
        if (right <= left || bottom <= top) {
            return;
        }
        content.set(left, top, right, bottom);

        // Grid lines, axis lines and labels.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        float[] xValues = labelValues(xAxis, xMin, xMax);
        float[] yValues = labelValues(axisLeft, yMin, yMax);
        paint.setColor(0xFFDDDDDD);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xValues) {
                canvas.drawLine(toPixelX(v), content.top, toPixelX(v), content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : yValues) {
                canvas.drawLine(content.left, toPixelY(v), content.right, toPixelY(v), paint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled()) {
            for (float v : labelValues(axisRight, rightMin, rightMax)) {
                float y = content.bottom - (v - rightMin) / (rightMax - rightMin) * content.height();
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        paint.setColor(0xFF999999);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xAtBottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (xLabels) {
            applyTextStyle(xAxis, Paint.Align.CENTER);
            float baseline = xAtBottom ? content.bottom + gap - textPaint.ascent() : content.top - gap - textPaint.descent();
            for (float v : xValues) {
                canvas.drawText(xAxis.getFormattedLabel(v), toPixelX(v), baseline, textPaint);
            }
        }
        float centre = (textPaint.ascent() + textPaint.descent()) / 2f;
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            applyTextStyle(axisLeft, Paint.Align.RIGHT);
            for (float v : yValues) {
                canvas.drawText(axisLeft.getFormattedLabel(v), content.left - gap, toPixelY(v) - centre, textPaint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            applyTextStyle(axisRight, Paint.Align.LEFT);
            for (float v : labelValues(axisRight, rightMin, rightMax)) {
                float y = content.bottom - (v - rightMin) / (rightMax - rightMin) * content.height();
                canvas.drawText(axisRight.getFormattedLabel(v), content.right + gap, y - centre, textPaint);
            }
        }

        paint.setStyle(Paint.Style.FILL);
        drawData(canvas, data, highlighted);

        // Legend on the left of the footer line, description on its right.
        float footerBaseline = footer + gap - textPaint.ascent();
        if (!legendSets.isEmpty()) {
            applyTextStyle(legend, Paint.Align.LEFT);
            float x = getPaddingLeft() + inset;
            float box = textHeight * 0.6f;
            for (DataSet<? extends Entry> set : legendSets) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, footerBaseline - box, x + box, footerBaseline, paint);
                x += box + gap;
                canvas.drawText(set.getLabel(), x, footerBaseline, textPaint);
                x += textPaint.measureText(set.getLabel()) + 2f * gap;
            }
        }
        if (descriptionText != null && descriptionText.length() > 0) {
            applyTextStyle(description, Paint.Align.RIGHT);
            canvas.drawText(descriptionText, getWidth() - getPaddingRight() - inset, footerBaseline, textPaint);
        }
    }

    /**
     * A tap only toggles the highlight in this stub. MPAndroidChart's touch handling also drags
     * and zooms the chart by default, and this stub does neither.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        T data = this.data;
        if (data == null || !data.isHighlightEnabled() || data.getEntryCount() == 0 || content.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The entry nearest in x wins; between entries at the same x the one nearer in y.
            Entry nearest = null;
            float bestX = Float.MAX_VALUE;
            float bestY = Float.MAX_VALUE;
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                for (Entry entry : set.getValues()) {
                    float dx = Math.abs(toPixelX(entry.getX()) - event.getX());
                    float dy = Math.abs(toPixelY(entry.getY()) - event.getY());
                    if (dx < bestX - 1f || (Math.abs(dx - bestX) <= 1f && dy < bestY)) {
                        nearest = entry;
                        bestX = dx;
                        bestY = dy;
                    }
                }
            }
            highlighted = nearest == highlighted ? null : nearest;
            performClick();
            invalidate();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void applyTextStyle(com.github.mikephil.charting.components.ComponentBase component, Paint.Align align) {
        textPaint.setTypeface(component.getTypeface());
        textPaint.setColor(component.getTextColor());
        textPaint.setTextAlign(align);
    }

    private float labelWidth(YAxis axis, float min, float max, float gap) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint.setTypeface(axis.getTypeface());
        float width = 0f;
        for (float v : labelValues(axis, min, max)) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width + gap;
    }

    /**
     * The label positions of an axis: multiples of a round step (1, 2 or 5 times a power of ten)
     * that splits the range into about getLabelCount() parts. A range of 0..8 with 8 labels gives
     * 0, 1, ... 8; a range of -1..23 with 6 labels gives 0, 5, ... 20.
     */
    private static float[] labelValues(AxisBase axis, float min, float max) {
        double raw = (max - min) / (double) axis.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = 10 * magnitude;
        for (double m : new double[]{1, 2, 5}) {
            if (m * magnitude >= raw * (1 - 1e-6)) {
                step = m * magnitude;
                break;
            }
        }
        long first = (long) Math.ceil(min / step - 1e-6);
        long last = (long) Math.floor(max / step + 1e-6);
        int count = (int) Math.max(0, last - first + 1);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = (float) ((first + i) * step);
        }
        return values;
    }
}
