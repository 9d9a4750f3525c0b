/*
 * Draws the text as usual, then strokes a 2-pixel dark grey rectangle along the view's edges.
 */
package com.Welrerio.LEDBluetoothV2.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a thin border around it.
 */
public class BorderTextView extends TextView {
    private final Paint borderPaint = new Paint();

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by 1 because a stroke is centred on its line: width 2 on x = 1 covers pixels 0 to
        // 2, so the border stays inside the view.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
