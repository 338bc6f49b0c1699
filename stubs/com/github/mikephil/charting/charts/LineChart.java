// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws each data set as a line through its entries (straight, or smoothed for CUBIC_BEZIER) in
 * the set's colour, with a circle on each entry in its circle colour. The highlighted entry gets
 * cross lines in the set's highlight colour.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private static final float CUBIC_INTENSITY = 0.2f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXRangePadding(LineData data) {
        return 0f;
    }

    @Override
    protected boolean isRangeFromZero() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas, LineData data, Entry highlighted) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getValues();
            int n = entries.size();
            if (n == 0) {
                continue;
            }
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = toPixelX(entries.get(i).getX());
                ys[i] = toPixelY(entries.get(i).getY());
            }
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int i = 0; i < n - 1; i++) {
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    int prev = Math.max(i - 1, 0);
                    int after = Math.min(i + 2, n - 1);
                    path.cubicTo(
                            xs[i] + (xs[i + 1] - xs[prev]) * CUBIC_INTENSITY,
                            ys[i] + (ys[i + 1] - ys[prev]) * CUBIC_INTENSITY,
                            xs[i + 1] - (xs[after] - xs[i]) * CUBIC_INTENSITY,
                            ys[i + 1] - (ys[after] - ys[i]) * CUBIC_INTENSITY,
                            xs[i + 1], ys[i + 1]);
                } else {
                    path.lineTo(xs[i + 1], ys[i + 1]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f * density);
            // The whole line is drawn in the set's first colour. MPAndroidChart, in linear mode
            // with more than one colour, draws each segment in the colour of its starting entry.
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);

            for (int i = 0; i < n; i++) {
                if (entries.get(i) == highlighted) {
                    paint.setStrokeWidth(density);
                    paint.setColor(set.getHighLightColor());
                    canvas.drawLine(xs[i], content.top, xs[i], content.bottom, paint);
                    canvas.drawLine(content.left, ys[i], content.right, ys[i], paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
            if (set.isDrawCirclesEnabled()) {
                float radius = set.getCircleRadius() * density;
                for (int i = 0; i < n; i++) {
                    paint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(xs[i], ys[i], radius, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(0xFFFFFFFF);
                        canvas.drawCircle(xs[i], ys[i], radius / 2f, paint);
                    }
                }
            }
            if (set.isDrawValuesEnabled()) {
                float above = set.isDrawCirclesEnabled() ? set.getCircleRadius() * density : 0f;
                for (int i = 0; i < n; i++) {
                    // Value labels use one fixed grey here, while MPAndroidChart draws them in the
                    // data set's value text colour.
                    drawValue(canvas, entries.get(i).getY(), xs[i], ys[i] - above, 0xFF444444);
                }
            }
        }
    }
}
