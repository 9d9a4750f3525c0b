/*
 * The angle field is shared by touch handling and drawing. onTouchEvent turns the touch point into
 * degrees and stores it through setAngle, and onDraw puts the marker on the ring at that angle.
 * setAngle alone redraws without telling the listener.
 */
package com.Welrerio.LEDBluetoothV2.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A warm/cool ring: warm at 0°, cool at 180°, angles counted clockwise from the right. A touch
 * moves the marker and reports the angle (0–359).
 */
public class HSVBrightnessWheel extends View {

    public interface OnAngleChangedListener {
        void onAngleChanged(int angle);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAngleChangedListener listener;
    private int angle;

    public HSVBrightnessWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4);
        markerPaint.setColor(Color.DKGRAY);
    }

    public void setListener(OnAngleChangedListener listener) {
        this.listener = listener;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The ring is one sixth of the shorter side thick; 300×240 gives 40 pixels.
        ringPaint.setStrokeWidth(Math.min(w, h) / 6f);
        // With null positions the three colours are spread evenly around the sweep, which starts
        // on the positive x axis, so cool lands at 180°.
        ringPaint.setShader(new SweepGradient(w / 2f, h / 2f,
                new int[]{CCTTemperatureView.WARM, CCTTemperatureView.COOL, CCTTemperatureView.WARM}, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ringWidth = ringPaint.getStrokeWidth();
        // The stroke is centred on the radius, so insetting by half its width keeps the ring
        // inside the view.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        double a = Math.toRadians(angle);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Screen y grows downward, so increasing angles go clockwise; the marker's radius is half
        // the ring width, so it spans the ring.
        canvas.drawCircle(cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), ringWidth / 2, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // UP and CANCEL leave the angle alone but are still consumed.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // atan2 gives −180 to 180 with y pointing down; a touch straight above the centre
            // yields −90, which the next line turns into 270. The cast truncates toward zero.
            int degrees = (int) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            setAngle((degrees + 360) % 360);
            // A listener must be set before the first touch.
            listener.onAngleChanged(angle);
        }
        return true;
    }
}
