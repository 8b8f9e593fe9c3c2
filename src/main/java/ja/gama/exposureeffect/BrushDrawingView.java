/*
 * Records touch paths as strokes and draws them on a transparent view. Each ACTION_DOWN copies the
 * current brush or eraser settings into a new Paint, so the setters only affect strokes started
 * later. A stroke joins the drawn list at ACTION_DOWN, but StrokeListener.onStrokeEnd hands it out
 * only when the gesture ends. PhotoEditor uses that call to put the stroke into its history, and
 * later removes and re-adds it through removeStroke and addStroke for undo and redo.
 */
package ja.gama.exposureeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view holding the brush strokes. A stroke runs from ACTION_DOWN to ACTION_UP (or
 * ACTION_CANCEL). Strokes are drawn inside a layer so eraser strokes (PorterDuff CLEAR) only
 * clear strokes, never what lies under this view.
 */
class BrushDrawingView extends View {

    /** One stroke: its path and the paint it was drawn with. */
    static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    interface StrokeListener {
        void onStrokeStart();

        void onStrokeEnd(Stroke stroke);
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private StrokeListener strokeListener;
    private Stroke current;
    private float lastX;
    private float lastY;
    /**
     * Whether any ACTION_MOVE extended the current stroke; this decides whether a tap gets a dot.
     */
    private boolean moved;

    /**
     * Off by default, so the view ignores touches until drawing is enabled.
     */
    private boolean drawingEnabled;
    private boolean eraser;
    private int color = Color.BLACK;
    private int alpha = 255;
    private float brushSize = 25f;
    private float eraserSize = 50f;

    BrushDrawingView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    void setStrokeListener(StrokeListener listener) {
        strokeListener = listener;
    }

    void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
    }

    boolean isDrawingEnabled() {
        return drawingEnabled;
    }

    void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    void setColor(int color) {
        this.color = color;
    }

    /** Opacity 0-100. */
    void setOpacity(int opacity) {
        // Clamps to 0-100, then scales to 0-255 with integer division: 50 gives 50 * 255 / 100 =
        // 127, and 150 is clamped to 100, giving 255.
        alpha = Math.max(0, Math.min(100, opacity)) * 255 / 100;
    }

    void setBrushSize(float size) {
        brushSize = size;
    }

    void setEraserSize(float size) {
        eraserSize = size;
    }

    List<Stroke> getStrokes() {
        // Returns the live list, not a copy; changes made through it are not redrawn until
        // something calls invalidate.
        return strokes;
    }

    void removeStroke(Stroke stroke) {
        // Stroke does not override equals, so this removes by identity: the exact instance that
        // onStrokeEnd handed out.
        strokes.remove(stroke);
        invalidate();
    }

    void addStroke(Stroke stroke) {
        strokes.add(stroke);
        invalidate();
    }

    void clear() {
        strokes.clear();
        // Dropping current means the ACTION_UP of a gesture still in progress finds no stroke and
        // reports nothing.
        current = null;
        invalidate();
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The eraser paint sets no colour or alpha, because CLEAR wipes the pixels it covers
        // whatever the colour.
        if (eraser) {
            paint.setStrokeWidth(eraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(brushSize);
            paint.setColor(color);
            paint.setAlpha(alpha);
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no strokes, the layer is skipped entirely.
        if (strokes.isEmpty()) {
            return;
        }
        // Strokes are drawn into the layer in list order, then composited back in one step, so an
        // eraser stroke clears only strokes earlier in the list, never later ones.
        int save = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled) {
            // Returning false for ACTION_DOWN means this view gets no further events of that
            // gesture, leaving them to views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (current != null && strokeListener != null) {
                    // A stroke left without ACTION_UP still counts as one step.
                    strokeListener.onStrokeEnd(current);
                }
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                moved = false;
                // Added now so the stroke shows while it is being drawn, before the listener
                // records it.
                strokes.add(current);
                if (strokeListener != null) {
                    strokeListener.onStrokeStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Repeated identical points are skipped, since they would only add zero-length
                // segments.
                if (current != null && (x != lastX || y != lastY)) {
                    current.path.lineTo(x, y);
                    lastX = x;
                    lastY = y;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    if (x != lastX || y != lastY) {
                        current.path.lineTo(x, y);
                    } else if (!moved) {
                        // A tap still leaves a dot.
                        current.path.lineTo(x + 0.1f, y + 0.1f);
                    }
                    Stroke done = current;
                    // Cleared so the next ACTION_DOWN does not report this stroke a second time.
                    current = null;
                    if (strokeListener != null) {
                        strokeListener.onStrokeEnd(done);
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
