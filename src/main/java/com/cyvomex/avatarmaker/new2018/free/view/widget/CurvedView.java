package com.cyvomex.avatarmaker.new2018.free.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * One line of text drawn along an arc. setAngle sets the bend: 0 is a straight line, a positive
 * angle arches the text upwards (text on the outside of the curve), a negative one bows it
 * downwards (text on the inside), and +-360 wraps it round a whole circle. The arc is always as
 * long as the text, so its radius is textWidth * 360 / (2 * PI * |angle|). The view measures
 * itself to the box of the drawn text plus padding.
 */
public class CurvedView extends View {
    private static final String PLACEHOLDER = "Text preview";
    private static final float DEFAULT_TEXT_SIZE = 40f;

    public String s = PLACEHOLDER;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private int angle;
    /** Box of the drawn text without padding; the path is laid out inside it. */
    private float contentWidth, contentHeight;

    public CurvedView(Context context) {
        super(context);
        setUp();
    }

    public CurvedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CurvedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        paint.setColor(Color.BLACK);
        updatePath();
    }

    public void setText(String text) {
        s = text == null ? "" : text;
        changed();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        changed();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        changed();
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        changed();
    }

    /** Angle in degrees, kept within -360..360. */
    public void setAngle(int angle) {
        this.angle = Math.max(-360, Math.min(360, angle));
        changed();
    }

    /** Back to the placeholder text, 40px, black and straight. The typeface is kept. */
    public void reset() {
        s = PLACEHOLDER;
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        paint.setColor(Color.BLACK);
        angle = 0;
        changed();
    }

    private void changed() {
        updatePath();
        requestLayout();
        invalidate();
    }

    /**
     * Rebuilds the path and the content box. The glyphs reach ascent above the path and descent
     * below it, so around an arc of radius r the text fills a ring sector from r - descent to
     * r + ascent (upward arc) or from r - ascent to r + descent (downward arc).
     */
    private void updatePath() {
        path.reset();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float ascent = -fm.ascent;
        float descent = fm.descent;
        float textWidth = paint.measureText(s);
        if (angle == 0 || textWidth == 0) {
            contentWidth = textWidth;
            contentHeight = ascent + descent;
            path.moveTo(0, ascent);
            path.lineTo(textWidth, ascent);
            return;
        }
        int sweep = Math.abs(angle);
        double radius = textWidth * 360 / (2 * Math.PI * sweep);
        double half = Math.toRadians(sweep / 2.0);
        double outer = radius + (angle > 0 ? ascent : descent);
        double inner = Math.max(0, radius - (angle > 0 ? descent : ascent));
        // Distances from the circle's centre: sideways, and towards the arc's ends (negative once
        // the arc passes the centre's level).
        double halfWidth = sweep >= 180 ? outer : outer * Math.sin(half);
        double near = Math.cos(half) >= 0 ? inner * Math.cos(half) : outer * Math.cos(half);
        contentWidth = (float) (2 * halfWidth);
        contentHeight = (float) (outer - near);
        float cx = (float) halfWidth;
        float cy = (float) (angle > 0 ? outer : -near);
        float r = (float) radius;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        if (angle > 0) {
            // Clockwise over the top, left to right.
            path.addArc(oval, 270 - sweep / 2f, sweep);
        } else {
            // Anticlockwise under the bottom, left to right.
            path.addArc(oval, 90 + sweep / 2f, -sweep);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(contentWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(contentHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The content box is centred in the space inside the padding. */
    @Override
    protected void onDraw(Canvas canvas) {
        float spaceWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float spaceHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.save();
        canvas.translate(getPaddingLeft() + (spaceWidth - contentWidth) / 2,
                getPaddingTop() + (spaceHeight - contentHeight) / 2);
        canvas.drawTextOnPath(s, path, 0, 0, paint);
        canvas.restore();
    }
}
