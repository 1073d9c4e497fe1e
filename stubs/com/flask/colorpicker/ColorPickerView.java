// Stand-in for the colour picker library's ColorPickerView: a strip of 12 hues plus white and black.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private static final int HUES = 12;
    private static final int CELLS = HUES + 2;
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();

    public ColorPickerView(Context context) {
        super(context);
    }

    /**
     * Attributes go only to View here, so the library's own XML attributes, such as the wheel type
     * and density, are ignored in this stub.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /** Cells 0..11 are hues 0, 30, ..., 330 at full saturation and value; then white, then black. */
    private static int colorOfCell(int cell) {
        if (cell == HUES) return Color.WHITE;
        if (cell == HUES + 1) return Color.BLACK;
        return Color.HSVToColor(new float[]{cell * 360f / HUES, 1f, 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) CELLS;
        for (int i = 0; i < CELLS; i++) {
            paint.setColor(colorOfCell(i));
            canvas.drawRect(i * cellWidth, 0, (i + 1) * cellWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (getWidth() <= 0 || (action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)) {
            return super.onTouchEvent(event);
        }
        int cell = (int) (event.getX() * CELLS / getWidth());
        int color = colorOfCell(Math.max(0, Math.min(CELLS - 1, cell)));
        // Listeners here hear every down, move and up, so a drag reports many colours; the
        // library's picker reports the selected colour only when the finger lifts.
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(color);
        }
        return true;
    }
}
