// Stand-in for the io.feeeei CircleSeekBar library, written for this project from its callers.
package io.feeeei.circleseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek control: a ring whose arc, drawn clockwise from the top, shows the current value
 * out of the maximum, with a thumb at its end. Touching or dragging on the ring sets the value
 * from the angle and tells the listener. The range 0..max comes from android:max in the layout
 * (100 when absent) and the start value from android:progress.
 */
public class CircleSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onChanged(CircleSeekBar seekBar, int curProcess);
    }

    // Sorted by id, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {android.R.attr.max, android.R.attr.progress};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private int maxProcess = 100;
    private int curProcess;
    private boolean tracking;
    private OnSeekBarChangeListener listener;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            maxProcess = Math.max(1, a.getInt(0, maxProcess));
            curProcess = Math.max(0, Math.min(maxProcess, a.getInt(1, 0)));
            a.recycle();
        }
        int accent = 0xFF009688;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            accent = value.data;
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(0xFFDDDDDD);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(accent);
        thumbPaint.setColor(accent);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getCurProcess() {
        return curProcess;
    }

    /** Moves the control to process (kept within 0..max) and tells the listener. */
    public void setCurProcess(int process) {
        curProcess = Math.max(0, Math.min(maxProcess, process));
        invalidate();
        if (listener != null) {
            listener.onChanged(this, curProcess);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(200 * density);
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float thumbRadius() {
        return 12 * density;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(w, h) / 2f - thumbRadius());
    }

    private float centreX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centreY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centreX();
        float cy = centreY();
        float r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(oval, ringPaint);
        float sweep = 360f * curProcess / maxProcess;
        canvas.drawArc(oval, -90f, sweep, false, arcPaint);
        double angle = Math.toRadians(sweep - 90f);
        canvas.drawCircle(cx + r * (float) Math.cos(angle), cy + r * (float) Math.sin(angle), thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float dx = event.getX() - centreX();
        float dy = event.getY() - centreY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the ring (within a thumb's reach of it) starts a drag.
                float distance = (float) Math.hypot(dx, dy);
                if (Math.abs(distance - radius()) > 2 * thumbRadius()) {
                    return false;
                }
                tracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateFromTouch(dx, dy, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateFromTouch(dx, dy, true);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    performClick();
                }
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return tracking;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Sets the value from the touch angle, clockwise from the top. While dragging, a jump of more
     * than half the range means the finger crossed the top, so the value stays at that end.
     */
    private void updateFromTouch(float dx, float dy, boolean dragging) {
        double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (degrees < 0) {
            degrees += 360;
        }
        int process = (int) Math.round(degrees / 360 * maxProcess);
        if (dragging && Math.abs(process - curProcess) > maxProcess / 2) {
            process = curProcess > maxProcess / 2 ? maxProcess : 0;
        }
        process = Math.max(0, Math.min(maxProcess, process));
        if (process != curProcess) {
            setCurProcess(process);
        }
    }
}
