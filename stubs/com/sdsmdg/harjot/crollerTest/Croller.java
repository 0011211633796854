// Stand-in for the Croller knob library (com.sdsmdg.harjot:croller), which no registry here serves.
// Only what Detail calls: a circular knob whose progress follows the touch angle, clockwise from the top.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {
    /**
     * The range is fixed at 1 to 50 and the custom XML attributes are ignored, whereas the library
     * reads min, max, label and colours from XML attributes and setters.
     */
    private static final int MIN = 1, MAX = 50;
    private int progress = 5;
    private String label = String.valueOf(progress);
    private onProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        progress = MIN + (int) Math.round((angle < 0 ? angle + 360 : angle) / 360 * (MAX - MIN));
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 8);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360f * (progress - MIN) / (MAX - MIN), false, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(label, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
