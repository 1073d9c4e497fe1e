/*
 * Base screen for activities that share a toolbar and a side drawer. onCreate sets the subclass
 * layout, then calls bindViews and then bindListener. setUpToolbar finds the toolbar and
 * drawer-menu views in the given activity, sets the title, and shows or hides the folder, share
 * and save icons. It routes the icons to ImageListener, which opens the drawer, posts share or
 * save events on the default EventBus, or opens the folder screen. setMenuListener uses the menu
 * views that setUpToolbar finds, so it must be called after it.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.cons.TodoAction;
import com.cyvomex.avatarmaker.new2018.free.listener.MenuListener;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.OnShowAds;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.CreateActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.FolderActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle toggle;
    public ImageView im_toolbar_menu, im_toolbar_share, im_toolbar_save, im_toolbar_folder;
    public RelativeLayout r_toolbar;
    public LinearLayout m_create, m_random, m_rate, m_folder;
    public TextView tv_toolbar_title;

    /**
     * The subclass hooks run after setContentView so that bindViews can find views in the layout
     * given by getLayoutId. bindListener runs last, so listeners attach to views that were already
     * found.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindViews();
        bindListener();
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    protected abstract void bindListener();

    /**
     * Call this after setContentView, because every lookup searches the given activity's content.
     * If an id is absent, findViewById returns null and the setText or setVisibility calls below
     * throw.
     */
    public void setUpToolbar(Activity context, boolean isDisPlay, String name) {
        drawerLayout = context.findViewById(R.id.drawerLayout);
        im_toolbar_menu = context.findViewById(R.id.im_toolbar_menu);
        im_toolbar_share = context.findViewById(R.id.im_toolbar_share);
        im_toolbar_save = context.findViewById(R.id.im_toolbar_save);
        im_toolbar_folder = context.findViewById(R.id.im_toolbar_folder);
        tv_toolbar_title = context.findViewById(R.id.tv_toolbar_title);
        r_toolbar = context.findViewById(R.id.r_toolbar);
        m_create = context.findViewById(R.id.m_create);
        m_random = context.findViewById(R.id.m_random);
         m_folder = context.findViewById(R.id.m_folder);
        m_rate = context.findViewById(R.id.m_rate);
        tv_toolbar_title.setText(name);
        // When isDisPlay is false, the three action icons are set to GONE, so they take no space
        // in the toolbar. The menu icon and the title are left unchanged.
        if (isDisPlay) {
            im_toolbar_folder.setVisibility(View.VISIBLE);
            im_toolbar_share.setVisibility(View.VISIBLE);
            im_toolbar_save.setVisibility(View.VISIBLE);

        } else {
            im_toolbar_folder.setVisibility(View.GONE);
            im_toolbar_share.setVisibility(View.GONE);
            im_toolbar_save.setVisibility(View.GONE);


        }

        // The toggle is tied to the drawer but gets no toolbar, and zero for both of its
        // description string resources.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, null, 0, 0);
        // One listener instance serves all four icons and chooses the action by view id.
        ImageListener imageListener = new ImageListener();
        im_toolbar_share.setOnClickListener(imageListener);
        im_toolbar_save.setOnClickListener(imageListener);
        im_toolbar_menu.setOnClickListener(imageListener);
        im_toolbar_folder.setOnClickListener(imageListener);
    }

    /**
     * The four menu rows must already be set by setUpToolbar. A null listener leaves whatever
     * listeners the rows already had.
     */
    public void setMenuListener(MenuListener menuListener) {
        if (menuListener != null) {
            m_rate.setOnClickListener(menuListener);
            m_create.setOnClickListener(menuListener);
            m_random.setOnClickListener(menuListener);
            m_folder.setOnClickListener(menuListener);
        }
    }

    /**
     * This is an inner, non-static class, so it can reach drawerLayout and start activities from
     * the enclosing BaseActivity.
     */
    class ImageListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.im_toolbar_menu:
                    drawerLayout.openDrawer(GravityCompat.START);
                    break;
                case R.id.im_toolbar_share:
                    CreateActivity.todo = TodoAction.TODO_NOTING;
                    EventBus.getDefault().post(new ActionEvent<>("ON_SHARE_ANIME"));
                    break;

                case R.id.im_toolbar_save:
                    EventBus.getDefault().post(new ActionEvent<>("ON_SAVE"));
                    break;

                // The folder screen is started first, and then OnShowAds is posted.
                case R.id.im_toolbar_folder:
                    CreateActivity.todo = TodoAction.TODO_NOTING;
                    startActivity(new Intent(BaseActivity.this, FolderActivity.class));
                    EventBus.getDefault().post(new OnShowAds());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Removes this activity from the default EventBus before the platform teardown runs.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Back finishes this activity directly and does not call the superclass handler.
     */
    @Override
    public void onBackPressed() {

        finish();

    }
}
