/*
 * A movable text preview: it inflates layout_text_preview, keeps its CurvedView as tv_preview, and
 * attaches a MotionTouchListener to the inflated root. Callers push font, color, size, angle and
 * text into the CurvedView. onStart and onStop show or hide the preview, and resset puts back the
 * root's rotation, scale and margins and then hides it.
 */
package com.cyvomex.avatarmaker.new2018.free.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.listener.MotionTouchListener;
import com.cyvomex.avatarmaker.new2018.free.view.widget.CurvedView;

public class CustomTextPreview extends FrameLayout {
    public View root;
    public CurvedView tv_preview;
    RelativeLayout r_container;

    public CustomTextPreview(Context context) {
        super(context);
        setUp();
    }

    public CustomTextPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CustomTextPreview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    public void setUp() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Inflated with no parent, so addView gives the root FrameLayout's default params. resset
        // depends on this when it casts them to FrameLayout.LayoutParams.
        root = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_preview, null);
        tv_preview = root.findViewById(R.id.cruved);

        addView(root);
        // Touches on the inflated root go to MotionTouchListener, which gets the root, true and
        // this container.
        root.setOnTouchListener(new MotionTouchListener(root, true, this));
    }

    public void setFont(Typeface font) {
        if (font != null) {
            tv_preview.setTypeface(font);
        }
    }

    public void setColor(int color) {
        tv_preview.setTextColor(color);
    }

    /**
     * Undoes the transforms made while the preview was shown: it resets the CurvedView's own
     * state, sets rotation to 0 and scale to 1, zeroes the root's margins and hides the view.
     */
    public void resset() {
        tv_preview.reset();
        root.setRotation(0);
        root.setScaleX(1f);
        root.setScaleY(1f);

        // The margins are changed on the params object the root already holds, not on a new one.
        LayoutParams layoutParams = (LayoutParams) root.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;

        root.invalidate();
        setVisibility(GONE);
    }

    public void setText(String s) {
        // The concatenation turns a null argument into the string "null" instead of passing null.
        tv_preview.setText("" + s);
    }

    public void onStart() {
        setVisibility(VISIBLE);
    }

    public void onStop() {
        setVisibility(GONE);
    }

    public void setTextSize(float v) {
        // Scales a base size of 40. For example, v = 1.5 gives 60 and v = 0.5 gives 20.
        tv_preview.setTextSize(40 * v);
    }

    public String getText() {
        // Reads the CurvedView's s field directly, not the TextView text.
        return tv_preview.s;
    }

    public void setAngle(int value) {
        tv_preview.setAngle(value);
    }

    public void onDel() {
        setVisibility(GONE);
    }
}
