/*
 * A menu bar built from the main_save layout, whose save, share, random and edit items all use
 * this view as their click listener. Every click passes the clicked item's view id to the
 * OnMenuClick set through setListener. The listener must be set before any click reaches onClick.
 */
package com.cyvomex.avatarmaker.new2018.free.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvomex.avatarmaker.new2018.free.R;

public class MenuFunction extends FrameLayout implements View.OnClickListener {
    LinearLayout ll_save, ll_share, ll_random, ll_edit;
    View view;

    public void setListener(OnMenuClick onMenuClick) {
        this.onMenuClick = onMenuClick;
    }

    /**
     * Stays null until setListener is called. onClick calls it with no null check, so a click
     * before that throws a NullPointerException.
     */
    OnMenuClick onMenuClick;

    public MenuFunction(@NonNull Context context) {
        super(context);
        setUp();
    }

    public MenuFunction(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public MenuFunction(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        // Inflated with no parent, so the layout's root attributes are not applied and addView
        // gives it default params.
        view = LayoutInflater.from(getContext()).inflate(R.layout.main_save, null);
        ll_save = view.findViewById(R.id.ll_save);
        ll_random = view.findViewById(R.id.ll_random);
        ll_share = view.findViewById(R.id.ll_share);
        ll_edit = view.findViewById(R.id.ll_edit);
        addView(view);
        ll_save.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_random.setOnClickListener(this);
        ll_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the view id is passed on, so receivers tell items apart by comparing it with
        // R.id.ll_save, R.id.ll_share, R.id.ll_random and R.id.ll_edit.
        onMenuClick.onClick(v.getId());

    }

    /**
     * Callback for menu clicks. The argument is the resource id of the clicked item.
     */
    public interface OnMenuClick {
        void onClick(int id);
    }
}
