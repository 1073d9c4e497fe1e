/*
 * Helper for the screens, reached through one lazily made instance. It shows the gender, rate and
 * save-on-exit dialogs, which change App state and route to CreateActivity, RandomActivity or the
 * store. It indexes the tagged image layers of fr_img_container into single-layer and multi-layer
 * maps, and loads images with Glide, tinted by colour. It also runs the blinking-eye loop on a
 * main-thread Handler, where runnableEye holds the one loop that may be scheduled at a time.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.transition.TransitionManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.cons.TodoAction;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.CreateActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.RandomActivity;
import com.cyvomex.avatarmaker.new2018.free.view.widget.CustomImageView;
import com.google.android.gms.ads.InterstitialAd;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialogs, toasts, layer lookups and image loading shared by the screens.
 */
public class Helper {
    private static Helper Intance;
    /**
     * Multi-layer parts are tagged "<tag>_b", "<tag>_m" and "<tag>_f" in fr_img_container.
     */
    private static final String[] LAYERS = {"_b", "_m", "_f"};
    /**
     * Bound to the main looper, so posted eye frames run on the UI thread whichever thread called
     * startAnimEye.
     */
    private Handler handlerEye = new Handler(Looper.getMainLooper());
    /**
     * The loop currently scheduled; endAnimEye removes it by this reference, so it must be the
     * very object that was posted.
     */
    private Runnable runnableEye;

    public static Helper getIntance() {
        if (Intance == null) {
            Intance = new Helper();
        }
        return Intance;
    }

    /**
     * Logs at error level, tagged with the class's simple name, with tag and message joined into
     * one text.
     */
    public static void Log(Class c, String tag, String message) {
        android.util.Log.e(c.getSimpleName(), tag + message);
    }

    public void showChooseGen(Activity activity, String type, boolean isFinish) {
        // Without ads: no interstitial is offered before the next screen.
        showChooseGen(activity, type, isFinish, null, null);
    }

    /**
     * Girl or boy switches App's gender, then opens CreateActivity ("create", from the gender's
     * defaults) or RandomActivity ("random").
     */
    public void showChooseGen(final Activity activity, final String type, final boolean isFinish,
                              final AdsUtils adsUtils, final InterstitialAd interstitialAd) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button means girl; the negative button, or any other which
                // value, gives boy.
                App.seft().changeGen(which == DialogInterface.BUTTON_POSITIVE ? Contans.GEN.GIRL : Contans.GEN.BOY);
                // The ad is shown before the next activity starts; showAdsInterstitiaAd does
                // nothing when none has loaded.
                if (adsUtils != null) adsUtils.showAdsInterstitiaAd(interstitialAd);
                // Any type other than "create" leads to RandomActivity.
                if (type.equals("create")) {
                    // The flag travels to the new screen as a static field, not as an intent
                    // extra, so it is set before startActivity.
                    CreateActivity.todo = TodoAction.TODO_RESET;
                    activity.startActivity(new Intent(activity, CreateActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, RandomActivity.class));
                }
                // Finishing after startActivity takes the calling screen off the back stack.
                if (isFinish) activity.finish();
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Boy or girl?")
                .setPositiveButton("Girl", listener)
                .setNegativeButton("Boy", listener)
                .show();
    }

    /**
     * The store page of this app.
     */
    public void goToRate(Activity activity) {
        // The running app's package name serves as its store id.
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /**
     * Rating opens the store page and unlocks the app. isExit offers leaving instead (and
     * finishes the activity), else the dialog just closes.
     */
    public void showDialogRate(final Activity activity, final boolean isExit) {
        new AlertDialog.Builder(activity)
                .setTitle("Enjoying the app?")
                .setMessage("Please rate us.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToRate(activity);
                        // Unlocking happens on pressing Rate, whether or not a rating is actually
                        // given.
                        App.seft().openLock();
                        // Subscribers hear ON_UNLOCK only after App has been unlocked.
                        EventBus.getDefault().post(new ActionEvent<>("ON_UNLOCK"));
                    }
                })
                .setNegativeButton(isExit ? "Exit" : "Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With isExit false the button only closes the dialog, which AlertDialog
                        // does on any button press.
                        if (isExit) activity.finish();
                    }
                })
                .show();
    }

    public void showPermissionDenail() {
        // Uses the application context, so no activity is needed.
        showToast(App.seft(), "Permission denied!");
    }

    public void showToast(Context context) {
        showToast(context, "Something went wrong, please try again!");
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Single layers of fr_img_container by tag, e.g. "body".
     */
    public HashMap<String, CustomImageView> findStateImageList(Activity activity) {
        HashMap<String, CustomImageView> map = new HashMap<>();
        // Each call walks the container's direct children afresh; nested views are not searched.
        ViewGroup container = activity.findViewById(R.id.fr_img_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Keeps CustomImageView children whose tag has no layer suffix: "face" is kept,
            // "hair_b" is left to findDoubleStateImageList. Two children with the same tag leave
            // the later one in the map.
            if (child instanceof CustomImageView && child.getTag() != null && layerOf((String) child.getTag()) == null) {
                map.put((String) child.getTag(), (CustomImageView) child);
            }
        }
        return map;
    }

    /**
     * Multi-layer parts of fr_img_container, each as [back, middle, front].
     */
    public HashMap<String, ArrayList<CustomImageView>> findDoubleStateImageList(Activity activity) {
        HashMap<String, ArrayList<CustomImageView>> map = new HashMap<>();
        ViewGroup container = activity.findViewById(R.id.fr_img_container);
        // The outer loop runs over LAYERS as _b, _m, _f, so each list is filled back first and
        // front last, whatever order the children have in the container.
        for (String layer : LAYERS) {
            for (int i = 0; i < container.getChildCount(); i++) {
                Object tag = container.getChildAt(i).getTag();
                if (tag != null && layer.equals(layerOf((String) tag))) {
                    // Drops the two-character suffix: "hair_m" gives "hair".
                    String key = ((String) tag).substring(0, ((String) tag).length() - 2);
                    // A part that lacks one of its layers gets a shorter list, and its positions
                    // then no longer match back, middle, front.
                    if (map.get(key) == null) map.put(key, new ArrayList<CustomImageView>());
                    // Every child tagged with a layer suffix must be a CustomImageView, or this
                    // cast throws.
                    map.get(key).add((CustomImageView) container.getChildAt(i));
                }
            }
        }
        return map;
    }

    /**
     * Returns the first suffix in LAYERS order that the tag ends with, or null: "eye_f" gives
     * "_f", "eye_brows" gives null.
     */
    private String layerOf(String tag) {
        for (String layer : LAYERS) {
            if (tag.endsWith(layer)) return layer;
        }
        return null;
    }

    public void loadImage(String path, CustomImageView imageView, int color) {
        loadImage(path, imageView, color, false);
    }

    /**
     * color -1 shows the image as it is; any other colour tints it. isAnim plays App.animIn.
     */
    public void loadImage(String path, final CustomImageView imageView, final int color, final boolean isAnim) {
        // Glide decodes in the background and calls onResourceReady on the main thread; a failed
        // load does nothing here, so the view keeps its previous image.
        Glide.with(App.seft()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // -1 is also Color.WHITE as an int, so opaque white cannot be asked for as a tint.
                if (color == -1) {
                    imageView.setImageBitmap(resource);
                } else {
                    imageView.setImageColor(resource, color);
                }
                // The shared animIn animation from App is restarted on this view each time.
                if (isAnim) imageView.startAnimation(App.seft().animIn);
            }
        });
    }

    /**
     * Clears the image and puts the view back where it started: no offset, scale or rotation.
     */
    public void resetView(ImageView imageView) {
        // A null view is ignored.
        if (imageView == null) return;
        imageView.setImageDrawable(null);
        imageView.setRotation(0);
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
        // New MATCH_PARENT FrameLayout params replace any size or margins set before; they take
        // effect only while the view sits in a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
    }

    /**
     * Blinks: every 3 s the closed-eye image shows for 150 ms over the eye. It takes the eye
     * layer's place and transform. Safe to call from any thread.
     */
    public void startAnimEye(final ImageView eyeClose, final ImageView eye, String path) {
        // Cancels any running blink loop first, so a second call replaces the loop instead of
        // adding one.
        endAnimEye();
        runnableEye = new Runnable() {
            // State kept per loop: each run flips it, so showing and hiding alternate.
            boolean isClose = true;

            @Override
            public void run() {
                // The closed-eye image is loaded only while the view has none; Glide fills it
                // asynchronously, so the first close may show nothing yet.
                if (eyeClose.getDrawable() == null) {
                    Glide.with(App.seft()).load(App.seft().default_eye_close).into(eyeClose);
                }
                // Copied on every tick, so the closed eye follows the open eye after it is moved,
                // scaled or rotated.
                eyeClose.setLayoutParams(eye.getLayoutParams());
                eyeClose.setScaleX(eye.getScaleX());
                eyeClose.setScaleY(eye.getScaleY());
                eyeClose.setRotation(eye.getRotation());
                eyeClose.setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
                // Timing trace: shown at 3000 ms, hidden at 3150, shown at 6150, hidden at 6300,
                // and so on.
                handlerEye.postDelayed(this, isClose ? 150 : 3000);
                isClose = !isClose;
            }
        };
        handlerEye.postDelayed(runnableEye, 3000);
    }

    public void endAnimEye() {
        // Only the pending post is removed; eyeClose keeps its last visibility, so a loop stopped
        // while the eye is shut leaves it visible.
        if (runnableEye != null) handlerEye.removeCallbacks(runnableEye);
        runnableEye = null;
    }

    public Bitmap createBimapAsset(String path) {
        try {
            // path is relative to the assets folder. A missing asset is logged and gives null, and
            // decodeStream also gives null for data it cannot decode.
            InputStream in = App.seft().getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log(getClass(), "asset bitmap: ", e.toString());
            return null;
        }
    }

    /**
     * Unsaved changes: save then leave, or leave.
     */
    public void showConfirmExitCreate(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Save your avatar?")
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a CreateActivity may be passed here, or the cast throws.
                        CreateActivity createActivity = (CreateActivity) activity;
                        createActivity.isSaveExit = true;
                        createActivity.onClick(R.id.ll_save);
                        // without the permission, the permission answer finishes the screen
                        if (PermissionManager.getIntance().hasWriteExternal()) activity.finish();
                    }
                })
                .setNegativeButton("Leave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public void makeTrasition(ViewGroup root) {
        // Animates the next layout change among root's children, such as views shown or hidden
        // right after this call.
        TransitionManager.beginDelayedTransition(root);
    }
}
