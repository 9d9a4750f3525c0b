/*
 * The progress field drives both drawing and reporting. onTouchEvent derives progress from the
 * touch x, setProgress stores it and redraws, and onDraw places the thumb at that fraction of the
 * width. Only touches reach the listener; setProgress never calls it.
 */
package com.Welrerio.LEDBluetoothV2.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A warm-to-cool bar with a thumb. Touching it sets the progress (0 warm, 1 cool) from where it
 * is touched and reports it while the touch moves and on release.
 */
public class CCTTemperatureView extends View {
    /**
     * Opaque ARGB colours, also used by HSVBrightnessWheel for its ring.
     */
    static final int WARM = 0xFFFFB46B;
    static final int COOL = 0xFFF3F2FF;

    public interface OnTemperatureListener {
        void onTemperatureChanged(float progress);

        void onTemperatureChangeFinished(float progress);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTemperatureListener listener;
    private float progress = 0.5f;

    public CCTTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnTemperatureListener(OnTemperatureListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient spans exactly w pixels, so it is rebuilt on every size change.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, WARM, COOL, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // The bar fills the middle half of the height.
        canvas.drawRect(0, h / 4, getWidth(), h * 3 / 4, barPaint);
        // Radius h/2 − 2 keeps the 4-pixel stroke inside the view vertically; at progress 0 or 1,
        // half the thumb falls past the left or right edge.
        canvas.drawCircle(progress * getWidth(), h / 2, h / 2 - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to 0–1: on a 200-pixel view, x = 150 gives 0.75 and x = 260 gives 1.
        setProgress(Math.max(0f, Math.min(1f, event.getX() / getWidth())));
        // UP reports finished; DOWN, MOVE and every other action report changed. A listener must
        // be set before the first touch.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onTemperatureChangeFinished(progress);
        } else {
            listener.onTemperatureChanged(progress);
        }
        return true;
    }
}
