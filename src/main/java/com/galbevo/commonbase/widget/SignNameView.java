/*
 * Records finger strokes into one Path and draws it as a 6-pixel black line, telling the listener
 * after each touch event and after clear whether the path is empty. Each press starts a new
 * subpath and each move extends it, so separate strokes stay unjoined. setScaledPath can replace
 * the strokes with a scaled copy of another path.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A signature pad: the strokes the finger draws, until clear().
 */
public class SignNameView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Function1<Boolean, Unit> pathChangeListener;

    public SignNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        notifyPathChange();
        // Returning true claims the whole gesture; without it, after ACTION_DOWN the view would
        // get no ACTION_MOVE events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }

    public void clear() {
        path.reset();
        invalidate();
        notifyPathChange();
    }

    public Path getPath() {
        return path;
    }

    /** Draws the strokes of source scaled by sx and sy in place of this pad's. */
    public void setScaledPath(Path source, float sx, float sy) {
        Matrix scale = new Matrix();
        scale.setScale(sx, sy);
        // transform writes the scaled copy into path and replaces its strokes; with sx and sy at
        // 0.5, a point at (200, 100) lands at (100, 50). The listener is not told.
        source.transform(scale, path);
        invalidate();
    }

    /** listener hears, after each stroke and clear(), whether the pad is empty. */
    public void setPathChangeListener(Function1<Boolean, Unit> listener) {
        pathChangeListener = listener;
    }

    private void notifyPathChange() {
        if (pathChangeListener != null) {
            pathChangeListener.invoke(path.isEmpty());
        }
    }
}
