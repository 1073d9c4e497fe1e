/*
 * Shows a randomly assembled avatar. Each part tag gets a random item from the session's
 * customization lists, its image is loaded into that tag's view, and the chosen index is stored
 * through App.seft().putPreposition. Picks run on short-lived thread pools, and view updates are
 * posted to the main-thread handler. The chosen paths are kept in pathList and pathDoubleList so
 * the edit action can pass them to CreateActivity as a sticky EventBus event. A new roll happens
 * on the first onResume, on the random menu item and on a horizontal fling; the menu can also save
 * or share a bitmap of fr_preview.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.cons.TodoAction;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.MenuListener;
import com.cyvomex.avatarmaker.new2018.free.listener.SaveListener;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.cyvomex.avatarmaker.new2018.free.ui.base.BaseActivity;
import com.cyvomex.avatarmaker.new2018.free.ultils.AdsUtils;
import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;
import com.cyvomex.avatarmaker.new2018.free.ultils.FileUltils;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;
import com.cyvomex.avatarmaker.new2018.free.ultils.PermissionManager;
import com.cyvomex.avatarmaker.new2018.free.view.CustomResetView;
import com.cyvomex.avatarmaker.new2018.free.view.MenuFunction;
import com.cyvomex.avatarmaker.new2018.free.view.widget.CustomImageView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class RandomActivity extends BaseActivity implements View.OnTouchListener, MenuFunction.OnMenuClick {
    public FrameLayout fr_img_container, fr_preview;
    /**
     * Maps a single-layer part tag to its view; bindViews replaces this empty map with the one
     * from Helper.
     */
    public HashMap<String, CustomImageView> imgList = new HashMap<>();
    /**
     * Maps the layered tags ("eye", "hair") to a list of views whose indexes line up with the
     * back, middle and front paths built in loadDouble.
     */
    public HashMap<String, ArrayList<CustomImageView>> doubleList = new HashMap<>();
    /**
     * The last chosen path per single-layer tag, read by onEdit; loadOrNull removes a tag when
     * that part is hidden.
     */
    HashMap<String, String> pathList = new HashMap<>();
    /**
     * Per layered tag, the three chosen paths in back, middle, first order.
     */
    HashMap<String, ArrayList<String>> pathDoubleList = new HashMap<>();
    MenuFunction menuFunction;
    CustomResetView customResetView;
    ImageView eyeClose;
    /**
     * Receives every touch on the image container from onTouch and passes flings to
     * GestureListener.
     */
    GestureDetector gdt = new GestureDetector(new GestureListener());
    /**
     * Minimum horizontal travel in pixels for a fling to reroll.
     */
    private static final int SWIPE_MIN_DISTANCE = 50;
    /**
     * Minimum horizontal fling speed in pixels per second.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    Random random = new Random();
    /**
     * Bound to the main looper, so runnables posted from pool threads run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Candidate items per tag, taken from SessectionData in bindViews.
     */
    HashMap<String, ArrayList<ItemImage>> hash = new HashMap<>();
    /**
     * Static, so it is shared by all instances; set true on the first resumed roll and false on
     * every pause.
     */
    public static boolean isVisibility = false;
    private InterstitialAd mInterstitialAd;
    private AdsUtils adsUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_random;
    }

    @Override
    protected void bindViews() {
        setUpToolbar(this, false, "Random");
        setMenuListener(new MenuListener(drawerLayout, this));
        fr_preview = findViewById(R.id.fr_preview);
        fr_img_container = findViewById(R.id.fr_img_container);
        menuFunction = findViewById(R.id.menu_funtion);
        customResetView = findViewById(R.id.customReset);
        eyeClose = findViewById(R.id.im_eye_close);
        imgList = Helper.getIntance().findStateImageList(this);
        doubleList = Helper.getIntance().findDoubleStateImageList(this);
        hash.clear();
        hash = SessectionData.getIntance().getListCustomie();
        adsUtils = new AdsUtils(this);
        mInterstitialAd = new InterstitialAd(this);
        // Built once here; the ad is shown on edit and on back.
        adsUtils.buildAdsInterstitiAd(mInterstitialAd, null, null);
    }

    private void onRandom() {
        // The matching onEnd is scheduled by synLoadOrNull after a fixed delay, not when the loads
        // actually finish.
        customResetView.onStart();
        // Only errors raised while submitting tasks land here; an exception inside a pool task is
        // thrown on that pool thread.
        try {
            // The three groups use separate pools, so tags from different groups may be picked in
            // any order; the synchronized load methods still handle one tag at a time.
            synLoadDouble("eye", "hair");
            synLoad("background",
                    "body",
                    "face",
                    "eye_brows",
                    "mouth",
                    "nose",
                    "colther"
            );
            synLoadOrNull(
                    "facia_decoration",
                    "hat",
                    "glass",
                    "beard"
            );

        } catch (Exception e) {
            Log.e("errrrrrrrr random", e.toString());
        }
    }

    /**
     * Runs one task per tag on its own pool. Each task posts its image load back to the main
     * thread, because views may only be touched there. load, loadOrNull and loadDouble are
     * synchronized: pathList and pathDoubleList are plain HashMaps, which lose puts made at once.
     */
    private void synLoad(String... tags) throws Exception {
        // One thread per tag: onRandom passes 7 tags here, giving 7 threads. shutdown accepts no
        // new tasks but does not wait for the queued ones.
        ExecutorService service = Executors.newFixedThreadPool(tags.length);
        for (int i = 0; i < tags.length; i++) {
            final int finalI = i;
            service.execute(new Runnable() {
                @Override
                public void run() {
                    load(tags[finalI]);
                }
            });
        }
        service.shutdown();
    }

    private void synLoadOrNull(String... tags) throws Exception {
        ExecutorService service = Executors.newFixedThreadPool(tags.length);
        for (int i = 0; i < tags.length; i++) {
            final int finalI = i;
            service.execute(new Runnable() {
                @Override
                public void run() {
                    loadOrNull(tags[finalI]);
                }
            });
        }
        service.shutdown();

        // A Handler built without a looper uses the calling thread's looper; every caller of
        // onRandom runs on the main thread, so onEnd runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                customResetView.onEnd();
            }
        }, TodoAction.DELAY_RESET);
    }

    private void synLoadDouble(String... tags) throws Exception {
        // The pool always has 2 threads, whatever the number of tags; onRandom passes exactly two.
        ExecutorService service = Executors.newFixedThreadPool(2);
        for (int i = 0; i < tags.length; i++) {
            final int finalI = i;
            service.execute(new Runnable() {
                @Override
                public void run() {
                    loadDouble(tags[finalI]);
                }
            });
        }
        service.shutdown();
    }

    /**
     * Precondition: hash holds a non-empty list for the tag. nextInt(size) picks any index; for
     * example, size 5 gives 0..4.
     */
    private synchronized void load(final String tag) {
        int position = random.nextInt(hash.get(tag).size());
        final String path = hash.get(tag).get(position).pathGlide;
        // Stored before the post, so onEdit sees the new path even if the image has not been drawn
        // yet.
        pathList.put(tag, path);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view is looked up when the post runs on the main thread, not when the task
                // is queued.
                Helper.getIntance().loadImage(path, imgList.get(tag), -1);
            }
        });
        putTag(tag, position);
    }

    /**
     * Hides the part about half the time, and always when the tag has no list or an empty one.
     */
    private synchronized void loadOrNull(final String tag) {
        // nextBoolean is called first, so one random value is used on every call even when the
        // list is missing.
        if (random.nextBoolean() && hash.get(tag) != null && hash.get(tag).size() > 0) {
            int position = random.nextInt(hash.get(tag).size());
            final String path = hash.get(tag).get(position).pathGlide;
            pathList.put(tag, path);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Helper.getIntance().loadImage(path, imgList.get(tag), -1);
                }
            });
            putTag(tag, position);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (imgList.get(tag) != null) {
                        // Resource 0 clears the view's image.
                        imgList.get(tag).setImageResource(0);
                    }
                }
            });

            // -1 marks that no item was chosen for this tag.
            App.seft().putPreposition(tag, -1);
            // An earlier roll's path would otherwise go on to CreateActivity through ll_edit.
            pathList.remove(tag);
        }
    }

    /**
     * Picks one item and loads its three layers into the tag's views.
     */
    private synchronized void loadDouble(final String tag) {
        ArrayList<ItemImage> arrTemp = hash.get(tag);
        int position = random.nextInt(arrTemp.size());
        final ItemImage item = arrTemp.get(position);
        final ArrayList<CustomImageView> listIm = doubleList.get(tag);
        final ArrayList<String> arrPath = new ArrayList<>();
        arrPath.add(item.getImg(Contans.SELECT_IMAGE.BACK));
        arrPath.add(item.getImg(Contans.SELECT_IMAGE.MIDDLE));
        arrPath.add(item.getImg(Contans.SELECT_IMAGE.FRIST));
        pathDoubleList.put(tag, arrPath);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // View i gets path i, so view 0 shows BACK, 1 MIDDLE and 2 FRIST; listIm must not
                // hold more than 3 views, or get(i) goes past the 3 paths.
                for (int i = listIm.size() - 1; i >= 0; i--) {
                    Helper.getIntance().loadImage(arrPath.get(i), listIm.get(i), -1);
                }
            }
        });

        if (tag.equalsIgnoreCase("eye")) {
            // Only for eyes: starts the blink animation using eyeClose, the first eye view and the
            // item's path.
            Helper.getIntance().startAnimEye(eyeClose, listIm.get(0), item.path);
        }
        putTag(tag, position);
    }

    /**
     * Stores the picked index shifted by one for three tags: position 0 of "glass" is stored as 1,
     * while position 0 of "hair" stays 0.
     */
    private void putTag(String tag, int position) {
        switch (tag) {
            case "facia_decoration":
            case "glass":
            case "eye_brows":
                App.seft().putPreposition(tag, position + 1);
                break;
            default:
                App.seft().putPreposition(tag, position);
        }
    }

    @Override
    protected void bindListener() {
        fr_img_container.setOnTouchListener(this);
        menuFunction.setListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, including ACTION_DOWN, so the view keeps receiving the
        // rest of the gesture and the detector can see full flings.
        gdt.onTouchEvent(event);
        return true;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.ll_edit:
                // The ad is requested before the editor opens, and onEdit then finishes this
                // screen.
                adsUtils.showAdsInterstitiaAd(mInterstitialAd);
                onEdit();
                break;
            case R.id.ll_random:
                startReload();
                break;
            case R.id.ll_save:
                // Below Android M with no write permission, nothing is requested and nothing is
                // saved.
                if (PermissionManager.getIntance().hasWriteExternal()) {
                    saveFile();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 0 is matched in onRequestPermissionsResult, which then saves.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                break;
            case R.id.ll_share:
                FileUltils.getIntance().shareFile(this, FileUltils.getIntance().viewToBitmap(fr_preview));
                break;
        }
    }

    private void saveFile() {
        FileUltils.getIntance().saveFile(this, fr_preview, new SaveListener() {
            @Override
            public void onSaveSuccess() {
                Helper.getIntance().showToast(RandomActivity.this, "Save success!");
                // RateActivity decides from its own counters whether any prompt appears after a
                // save.
                RateActivity.start(RandomActivity.this);
            }

            @Override
            public void onSaveError() {
                Helper.getIntance().showToast(RandomActivity.this, "Save Error!");
            }
        });
    }

    private void onEdit() {
        // Static field that CreateActivity reads to choose its edit mode.
        CreateActivity.todo = TodoAction.TODO_EDIT;
        // Posted sticky so CreateActivity still receives it after it registers; the event holds
        // these same map objects.
        EventBus.getDefault().postSticky(new OnEditEvent(pathList, pathDoubleList));
        startActivity(new Intent(this, CreateActivity.class));
        // Finishing removes this screen, so back from the editor does not return here.
        finish();
    }

    public void startReload() {
        onRandom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rolls only on the first resume, so coming back from sharing or a permission dialog keeps
        // the current avatar.
        if (!isLoaded) {
            isVisibility = true;
            startReload();
            isLoaded = true;
        }
    }

    @Override
    public void onBackPressed() {
        adsUtils.showAdsInterstitiaAd(mInterstitialAd);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        isVisibility = false;
        super.onPause();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Needs more than 50 px of horizontal travel in either direction and more than 100
            // px/s of horizontal speed: for example, 80 px left at 300 px/s rerolls, but a
            // vertical fling does not.
            if (((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                    || e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
                startReload();
            }
            return true;
        }
    }

    /**
     * Set after the first roll in onResume.
     */
    boolean isLoaded = false;

    @Override
    protected void onDestroy() {
        // Stops the eye animation started by loadDouble for the "eye" tag.
        Helper.getIntance().endAnimEye();
        super.onDestroy();

    }

    /**
     * Carries references to this activity's path maps to CreateActivity.
     */
    class OnEditEvent implements Serializable {
        public OnEditEvent(HashMap<String, String> pathList, HashMap<String, ArrayList<String>> pathDouble) {
            this.pathList = pathList;
            this.pathDouble = pathDouble;
        }

        public HashMap<String, String> pathList;
        public HashMap<String, ArrayList<String>> pathDouble;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // Checks the permission again instead of reading grantResults.
            if (PermissionManager.getIntance().hasWriteExternal()) {
                saveFile();
            } else {
                Helper.getIntance().showPermissionDenail();
            }
        }
    }
}
