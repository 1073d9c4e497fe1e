/*
 * Moves, scales and rotates one or more views with one- and two-finger touches, and optionally
 * deletes a sticker dropped on a delete icon. ACTION_DOWN records the finger offset and enters
 * drag mode; a second finger far enough from the first switches the static Contans.mode to zoom;
 * ACTION_MOVE then changes margins or scale and rotation; ACTION_UP ends the gesture and checks
 * for deletion. Unless isInner is set, each change to the touched view is copied to every view in
 * currentView, so several layers move as one. Contans.mode is static, so it is shared with every
 * other listener that writes it.
 */
package com.cyvomex.avatarmaker.new2018.free.listener;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;
import com.cyvomex.avatarmaker.new2018.free.view.CustomTextPreview;
import com.cyvomex.avatarmaker.new2018.free.view.widget.CustomImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MotionTouchListener implements View.OnTouchListener {
    /**
     * Views that follow the gesture; index 0 is also the view whose scale is the base for zoom and
     * whose bounds are checked against the delete icon.
     */
    View[] currentView;
    PointF downP;
    PointF startP;
    float dx, dy;
    Rect rectDel;
    Rect rectSticker;
    /**
     * Finger distance at the last accepted scale step; zoom multiplies the scale by the new
     * distance divided by this one.
     */
    float oldDis = 1f;
    /**
     * Pointer angle in degrees already applied to the views; each move rotates by the difference
     * from it.
     */
    float rota = 0f;
    boolean isShow;
    /**
     * When true, only the view passed to onTouch is changed, not the views in currentView.
     */
    boolean isInner;
    CustomTextPreview rootPreview;
    ImageView im_sticker_del;

    private int _bottomMargin;
    private int _rightMargin;
    /**
     * Raw finger position minus the view's margins at ACTION_DOWN, so the finger keeps its place
     * on the view while dragging.
     */
    private int _xDelta;
    private int _yDelta;

    public MotionTouchListener(View currentView, boolean isInner, CustomTextPreview rootPreview) {
        this.currentView = new View[1];
        this.currentView[0] = currentView;
        this.isInner = isInner;
        this.rootPreview = rootPreview;
        downP = new PointF();
        startP = new PointF();
    }

    //for multiple layer
    public MotionTouchListener(ArrayList<CustomImageView> images, CustomImageView touchLayer) {
        // With a touch layer the array gets one extra slot, and the layer goes last, after all
        // images; isInner stays false, so all the layers follow the gesture.
        if (touchLayer != null) {
            currentView = new View[images.size() + 1];
            currentView[currentView.length - 1] = touchLayer;
        } else currentView = new View[images.size()];

        for (int i = 0; i < images.size(); i++)
            currentView[i] = images.get(i);
        downP = new PointF();
        startP = new PointF();
    }

    //for top
    public MotionTouchListener(View[] currentView, ImageView im_sticker_del, boolean isShow) {
        Log.e("touch", "create");

        // Keeps the caller's array itself, so later changes to its elements are seen by this
        // listener.
        this.currentView = currentView;
        this.im_sticker_del = im_sticker_del;
        this.isShow = isShow;
        downP = new PointF();
        startP = new PointF();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        // Masking drops the pointer index, so POINTER_DOWN from any extra finger reaches its case.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Example: leftMargin 50 and raw x 200 give _xDelta 150; when the finger reaches
                // 260, ACTION_MOVE sets leftMargin to 110.
                _xDelta = x - lParams.leftMargin;
                _yDelta = y - lParams.topMargin;
                Log.e("touch", "down");

                downP.x = motionEvent.getX();
                downP.y = motionEvent.getY();
                dx = currentView[0].getX() - motionEvent.getRawX();
                dy = currentView[0].getY() - motionEvent.getRawY();
                startP = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
                // drag mode
                Contans.mode = 0;
                if (isShow) {
                    im_sticker_del.setVisibility(View.VISIBLE);

                    // read the delete icon bounds once it has been laid out
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rectDel = getRectView(im_sticker_del);
                        }
                    }, 100);
                }
                break;

            case MotionEvent.ACTION_UP:
                // With mode -1, later ACTION_MOVE events match no case and change nothing until
                // the next ACTION_DOWN.
                Contans.mode = -1;
                if (isShow) {
                    if (rectDel != null) {
                        rectSticker = getRectView(currentView[0]);
                        Log.e("ondelete", rectSticker.left + "/" + rectSticker.top + "/" + rectSticker.right + "/" + rectSticker.bottom + "\n" + rectDel.left + "/" + rectDel.top + "/" + rectDel.right + "/" + rectDel.bottom);
                        // Rect.intersect is true when the two rectangles overlap, and it shrinks
                        // rectSticker to the overlap. Example: sticker (0,0,100,100) and icon
                        // (80,80,120,120) overlap, so DEL_STICKER is posted with the view's id.
                        if (rectSticker.intersect(rectDel)) {
                            Log.e("ondelete", "run");
                            EventBus.getDefault().post(new ActionEvent<>("DEL_STICKER", new Object[]{currentView[0].getId()}));
                        }
                    }
                    im_sticker_del.setVisibility(View.GONE);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e("touch", "point");
                oldDis = getScale(motionEvent);
                // If the fingers are 10 px apart or less, mode stays 0 and the move keeps
                // dragging; the rotation baseline below is still recorded.
                if (oldDis > 10f) {
                    // zoom mode
                    Contans.mode = 1;
                }
                rota = getRota(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE: {
                switch (Contans.mode) {
                    case 0:
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

                        layoutParams.leftMargin = x - _xDelta;
                        layoutParams.topMargin = y - _yDelta;
                        // The negative right and bottom margins cancel the left and top ones, so
                        // in each axis the margins sum to zero and the space the parent gives the
                        // view does not shrink as it moves.
                        layoutParams.rightMargin = -layoutParams.leftMargin;
                        layoutParams.bottomMargin = -layoutParams.topMargin;
                        view.setLayoutParams(layoutParams);

                        // Every view in the array gets the same LayoutParams object as the touched
                        // view.
                        if (!isInner)
                            for (int i = 0; i < currentView.length; i++) {
                                currentView[i].setLayoutParams(layoutParams);
                            }
                        Log.e("RUNNNNN", layoutParams.leftMargin + "--->" + layoutParams.topMargin + "--->" + layoutParams.rightMargin + "---->" + layoutParams.bottomMargin);

                        break;
                    case 1:
                        if (motionEvent.getPointerCount() == 2) {
                            float nDis = getScale(motionEvent);
                            if (nDis > 10f) {
                                // Example: fingers 200 px apart at the last accepted step and
                                // 300 px now, with a current scale of 1.0, give 1.5.
                                float scale = (nDis / oldDis) * currentView[0].getScaleX();
                                // A step is dropped when the result falls outside 0.3 to 2.5;
                                // oldDis is then kept, so a later move is measured from the last
                                // accepted distance.
                                if (scale > 0.3 && scale < 2.5) {
                                    oldDis = nDis;
                                    view.setScaleX(scale);
                                    view.setScaleY(scale);

                                    if (!isInner) {
                                        for (int i = 0; i < currentView.length; i++) {
                                            currentView[i].setScaleX(scale);
                                            currentView[i].setScaleY(scale);
                                        }
                                    }
                                    if (rootPreview != null) {
                                        rootPreview.setTextSize(scale);
                                    }
                                }
                            }
                            // The angle change in degrees since the last move.
                            float nRota = getRota(motionEvent) - rota;
                            rota += nRota;
                            view.animate().rotationBy(nRota).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                            view.clearAnimation();
                            if (!isInner)
                                for (int i = 0; i < currentView.length; i++) {
                                    currentView[i].animate().rotationBy(nRota).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                                    currentView[i].clearAnimation();
                                }
                        }

                        break;
                }
            }
        }
        return true;
    }

    // bounds of the view in its parent's coordinates
    private Rect getRectView(View view) {
        int xS = (int) view.getX();
        int xE = view.getWidth() + xS;
        int yS = (int) view.getY();
        int yE = view.getHeight() + yS;
        return new Rect(xS, yS, xE, yE);
    }


    /**
     * Distance between the first two pointers; example: points (0,0) and (300,400) give 500.
     * Callers must have at least two pointers down.
     */
    private float getScale(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * atan2 gives the angle of the line between the first two pointers, from -180 to 180 degrees;
     * example: deltas of 100 and 100 give 45.
     */
    private float getRota(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }
}
