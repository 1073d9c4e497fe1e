// Stand-in for the fast-scroll library's FastScroller: a thumb that follows a RecyclerView and can be dragged.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only a thumb is drawn and dragged in this stub; the library's scroller also shows a bubble with
 * the section title when the adapter provides one, which this stub never asks for.
 */
public class FastScroller extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private RecyclerView recyclerView;

    public FastScroller(Context context) {
        super(context);
        paint.setColor(0x99808080);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99808080);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    /** The thumb's length and place mirror the list's visible part; nothing is drawn if it all fits. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (recyclerView == null) return;
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        if (range <= extent) return;
        float height = getHeight();
        float minHeight = 32 * getResources().getDisplayMetrics().density;
        float thumbHeight = Math.min(height, Math.max(minHeight, height * extent / range));
        float top = (height - thumbHeight) * recyclerView.computeVerticalScrollOffset() / (range - extent);
        thumb.set(0, top, getWidth(), top + thumbHeight);
        canvas.drawRoundRect(thumb, getWidth() / 2f, getWidth() / 2f, paint);
    }

    /** Dragging to a fraction of this view's height scrolls to that fraction of the adapter. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (recyclerView == null || recyclerView.getAdapter() == null || getHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int count = recyclerView.getAdapter().getItemCount();
            float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            if (count > 0) {
                recyclerView.scrollToPosition(Math.round(fraction * (count - 1)));
            }
            invalidate();
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || super.onTouchEvent(event);
    }
}
