/*
 * A circular reveal drawn with Paint and Path. Once onStart or onStartAndSendEvent sets isDraw,
 * each onDraw grows the circle by 10 pixels and calls invalidate for the next frame. When the
 * radius reaches the half-diagonal computed in onMeasure, the circle starts shrinking, and
 * onStartAndSendEvent's action is posted on the default EventBus at that point. When the radius
 * reaches 0, drawing stops, the radius goes back to 200 and the view is hidden.
 */
package com.cyvomex.avatarmaker.new2018.free.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;

import org.greenrobot.eventbus.EventBus;

public class CustomResetView extends View {
    /**
     * radius begins and restarts at 200. max is 0 until the first onMeasure.
     */
    int width, height, radius = 200, max = 0;
    Paint paint;
    Path path;
    public boolean isDraw = false;
    boolean isRever = false;
    boolean isSendEvent;
    private String action = "";

    public CustomResetView(Context context) {
        super(context);
        setUp();
    }

    public CustomResetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CustomResetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getContext().getResources().getColor(R.color.colorPrimary));


        path = new Path();

        // width and height are still 0 here, so this circle is centered at the origin. drawLoad
        // builds a new path on every frame anyway.
        path.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Half-diagonal: a 1080 by 1920 view gives sqrt(540² + 960²), which is about 1101.45 and
        // is stored as 1101.
        getMaxRadius();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDraw) {
            drawLoad(canvas);
        }


    }

    // Grows the circle until it covers the view, then shrinks it back and hides the view
    void drawLoad(Canvas canvas) {


        if (isRever) {
            radius -= 10;
            path = new Path();
            path.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
            canvas.drawPath(path, paint);
            // Asks for another onDraw, so the animation moves one 10-pixel step per frame.
            invalidate();
            if (radius <= 0) {
                isDraw = false;
                isRever = false;
                // Restored so that the next start grows again from 200.
                radius = 200;
                setVisibility(GONE);
            }
        } else {
            radius += 10;
            path = new Path();
            path.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
            canvas.drawPath(path, paint);
            invalidate();
            // Once isRever is set, this branch no longer runs, so the event is posted once per
            // cycle. Growing from 200 to a max of 1101 takes 91 frames and ends at 1110, and
            // shrinking from there takes 111 frames.
            if (radius >= max) {
                isRever = true;

                if (isSendEvent) {
                    EventBus.getDefault().post(new ActionEvent<>(action));
                }
            }
        }


    }

    /**
     * Starts the animation without posting an event. radius is not changed here.
     */
    public void onStart() {
        setVisibility(VISIBLE);
        isDraw = true;
        isSendEvent = false;


    }

    /**
     * Same as onStart, but the given action is posted as an ActionEvent when the circle reaches
     * full size.
     */
    public void onStartAndSendEvent(String action) {
        setVisibility(VISIBLE);
        isDraw = true;
        isSendEvent = true;
        this.action = action;

    }

    public void getMaxRadius() {
        max = (int) Math.sqrt((width / 2) * (width / 2) + (height / 2) * (height / 2));
    }
}
