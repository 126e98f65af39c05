/*
 * Draws its image clipped to the largest circle that fits the view, then strokes a ring over it.
 * The constructor reads the border width and color once; onDraw rebuilds the circular path on
 * every draw from the current size. Without bord_width the width is 0 and no ring is drawn.
 */
package com.lorlenia.mb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlenia.mb.R;

/** A round picture with a border (attributes bord_width, bord_color). */
public class CircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final int borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_bord_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_bord_color, Color.WHITE));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // CENTER_CROP fills the box, so the circle is covered even when the image and the view
        // differ in proportions.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // The stroke is centered half a width inside the radius to keep the whole ring inside
            // the view: with radius 50 and width 4, the circle is drawn at 48 and the stroke spans
            // 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
