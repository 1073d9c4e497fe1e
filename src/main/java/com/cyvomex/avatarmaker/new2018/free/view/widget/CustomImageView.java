/*
 * An AppCompatImageView that can show a color-filtered version of a bitmap. setImageColor gets a
 * ColorFilter from MyFilter for an int key, paints a mutable copy of the bitmap through that
 * filter, and sets the copy as the image. setUp does nothing.
 */
package com.cyvomex.avatarmaker.new2018.free.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.cyvomex.avatarmaker.new2018.free.ultils.MyFilter;

public class CustomImageView extends AppCompatImageView {
    public CustomImageView(Context context) {
        super(context);
        setUp();
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }
    public void setUp(){

    }
    /**
     * A null bitmap returns early and leaves the current image unchanged. The source bitmap is
     * never drawn to; only its copy changes.
     */
    public void setImageColor(Bitmap bitmap,int filter){
        if(bitmap==null)
            return;
        ColorFilter colorFilter= MyFilter.getColorFilter(filter);
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(colorFilter);
        // A mutable copy: a full-size createBitmap of an immutable bitmap is the bitmap itself.
        Bitmap copy=bitmap.copy(Bitmap.Config.ARGB_8888,true);
        Canvas canvas=new Canvas(copy);
        // Draws the copy onto its own canvas through the filtered paint, so its pixels are
        // replaced with their filtered colors.
        canvas.drawBitmap(copy,0,0,paint);
        setImageBitmap(copy);
    }
}
