/*
 * A FrameLayout whose constructors each call setUp, which does nothing, so the view only holds
 * whatever children it is given from outside.
 */
package com.cyvomex.avatarmaker.new2018.free.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomToolbar extends FrameLayout {
    public CustomToolbar(@NonNull Context context) {
        super(context);
        setUp();
    }

    public CustomToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CustomToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    /**
     * Empty, so every constructor adds no behavior beyond FrameLayout's.
     */
    private void setUp() {

    }
}
