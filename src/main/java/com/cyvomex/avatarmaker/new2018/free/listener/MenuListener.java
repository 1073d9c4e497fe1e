package com.cyvomex.avatarmaker.new2018.free.listener;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.cons.TodoAction;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.CreateActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.FolderActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.RandomActivity;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;

public class MenuListener implements View.OnClickListener {
    DrawerLayout drawerLayout;
    Activity activity;
    public MenuListener(DrawerLayout drawerLayout, Activity originActivity) {
        this.drawerLayout = drawerLayout;
        this.activity = originActivity;
    }

    @Override
    public void onClick(View v) {
        // The drawer closes before the switch, so it closes even for an id that matches no case,
        // or when a case returns early.
        drawerLayout.closeDrawer(Gravity.START);
        switch (v.getId()){
            case R.id.m_create:
                if (CreateActivity.isVisibility) return;
                CreateActivity.todo = TodoAction.TODO_RESET;
                Helper.getIntance().showChooseGen(activity,"create", true);

                break;
            case R.id.m_random:
                if (RandomActivity.isVisibility) return;
                Helper.getIntance().showChooseGen(activity,"random", true);
                break;
            case R.id.m_folder:
                CreateActivity.todo = TodoAction.TODO_NOTING;
                activity.startActivity(new Intent(activity, FolderActivity.class));
                break;
            case R.id.m_rate:
                Helper.getIntance().showDialogRate(activity,false);
                break;
        }
    }
}
