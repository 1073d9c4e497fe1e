/*
 * A full-size loading overlay: it inflates the layout_load layout, which holds a SpinKitView, and
 * adds it as its only child. onStart and onEnd log a message, call Helper's makeTrasition on the
 * window's root view, and then show or hide the overlay. onDel hides it without the log or the
 * transition call.
 */
package com.cyvomex.avatarmaker.new2018.free.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;
import com.github.ybq.android.spinkit.SpinKitView;

public class CustomResetView extends FrameLayout {
    View root;
    SpinKitView spinKitView;

    public CustomResetView(@NonNull Context context) {
        super(context);
        setUp();
    }

    public CustomResetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CustomResetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        // The layout is inflated with no parent, so the attributes on its root element are not
        // applied as layout params, and addView gives the child FrameLayout's default params.
        root = LayoutInflater.from(getContext()).inflate(R.layout.layout_load, null);
        spinKitView = root.findViewById(R.id.sp_load);
        addView(root);
    }

    public void onStart() {
        Log.e("OnStart reset:", "RUUUUUU");
        // getRootView returns the topmost view of this view's hierarchy, which is cast to
        // ViewGroup. The call comes before the visibility change.
        Helper.getIntance().makeTrasition((ViewGroup) getRootView());
        setVisibility(VISIBLE);
    }

    public void onEnd() {
        Log.e("OnEnd reset:", "RUUUUUU");
        Helper.getIntance().makeTrasition((ViewGroup) getRootView());
        setVisibility(GONE);
    }

    /**
     * Hides the overlay straight away, with no log and no makeTrasition call.
     */
    public void onDel() {
        setVisibility(GONE);
    }
}
