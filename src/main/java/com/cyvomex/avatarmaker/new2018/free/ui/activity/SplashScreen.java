/*
 * Shows the splash image, starts session data loading once read access is held, and moves to
 * MainActivity when loading reports done. bindViews registers for EventBus messages and either
 * calls SessectionData init or asks for storage permissions on Android M and above. An
 * "ON_LOAD_DONE" message, delivered on the main thread, triggers nextScreen. If read permission is
 * denied, loading is skipped, a denial notice is shown, and the app still continues to
 * MainActivity.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.model.Message;
import com.cyvomex.avatarmaker.new2018.free.ui.base.BaseActivity;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;
import com.cyvomex.avatarmaker.new2018.free.ultils.PermissionManager;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashScreen extends BaseActivity {
    ImageView im_bg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void bindViews() {
        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        im_bg = findViewById(R.id.im_bg);
        Glide.with(this).load(R.drawable.splass).into(im_bg);
        // Loading starts only with read access; the move on waits for the ON_LOAD_DONE message.
        if (PermissionManager.getIntance().hasReadExternal()) {
            SessectionData.getIntance().init();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * MAIN delivery means nextScreen runs on the main thread, so its new Handler posts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        switch (message.type) {
            case "ON_LOAD_DONE":
                nextScreen();
                break;
            default:
                break;
        }

    }

    private void nextScreen() {
        // Keeps the splash visible for 1 s after loading before MainActivity opens, unless the
        // user has left the splash by then. Finishing removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                SplashScreen.this.finish();
            }
        }, 1000);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both storage permissions are requested, but only read access decides whether loading
        // starts.
        if (requestCode == 0) {
            if (PermissionManager.getIntance().hasReadExternal()) {
                SessectionData.getIntance().init();
            } else {
                Helper.getIntance().showPermissionDenail();
                // With read access denied, no load-done message is awaited; the screen moves on
                // after the same delay.
                nextScreen();
            }
        }
    }
}
