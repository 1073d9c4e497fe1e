/*
 * Drags, scales and rotates a view, and mirrors each change onto currentView, so the touched view
 * and currentView move together. Dragging moves the views with setX and setY. A two-finger pinch
 * changes scale within 0.6 to 1.5 and turns both views by the change in finger angle. As in a
 * sticker, when isShow is set a delete icon appears during the touch, and releasing over it posts
 * a DEL_STICKER event. The gesture state lives in the static Contans.mode: 0 for drag, 1 for zoom,
 * -1 after release.
 */
package com.cyvomex.avatarmaker.new2018.free.listener;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;

import org.greenrobot.eventbus.EventBus;

public class TextTouchListener implements View.OnTouchListener {
    /**
     * Gets every move, scale and rotation given to the touched view, and is the view whose bounds
     * are checked for deletion.
     */
    View currentView;
    PointF downP;
    PointF startP;
    float dx, dy;
    Rect rectDel;
    Rect rectSticker;
    float oldDis = 1f;
    float rota = 0f;
    boolean isShow;
    ImageView im_sticker_del;

    public TextTouchListener(View currentView, ImageView im_sticker_del, boolean isShow) {
        Log.e("touch", "create");

        this.currentView = currentView;
        this.im_sticker_del = im_sticker_del;
        this.isShow = isShow;
        downP = new PointF();
        startP = new PointF();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.e("touch", "down");

                downP.x = motionEvent.getX();
                downP.y = motionEvent.getY();
                dx = currentView.getX() - motionEvent.getRawX();
                dy = currentView.getY() - motionEvent.getRawY();
                // Drag start is the view's own position, not the finger's; ACTION_MOVE adds finger
                // offsets to it.
                startP = new PointF(view.getX(), view.getY());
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
                // After release, ACTION_MOVE matches no mode case, so the views stay put until the
                // next ACTION_DOWN.
                Contans.mode = -1;
                if (isShow) {
                    if (rectDel != null) {
                        rectSticker = getRectView(currentView);
                        Log.e("ondelete", rectSticker.left + "/" + rectSticker.top + "/" + rectSticker.right + "/" + rectSticker.bottom + "\n" + rectDel.left + "/" + rectDel.top + "/" + rectDel.right + "/" + rectDel.bottom);
                        // Overlap of any size counts; Rect.intersect also shrinks rectSticker to
                        // the shared area.
                        if (rectSticker.intersect(rectDel)) {
                            Log.e("ondelete", "run");
                            EventBus.getDefault().post(new ActionEvent<>("DEL_STICKER", new Object[]{currentView.getId()}));
                        }
                    }
                    im_sticker_del.setVisibility(View.GONE);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e("touch", "point");
                oldDis = getScale(motionEvent);
                // Zoom starts only if the second finger is more than 10 px from the first;
                // otherwise dragging goes on. The angle baseline is set in both cases.
                if (oldDis > 10f) {
                    // zoom mode
                    Contans.mode = 1;
                }
                rota = getRota(motionEvent);
                break;

            case MotionEvent.ACTION_MOVE: {
                switch (Contans.mode) {
                    case 0:
                        // getX is relative to the view, which has already moved by the last step,
                        // so this offset is the new step only. Example: view at 100, finger down
                        // at local 10; the finger moves 5 px, so the local x is 15, the step is 5
                        // and the view goes to 105; another 5 px gives a local x of 15 again and
                        // the view goes to 110.
                        PointF pF = new PointF(motionEvent.getX() - downP.x, motionEvent.getY() - downP.y);
                        view.setX(startP.x + pF.x);
                        view.setY(startP.y + pF.y);
                        currentView.setX(startP.x + pF.x);
                        currentView.setY(startP.y + pF.y);
                        // The base is reset to the new position, so the next move adds only its
                        // own step.
                        startP = new PointF(view.getX(), view.getY());

                        break;
                    case 1:
                        if (motionEvent.getPointerCount() == 2) {
                            float nDis = getScale(motionEvent);
                            if (nDis > 10f) {
                                float scale = (nDis / oldDis) * currentView.getScaleX();
                                // Steps that would leave 0.6 to 1.5 are dropped, and oldDis keeps
                                // the last accepted distance.
                                if (scale > 0.6 && scale < 1.5) {
                                    oldDis = nDis;
                                    view.setScaleX(scale);
                                    view.setScaleY(scale);
                                    currentView.setScaleX(scale);
                                    currentView.setScaleY(scale);
                                }
                            }
                            // The angle change in degrees since the last move, applied at once
                            // through a zero-length animation.
                            float nRota = getRota(motionEvent) - rota;
                            // The baseline takes the applied change, so the next move turns the
                            // view only by the new difference.
                            rota += nRota;
                            view.animate().rotationBy(nRota).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                            view.clearAnimation();
                            currentView.animate().rotationBy(nRota).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                            currentView.clearAnimation();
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
     * Distance between the first two pointers; example: (0,0) and (300,400) give 500. Callers must
     * have at least two pointers down.
     */
    private float getScale(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle from atan2 in degrees, from -180 to 180; example: equal deltas of 100 give 45.
     */
    private float getRota(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }
}
