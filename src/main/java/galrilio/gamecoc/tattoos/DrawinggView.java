/*
 * Records freehand strokes on a transparent view and replays them on every redraw, each as a path
 * paired with its own copy of the brush paint. Later changes of colour, size or eraser mode
 * therefore reach only new strokes. Undo and redo move whole strokes between two lists, and
 * starting a new stroke empties the redo list.
 */
package galrilio.gamecoc.tattoos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

// The drawing canvas above the step image: strokes, eraser, undo and redo
public class DrawinggView extends View {
    // false: touches are left to the image below (move and zoom)
    public boolean ifDraw = true;
    private final Paint drawPaint = new Paint();
    /**
     * Strokes in drawing order; a later CLEAR stroke wipes only the strokes painted before it.
     */
    private final ArrayList<Pair<Path, Paint>> paths = new ArrayList<>();
    private final ArrayList<Pair<Path, Paint>> undonePaths = new ArrayList<>();
    private Path drawPath;

    public DrawinggView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        setBrushSize(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a layer of its own, so that the eraser clears the drawing only, not the image below
        int layer = canvas.saveLayer(null, null);
        for (Pair<Path, Paint> stroke : paths) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ifDraw) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The path goes into the list at touch-down, so it shows while the finger moves;
                // clearing undonePaths means that after undo and a new stroke, redo has nothing
                // left.
                drawPath = new Path();
                drawPath.moveTo(x, y);
                // A copy, not the shared paint: a black stroke stays black after
                // setPaintColor(Color.RED).
                paths.add(new Pair<>(drawPath, new Paint(drawPaint)));
                undonePaths.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                break;
            // Other actions, such as a second finger or a cancel, are not consumed and do not
            // redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setPaintColor(int color) {
        drawPaint.setColor(color);
    }

    // size in dp, as the knob shows it
    public void setBrushSize(float size) {
        // Converts dp to pixels at the screen density, e.g. 5 dp becomes 10 px at density 2.
        drawPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics()));
    }

    public void onErase(boolean isErase) {
        // CLEAR turns the pixels under later strokes transparent inside the layer that onDraw
        // opens.
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void onUndo() {
        if (!paths.isEmpty()) {
            // Moves the stroke instead of dropping it, so onRedo can put it back at the end.
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void onRedo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    public void startNew() {
        paths.clear();
        undonePaths.clear();
        invalidate();
    }
}
