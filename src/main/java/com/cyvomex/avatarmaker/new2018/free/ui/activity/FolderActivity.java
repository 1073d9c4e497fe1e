/*
 * Shows the images whose paths are in the shared SessectionData list as a four-column grid, and
 * opens a detail dialog for one image, either from a "path" intent extra at start or from a grid
 * tap. The dialog's three buttons go through DialogListener, which deletes the file, sets it as
 * wallpaper or shares it. A delete calls runUpdate, which removes the entry from the shared list
 * on the main thread, refreshes the empty label and posts an "UPDATE_ANIME_CREATE" event so other
 * screens can rebuild. The current field carries a grid tap's index to that removal; -1 means the
 * item is looked up by path instead.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.ImageAdapter;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.MenuListener;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.cyvomex.avatarmaker.new2018.free.ui.base.BaseActivity;
import com.cyvomex.avatarmaker.new2018.free.ultils.FileUltils;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;
import com.cyvomex.avatarmaker.new2018.free.ultils.PermissionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FolderActivity extends BaseActivity implements Onclick {

    RecyclerView re_foler;
    /**
     * Replaced in bindListener by the SessectionData list itself, not a copy, so removals made
     * here change the list that other screens read.
     */
    ArrayList<ItemImage> arrList = new ArrayList();
    ImageAdapter imageAdapter;
    Dialog dialog;
    /**
     * Index of the last tapped grid item, stored before the dialog opens; -1 until a tap happens.
     */
    int current = -1;
    /**
     * Filled from the "path" extra; an empty string means no dialog opens at start.
     */
    public String path = "";
    TextView empty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder;
    }

    @Override
    protected void bindViews() {
        setUpToolbar(this, false, "My Anime");
        setMenuListener(new MenuListener(drawerLayout, this));
        re_foler = findViewById(R.id.re_folder);
        re_foler.setLayoutManager(new GridLayoutManager(this, 4));
        empty = findViewById(R.id.tv_empty);

        // The ad view is hidden when loading fails and shown when it succeeds, so a failed ad
        // takes no room in the layout.
        mPublisherAdView = findViewById(R.id.fluid_view);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);
        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("ADS:", "ERROR LOAD--> " + errorCode);
                mPublisherAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                Log.e("ADS:", "SUCCESS -->");
                mPublisherAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void bindListener() {

        // Assigned before the adapter is built so that the adapter, runUpdate and SessectionData
        // all work on one list object.
        arrList = SessectionData.getIntance().arrListAnimeCreated;

        imageAdapter = new ImageAdapter(arrList, this, R.layout.item_image, R.layout.item_none, true);
        re_foler.setAdapter(imageAdapter);
        // MainActivity puts the tapped thumbnail's path under this key, so opening from the home
        // grid goes straight to the detail dialog.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("path") != null) path = getIntent().getStringExtra("path");
        }
        if (!path.isEmpty()) showDetail(path);
        // The empty label is visible only while the list has no items; runUpdate repeats this
        // check after each removal.
        if (arrList.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else empty.setVisibility(View.GONE);
    }

    private PublisherAdView mPublisherAdView;
    /**
     * True from onResume until onPause, so it tells whether this screen is in the foreground.
     */
    public static boolean isVisibility;

    /**
     * Builds a new dialog on each call and stores it in dialog, which DialogListener dismisses
     * after a delete. The dialog is shown only from Glide's onResourceReady, so it appears once
     * the bitmap has loaded.
     */
    public void showDetail(String path) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_show_detail_imgae);
        // Final copy for the callback, so the callback shows this dialog even if a later call
        // replaces the dialog field.
        final Dialog shown = dialog;
        final ImageView im_preview = dialog.findViewById(R.id.im_detail_preview);
        Glide.with(this).load(path).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                im_preview.setImageBitmap(resource);
                shown.show();
            }
        });
        // One listener serves all three buttons and picks the action by view id; it keeps its own
        // copy of path.
        DialogListener listener = new DialogListener(path);
        dialog.findViewById(R.id.im_detail_del).setOnClickListener(listener);
        dialog.findViewById(R.id.im_detail_share).setOnClickListener(listener);
        dialog.findViewById(R.id.im_detail_setting).setOnClickListener(listener);

    }

    class DialogListener implements View.OnClickListener {
        private String path;

        public DialogListener(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.im_detail_del:
                    // The file is deleted only when it exists and write permission is held, but
                    // runUpdate and dismiss run in every case, so the entry leaves the list even
                    // if the file stays on disk.
                    File file = new File(path);
                    if (file.exists()) {
                        if(PermissionManager.getIntance().hasWriteExternal()) file.delete();
                    }
                    runUpdate(path);
                    dialog.dismiss();
                    break;
                case R.id.im_detail_setting:
                    // decodeFile returns null for a missing or unreadable file; the error toast
                    // and return leave the dialog open.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Toast.makeText(FolderActivity.this, getString(R.string.error_set_wallpaper), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(FolderActivity.this);
                    try {
                        // setBitmap can throw IOException, which is reported with the same error
                        // toast as a failed decode.
                        wallpaperManager.setBitmap(bitmap);
                        Helper.getIntance().showToast(FolderActivity.this, getString(R.string.success_set_wallpaper));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(FolderActivity.this, getString(R.string.error_set_wallpaper), Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.im_detail_share:
                    // The file is decoded again here, because each button press works from the
                    // path alone.
                    Bitmap _bitmap = BitmapFactory.decodeFile(path);
                    if (_bitmap != null) {
                        FileUltils.getIntance().shareFile(FolderActivity.this, _bitmap);
                    } else
                        Toast.makeText(FolderActivity.this, getString(R.string.canot_share), Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    }


    /**
     * Looks up the entry for path on a new thread. The removal from arrList, which the adapter
     * reads, and all view and adapter work are posted to the main looper.
     */
    private void runUpdate(final String path) {
        // Runnables posted to this handler run on the main thread, where the list, the adapter and
        // the views must be changed.
        Handler handlerMain = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // current == -1: the dialog was opened from a path, so look the item up by path
                if (current == -1) {
                    for (int i = 0; i < arrList.size(); i++) {
                        if (path.equals(arrList.get(i).path)) {
                            // The break stops at the first match, so only one entry goes when
                            // paths repeat: for [a, b, a] and path a, index 0 is removed.
                            final int finalI = i;
                            handlerMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    arrList.remove(finalI);
                                    imageAdapter.notifyItemRemoved(finalI);
                                }
                            });
                            break;
                        }
                    }

                } else {
                    handlerMain.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes by the tapped index rather than by path.
                            arrList.remove(current);
                            imageAdapter.notifyItemRemoved(current);
                        }
                    });
                }

                // Posted after the removal runnable, and the main looper runs posts in order, so
                // this size check sees the shortened list: one item left and removed gives size 0
                // and shows the empty label.
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arrList.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                        } else empty.setVisibility(View.GONE);
                        // MainActivity subscribes to this event and rebuilds its home grid.
                        EventBus.getDefault().post(new ActionEvent("UPDATE_ANIME_CREATE"));
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onClick(int pos) {
        // Set before showDetail, so a delete from this dialog removes the entry at this index.
        current = pos;
        showDetail(arrList.get(current).path);
    }

    @Override
    public void onClickNone() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisibility = true;

    }

    @Override
    protected void onPause() {
        isVisibility = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is shut.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else super.onBackPressed();
    }


}
