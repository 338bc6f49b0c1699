// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Draws each entry as a bar from 0 to its value, in its data set's colour for its index. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXRangePadding(BarData data) {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected boolean isRangeFromZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data, Entry highlighted) {
        float half = data.getBarWidth() / 2f;
        float base = Math.max(getYMin(), Math.min(0f, getYMax()));
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getValues();
            canvas.save();
            canvas.clipRect(content);
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float left = toPixelX(entry.getX() - half);
                float right = toPixelX(entry.getX() + half);
                float top = toPixelY(Math.max(entry.getY(), base));
                float bottom = toPixelY(Math.min(entry.getY(), base));
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, bottom, paint);
                if (entry == highlighted) {
                    paint.setColor(set.getHighLightColor());
                    paint.setAlpha(120);
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
            canvas.restore();
            if (set.isDrawValuesEnabled()) {
                for (BarEntry entry : entries) {
                    // Values are drawn in a fixed dark grey with whole-or-one-decimal text,
                    // whereas MPAndroidChart uses each data set's value text colour and value
                    // formatter.
                    drawValue(canvas, entry.getY(), toPixelX(entry.getX()), toPixelY(Math.max(entry.getY(), base)), 0xFF444444);
                }
            }
        }
    }
}
