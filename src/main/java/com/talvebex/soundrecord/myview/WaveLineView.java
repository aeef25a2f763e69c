/*
 * Draws a sine line through the vertical middle of the view, with two full periods across its
 * width and a swing of 80% of half the height each way. A runnable that re-posts itself adds 0.3
 * radians to the phase and redraws every 16 ms while running. startAnim ignores repeat calls so
 * that only one chain runs, and stopAnim removes the pending post.
 */
package com.talvebex.soundrecord.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a sine wave line across the view. Between startAnim() and stopAnim() the wave moves, one
 * step each frame.
 */
public class WaveLineView extends View {
    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            phase += 0.3f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF1E88E5);
    }

    public void startAnim() {
        if (!running) {
            running = true;
            post(frame);
        }
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= width; x += 4) {
            // 4π spread over the width gives two periods. Math.max keeps the divisor at least 1,
            // because the width is 0 before layout.
            double angle = 4 * Math.PI * x / Math.max(width, 1) + phase;
            path.lineTo(x, middle + (float) (middle * 0.8 * Math.sin(angle)));
        }
        canvas.drawPath(path, paint);
    }
}
