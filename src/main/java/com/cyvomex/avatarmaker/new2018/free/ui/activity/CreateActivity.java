/*
 * Drives the avatar editing screen. Tabs in a view pager choose a part category, and the items
 * picked there arrive as EventBus messages that load images into tag-keyed preview layers. imgList
 * holds one view per single-layer part, doubleList holds the stacked views for hair and eye, and
 * stickerList holds free stickers by random id. pathList, pathDoubleList and colorList record what
 * was loaded and tinted, so reset, edit replay and recolouring can redraw it. A shared overlay
 * view is moved onto the current tab's layer and given a MotionTouchListener so that layer can be
 * dragged. bindListener and onResume use the views and handler that bindViews creates, and an
 * interstitial ad with an animated ad icon is set up alongside.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.ViewPagerAdapter;
import com.cyvomex.avatarmaker.new2018.free.cons.TodoAction;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.MenuListener;
import com.cyvomex.avatarmaker.new2018.free.listener.MotionTouchListener;
import com.cyvomex.avatarmaker.new2018.free.listener.SaveListener;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.cyvomex.avatarmaker.new2018.free.model.ItemTitle;
import com.cyvomex.avatarmaker.new2018.free.model.Message;
import com.cyvomex.avatarmaker.new2018.free.model.OnReset;
import com.cyvomex.avatarmaker.new2018.free.model.OnShowAds;
import com.cyvomex.avatarmaker.new2018.free.ui.base.BaseActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.fragment.SubListImageFragment;
import com.cyvomex.avatarmaker.new2018.free.ui.fragment.SubListTextFragment;
import com.cyvomex.avatarmaker.new2018.free.ultils.AdsUtils;
import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;
import com.cyvomex.avatarmaker.new2018.free.ultils.FileUltils;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;
import com.cyvomex.avatarmaker.new2018.free.ultils.MyBounceInterpolator;
import com.cyvomex.avatarmaker.new2018.free.ultils.PermissionManager;
import com.cyvomex.avatarmaker.new2018.free.view.CustomResetView;
import com.cyvomex.avatarmaker.new2018.free.view.CustomTextPreview;
import com.cyvomex.avatarmaker.new2018.free.view.MenuFunction;
import com.cyvomex.avatarmaker.new2018.free.view.widget.CustomImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateActivity extends BaseActivity implements View.OnClickListener, MenuFunction.OnMenuClick, AdsUtils.OnAdsLoaded {

    /**
     * Static, so one ad-icon timer is shared by every instance of this screen; startHandler
     * replaces it and onDestroy removes its pending callback.
     */
    private static Handler handlerShowAds;
    private static Runnable runnableShowAds;
    /**
     * Set true on the first resume of an instance and false on every pause.
     */
    public static boolean isVisibility = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Keyed by part tag such as "body", "face" or "background"; bindViews replaces this empty map
     * with the views Helper finds in the layout.
     */
    public HashMap<String, CustomImageView> imgList = new HashMap<>();
    /**
     * Each list is indexed in the same order as its paths in pathDoubleList (back, middle, front),
     * so index i of the views shows index i of the paths.
     */
    public HashMap<String, ArrayList<CustomImageView>> doubleList = new HashMap<>();
    /**
     * Keyed by the random id that is also each sticker view's id.
     */
    public HashMap<Integer, CustomImageView> stickerList = new HashMap<>();
    /**
     * Path last loaded into each single layer; a missing key means the layer was emptied, so
     * startEdit does not redraw it.
     */
    public HashMap<String, String> pathList = new HashMap<>();
    /**
     * Three paths per hair or eye tag, in back, middle, front order as built by startChooseDouble
     * and reset.
     */
    public HashMap<String, ArrayList<String>> pathDoubleList = new HashMap<>();
    /**
     * Tint per tab tag, reapplied when a new item is picked on that tab; -1 passed to loadImage
     * means untinted, and reset clears the whole map.
     */
    private HashMap<String,Integer> colorList = new HashMap<>();

    ArrayList<ItemTitle> arrTitle = new ArrayList<>();
    /**
     * Read once, on the first resume of an instance. TODO_EDIT replays the stored paths,
     * TODO_RESET resets to defaults, and any other value (TODO_NOTING here) does nothing.
     */
    public static int todo = TodoAction.TODO_NOTING;
    /**
     * Template only: addImageSticker sets its gravity and gives each sticker a copy.
     */
    FrameLayout.LayoutParams paramSticker = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Overlay that receives drag gestures for whichever layer the current tab edits.
     */
    ImageView touch;
    Random random = new Random();
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    Animation bounce, trans_up, trans_down;
    Handler handler;
    MenuFunction menuFunction;
    ImageView im_reset, im_color_pick, im_sticker_del, im_camera_pick, im_ads;
    CustomImageView eyeClose;
    public FrameLayout fr_avata_preview, fr_preview, fr_img_container, fr_sticker_container, fr_main_layout_save, fr_color_pick;
    public CustomResetView customResetView;
    public CustomTextPreview customTextPreview;
    /**
     * Index of the highlighted tab; changeTabImage reads the old value before overwriting it.
     */
    int prePosition = 0;
    /**
     * Tag of the current page, read by onChangeColor to pick which layer to tint; cleared and
     * refilled rather than replaced.
     */
    StringBuilder currentTab = new StringBuilder();
    /**
     * Set when an item is picked or an edit is replayed, cleared by reset and save; when true,
     * onBackPressed shows the ad and an exit confirmation instead of finishing.
     */
    boolean isChange = false;
    /**
     * Checked after the storage permission result, which then finishes the screen.
     */
    public boolean isSaveExit = false;
    public boolean isReady = false;
    /**
     * Mirrors whether the colour panel is open, so back closes the panel first.
     */
    private boolean isFillColor = false;
    ColorPickerView color_picker_view;
    ImageView im_color_reset, im_color_back;
    TabLayout tabLayoutMain;


    private AdsUtils adsUtils;

    private ArrayList<Integer> arrAdsGif = new ArrayList<>();
    /**
     * Minutes between ad icon appearances after the first one.
     */
    private int[] arrTimeHandler = { 1, 5, 10, 20, 30};

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice.
     */
    @Override
    protected void bindViews() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        handler = new Handler();
        setUpToolbar(CreateActivity.this, true, "Create New");
        setMenuListener(new MenuListener(drawerLayout, this));
        /***
         * create anim
         */
        final MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
        bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        bounce.setInterpolator(interpolator);
        trans_up = AnimationUtils.loadAnimation(this, R.anim.anim_trans_up);
        trans_down = AnimationUtils.loadAnimation(this, R.anim.anim_trans_down);
        tabLayoutMain = findViewById(R.id.tab_main_top);
        viewPager = findViewById(R.id.viewpager_main);
        im_ads = findViewById(R.id.im_ads);
        im_reset = findViewById(R.id.im_reset);
        im_color_pick = findViewById(R.id.im_color_pick);
        im_sticker_del = findViewById(R.id.im_sticker_del);
        fr_sticker_container = findViewById(R.id.fr_sticker_container);
        customTextPreview = findViewById(R.id.tv_preview);
        fr_preview = findViewById(R.id.fr_preview);
        fr_avata_preview = findViewById(R.id.fr_avata_preview);
        fr_img_container = findViewById(R.id.fr_img_container);
        touch = findViewById(R.id.touch);
        fr_main_layout_save = findViewById(R.id.fr_main_layout_save);
        menuFunction = findViewById(R.id.menu_function);
        eyeClose = findViewById(R.id.im_eye_close);
        customResetView = findViewById(R.id.customReset);
        // These lookups must run after the layout is bound; they replace the empty maps created
        // with the fields.
        imgList = Helper.getIntance().findStateImageList(CreateActivity.this);
        doubleList = Helper.getIntance().findDoubleStateImageList(CreateActivity.this);

        /***
         * create filter
         */
        fr_color_pick = findViewById(R.id.fr_color_pick);
        color_picker_view = findViewById(R.id.color_picker_view);
        im_color_back = findViewById(R.id.im_color_back);

        im_camera_pick = findViewById(R.id.im_camera_pick);
        im_color_reset = findViewById(R.id.im_color_reset);

        im_color_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so the panel closes in the same order as with the
                // hardware back key.
                onBackPressed();
            }
        });

        im_color_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset flag forces -1 and removes the current tab from colorList, so later
                // picks on that tab load untinted.
                onChangeColor(-1, true);

            }
        });

        setUp();
        // Set only after setUp has built the tabs and attached the body layer's drag overlay.
        isReady = true;
            adsUtils = new AdsUtils(CreateActivity.this);
            mInterstitialAd = new InterstitialAd(CreateActivity.this);
            adsUtils.buildAdsInterstitiAd(mInterstitialAd,this.im_ads,this);
            // Loads the icon GIF right away; loadImage shows it only once the interstitial has
            // loaded.
            startAnimAds();

    }
    /**
     * Later calls pick from arrTimeHandler: nextInt(length - 1) is nextInt(4), giving index 0 to
     * 3, so the delay is 1, 5, 10 or 20 minutes. Each call builds a new Handler and Runnable, and
     * the runnable reloads the icon GIF through startAnimAds.
     */
    private void startHandler()
    {
        /**
         * lần đầu thì cho hiện lên sau 1 phút
         */
        if(handlerShowAds == null)
        {
            handlerShowAds = new Handler();
            runnableShowAds = new Runnable() {
                @Override
                public void run() {
                    startAnimAds();
                    handlerShowAds.removeCallbacks(runnableShowAds);
                }
            };
            handlerShowAds.postDelayed(runnableShowAds,1000 * 60);
        }
        else
        {
            handlerShowAds = new Handler();
            runnableShowAds = new Runnable() {
                @Override
                public void run() {
                    startAnimAds();
                    handlerShowAds.removeCallbacks(runnableShowAds);
                }
            };
            int index = new Random().nextInt(arrTimeHandler.length -1);
            handlerShowAds.postDelayed(runnableShowAds,arrTimeHandler[index] * 1000 * 60);
        }
    }
    /**
     * Appends the session's GIF ids to arrAdsGif on each call and loads one at random. For
     * example, with 5 ids, nextInt(4) yields 0 to 3. An out-of-range index, or an exception inside
     * the try, falls back to R.drawable.ads1.
     */
    private void startAnimAds()
    {
       arrAdsGif.addAll(SessectionData.getIntance().getListGif());
        int index = new Random().nextInt(arrAdsGif.size()-1);
        try {
            if(index < arrAdsGif.size() && index >= 0)
                loadImage(arrAdsGif.get(index));
            else
                loadImage(R.drawable.ads1);
        }
        catch (Exception e)
        {
            loadImage(R.drawable.ads1);
        }
    }
    /**
     * Glide loads the resource as a GIF into im_ads; any exception while building the request is
     * swallowed and the icon keeps its state.
     */
    private void loadImage(int id)
    {
        try {
           Glide.with(this).load(id)
                   .asGif()
                    .listener(new RequestListener<Integer, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, Integer model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Integer model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The icon becomes visible only when the GIF is ready and onAdsLoad
                            // has marked an interstitial as loaded. Returning false lets Glide
                            // still set the drawable.
                            if(isAdsLoaded)
                                im_ads.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(im_ads);
        }
        catch (Exception e){

        }
    }
    /**
     * The first data element must be an ItemImage. Hair and eye go to the three-layer path,
     * sticker adds a new view, and every other type, including unknown ones, loads into imgList
     * under that type as its tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageEvent(Message message) {

        ItemImage itemImage = (ItemImage) message.data[0];
        if (itemImage == null)
            return;
        // Only a non-null item marks the avatar as changed.
        isChange = true;
        switch (message.type) {
            case "hair":
            case "eye":
                startChooseDouble(itemImage, message.type);
                break;
            case "sticker":
                addImageSticker(itemImage);
                break;
            case "body":
            case "face":
            case "background":
                startChooseImage(itemImage, message.type, false);
                break;
            default:
                startChooseImage(itemImage, message.type, true);
                break;

        }
    }

    /**
     * Dispatches on the event's type string; a type with no case is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent actionEvent) {

        switch (actionEvent.type) {
            case "DEL_STICKER":
                delSticker((Integer) actionEvent.data[0]);
                break;
            case "DEL_IMAGE_SELECT":
                String tag = (String) actionEvent.data[0];
                switch (tag) {
                    case "sticker":
                        // Clearing stickers drops every sticker view and id at once.
                        fr_sticker_container.removeAllViews();
                        stickerList.clear();
                        break;
                    default:
                        // The view stays attached and is only emptied, so a later pick reuses it;
                        // removing the path keeps startEdit from redrawing it.
                        imgList.get(tag).setImageResource(0);
                        pathList.remove(tag);
                        break;

                }
                break;
            case "START_RELOAD":
                reset(false);
                break;
            case "ON_SAVE":
                saveAnime();
                break;
            case "ON_BACK_CAMERA":
                onCamera();
                break;
            case "ACTION_CAMERA_OK":
                Drawable drawable = (Drawable) actionEvent.data[0];
                if (drawable != null) {
                    // A camera photo becomes the background, and -1 is stored for "background"
                    // through App. If the background page is showing, its fragment is told to
                    // update; any failure there is swallowed.
                    imgList.get("background").setImageDrawable(drawable);
                    App.seft().putPreposition("background", -1);
                    if (currentTab.toString().equals("background")) {
                        try {
                            Fragment fragment = (Fragment) (viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()));
                            if (fragment != null)
                                if (fragment instanceof SubListImageFragment) {
                                    ((SubListImageFragment) fragment).update();
                                }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case "TEXT_CHANGE":
                onTextChange((String) actionEvent.data[0]);
                break;
            case "TEXT_DEL":
                onTextDel();
                break;
            case "TEXT_FONT":
                onTextFontChange((Typeface) actionEvent.data[0]);
                break;
            case "TEXT_ANGLE":
                onTextAngleChange((Integer) actionEvent.data[0]);
                break;
            case "ON_UNLOCK":
                unLock();
                break;
            case "ON_SHARE_ANIME":
                shareAnime();
                break;


        }

    }

    /**
     * Runs on the main thread, which also reads the path maps, and only copies paths. startEdit,
     * posted from onResume, draws them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEdit(RandomActivity.OnEditEvent event) {
        // The sticky copy is read from EventBus instead of the parameter. removeAllStickyEvents
        // then clears every sticky event type, not only this one, so an edit is applied once.
        RandomActivity.OnEditEvent event1 = EventBus.getDefault().getStickyEvent(RandomActivity.OnEditEvent.class);
        if (event1 != null) {
            pathList.clear();
            pathDoubleList.clear();
            pathList.putAll(event1.pathList);
            pathDoubleList = event1.pathDouble;
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAds(OnShowAds onShowAds) {
        // Posted by other screens to show the interstitial here.
        adsUtils.showAdsInterstitiaAd(mInterstitialAd);
    }

    @Override
    protected void bindListener() {
        menuFunction.setListener(this);
        im_color_pick.setOnClickListener(this);
        im_camera_pick.setOnClickListener(this);
        im_reset.setOnClickListener(this);
        // Colour picks are forwarded through OnColorListener to onChangeColor for the current tab.
        color_picker_view.addOnColorSelectedListener(new OnColorListener());
        im_ads.setOnClickListener(this);
    }
    boolean isLoaded = false;
    @Override
    protected void onResume() {
        super.onResume();
        if(!isLoaded)
        {
            isVisibility = true;
            // The chosen action runs 500 ms after the first resume, on the handler from bindViews.
            // A failing reset is swallowed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (todo)
                    {
                        case TodoAction.TODO_EDIT:
                            startEdit();
                            break;
                        case TodoAction.TODO_RESET:
                            try{
                                reset(false);
                            }catch (Exception e)
                            {

                            }
                            break;
                        default:
                            break;


                    }
                }
            },500);
            isLoaded = true;
        }
    }

    /**
     * The id must be a key in stickerList; the view is detached from its parent and its map entry
     * dropped.
     */
    public void delSticker(int id) {

        CustomImageView imageView = stickerList.get(id);
        ViewGroup vg = (ViewGroup) imageView.getParent();
        vg.removeView(imageView);
        stickerList.remove(id);
    }

    public void addImageSticker(ItemImage itemImage) {
        // With 30 stickers already placed, a pick shows a toast and adds nothing.
        if (stickerList.size() >= 30) {
            Toast.makeText(this, getString(R.string.error_sticker_size_max), Toast.LENGTH_SHORT).show();
            return;
        }
        // Ids range from 0 to 998; an id already in use is drawn again, so each sticker keeps its own.
        int id = random.nextInt(999);
        while (stickerList.containsKey(id)) id = random.nextInt(999);
        CustomImageView imageView = new CustomImageView(this);
        // The map key doubles as the view id, so the sticker can be found from either.
        imageView.setId(id);
        // Each sticker gets its own copy of paramSticker, so dragging one leaves the others in place.
        paramSticker.gravity = Gravity.CENTER;
        imageView.setLayoutParams(new FrameLayout.LayoutParams(paramSticker));
        imageView.setImageBitmap(Helper.getIntance().createBimapAsset(itemImage.pathBitmap));
        fr_sticker_container.addView(imageView);
        imageView.setOnTouchListener(new MotionTouchListener(new View[]{imageView}, im_sticker_del, true));
        // Each new sticker plays the bounce animation built with MyBounceInterpolator in
        // bindViews.
        imageView.startAnimation(bounce);
        stickerList.put(id, imageView);

    }

    /**
     * For eye, the blink animation is stopped and the closed-eye view reset before new layers
     * load. Three paths are built in back, middle, front order and recorded in pathDoubleList.
     * They are then loaded from the last index down to 0, and eye layers take the face tint from
     * colorList. Finally the blink restarts on layer 0 with the item's path.
     */
    public void startChooseDouble(ItemImage itemImage, final String tag) {
        /**
         * setAnime for eye
         */
        switch (tag) {
            case "eye":
                Helper.getIntance().endAnimEye();
                Helper.getIntance().resetView(eyeClose);
                break;
        }
        /**
         * render image to double view
         */
        ArrayList<CustomImageView> arrDouble = doubleList.get(tag);
        ArrayList<String> arrPath = new ArrayList<>();
        arrPath.add(itemImage.getImg(Contans.SELECT_IMAGE.BACK));
        arrPath.add(itemImage.getImg(Contans.SELECT_IMAGE.MIDDLE));
        arrPath.add(itemImage.getImg(Contans.SELECT_IMAGE.FRIST));
        pathDoubleList.put(tag,arrPath);
        // Walks the view list from its end, so doubleList must hold no more views than the three
        // paths built above.
        for (int i = arrDouble.size() - 1; i >= 0; i--) {
            Helper.getIntance().resetView(arrDouble.get(i));
            int color = -1;
            if(colorList.get("face") != null && tag.equals("eye"))
                color = colorList.get("face");
            Helper.getIntance().loadImage(arrPath.get(i), arrDouble.get(i),color,true);
        }
        if (tag.equals("eye"))
            Helper.getIntance().startAnimEye(eyeClose, doubleList.get(tag).get(0), itemImage.path);

    }

    /**
     * An occupied layer is reset before the new path is recorded and loaded with the tab's stored
     * tint, if any. A poll then starts after 200 ms and reposts itself until the layer has a
     * drawable, and only then moves the drag overlay onto it. The isEnd argument is not read here.
     */
    public void startChooseImage(ItemImage itemImage, final String tag, boolean isEnd) {
        /**
         * nếu có ảnh thif clear
         */
        if (pathList.get(tag) != null || imgList.get(tag).getDrawable() != null) {
            Helper.getIntance().resetView(imgList.get(tag));
        }
        /**
         * save path
         */
        pathList.put(tag, itemImage.pathGlide);
        CustomImageView customImageView = imgList.get(tag);
        int color = -1;
        if(colorList.get(tag) != null)
            color = colorList.get(tag);

        Helper.getIntance().loadImage(itemImage.pathGlide, customImageView,color,true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imgList.get(tag).getDrawable() != null) {
                    setTouchEvent(imgList.get(tag));
                    // Clears only this poll; other polls and the first resume's task stay.
                    handler.removeCallbacks(this);
                } else
                    handler.post(this);
            }
        }, 200);
    }

    /**
     * Handles taps on the reset, colour, camera and ad icons.
     */
    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.im_reset:
                reset(true);
                // A manual reset also clears the cached defaults and posts OnReset, then shows the
                // interstitial.
                adsUtils.showAdsInterstitiaAd(mInterstitialAd);
                break;
            case R.id.im_color_pick:
                showFilterColor();
                break;
            case R.id.im_camera_pick:
                CreateActivity.todo = TodoAction.TODO_NOTING;
                Bitmap bitmap = FileUltils.getIntance().viewToBitmap(fr_avata_preview);
                // The snapshot is posted sticky before the camera screen starts, so it is still
                // there when a subscriber registers later.
                EventBus.getDefault().postSticky(new ActionEvent(bitmap));
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case R.id.im_ads:
                CreateActivity.todo = TodoAction.TODO_NOTING;
                adsUtils.showAdsInterstitiaAd(mInterstitialAd);
                im_ads.setVisibility(View.GONE);
                // After a tap, the icon hides and startHandler schedules its return.
                startHandler();
                break;
        }
    }

    /**
     * Called when the camera screen sends ON_BACK_CAMERA, so the background layer is shown again.
     */
    public void onCamera() {
        imgList.get("background").setVisibility(View.VISIBLE);
    }


    /**
     * Toggles the colour panel and keeps isFillColor equal to its visibility.
     */
    public void showFilterColor() {
        if (fr_color_pick.getVisibility() == View.GONE) {
            fr_color_pick.setVisibility(View.VISIBLE);
            isFillColor = true;
        } else {
            fr_color_pick.setVisibility(View.GONE);
            isFillColor = false;
        }
    }

    /**
     * Optional parts (glass, hat, facia_hair, facia_decoration) are emptied. Every other single
     * layer gets its session default, loaded asynchronously through Glide with the application
     * context. Double layers get their b, m, f defaults; stickers and text are cleared, and the
     * drag overlay is reattached for the current tab. An exception stops the rest of the try
     * silently, but the cache step and the delayed end still run.
     */
    public void reset(boolean isSaveToCache) {
        /**
         * start reset image
         */
        customResetView.onStart();
        isChange = false;
        try {
            colorList.clear();
            for (final Map.Entry<String, CustomImageView> entry : imgList.entrySet()) {
                final String key = entry.getKey();
                Helper.getIntance().resetView(imgList.get(key));
                switch (key) {
                    case "glass":
                    case "hat":
                    case "facia_hair":
                    case "facia_decoration":
                        imgList.get(key).setImageResource(0);
                        App.seft().putPreposition(key, -1);
                        pathList.remove(key);
                        break;
                    default:
                        // pathList is updated at once, before Glide delivers the bitmap.
                        String path = SessectionData.getIntance().getDefaultImage(key);
                        pathList.put(key, path);
                        Glide.with(App.seft())
                                .load(path).asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        imgList.get(key).setImageBitmap(resource);
                                    }
                                });
                        break;
                }

            }
            for (Map.Entry<String, ArrayList<CustomImageView>> entry : doubleList.entrySet()) {
                /**
                 * render image to double view
                 */
                final String key = entry.getKey();
                ArrayList<CustomImageView> arrDouble = doubleList.get(key);
                ArrayList<String> arrPath = new ArrayList<>();
                // The b, m, f order fills indices 0, 1, 2, matching the back, middle, front order
                // used by startChooseDouble.
                arrPath.add(SessectionData.getIntance().getDefaultImage(key, "b"));
                arrPath.add(SessectionData.getIntance().getDefaultImage(key, "m"));
                arrPath.add(SessectionData.getIntance().getDefaultImage(key, "f"));
                pathDoubleList.put(key,arrPath);
                for (int i = arrDouble.size() - 1; i >= 0; i--) {
                    Helper.getIntance().resetView(arrDouble.get(i));
                    Helper.getIntance().loadImage(arrPath.get(i), arrDouble.get(i),-1);
                }
            }
            /**
             * remove sticker
             */
            fr_sticker_container.removeAllViews();
            stickerList.clear();
            /**
             * reset text
             */
            customTextPreview.resset();
            customTextPreview.onStop();
            /**
             * reload touch event
             */
            reloadTouchEvent(prePosition);
        } catch (Exception e) {

        }

        // Only a user reset clears the cached defaults and notifies subscribers with OnReset;
        // resets from events or onResume leave them.
        if (isSaveToCache) {
            App.seft().putDefault();
            try {
                EventBus.getDefault().post(new OnReset());
            } catch (Exception e) {

                Log.e("OnErrror:", e.toString());
            }
        }


        // Once the delay passes, the reset overlay ends and the blink animation restarts on eye
        // layer 0 with the "default" path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                customResetView.onEnd();
                Helper.getIntance().resetView(eyeClose);
                Helper.getIntance().startAnimEye(eyeClose, doubleList.get("eye").get(0), "default");
            }
        }, TodoAction.DELAY_RESET);
    }

    /**
     * =============================  set up view ======================================
     */
    private void changeTabImage(int prePosition) {
        //top
        ((ImageView) tabLayoutMain.getTabAt(this.prePosition).getCustomView()).setImageBitmap(arrTitle.get(this.prePosition).none);
        ((ImageView) tabLayoutMain.getTabAt(prePosition).getCustomView()).setImageBitmap(arrTitle.get(prePosition).bitmap);
        // The parameter shadows the field. The old tab gets its plain bitmap and the new one its
        // selected bitmap. For example, moving from 2 to 4 dims tab 2, highlights tab 4 and stores
        // 4. On the first call both are 0, so tab 0 ends highlighted.
        this.prePosition = prePosition;
    }

    private void setUp() {

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        tabLayoutMain.setupWithViewPager(viewPager);
        // There must be at least as many tabs from the adapter as titles, since each title is
        // given the tab at its index.
        arrTitle = App.seft().loadTitle();
        /**
         * set up tab
         */
        for (int i = 0; i < arrTitle.size(); i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_tab, null);
            imageView.setImageBitmap(arrTitle.get(i).none);
            tabLayoutMain.getTabAt(i).setCustomView(imageView);
        }

        /**
         * set color
         */
        viewPager.setCurrentItem(0);
        // Before this call prePosition is already 0, so only tab 0's images are touched.
        changeTabImage(0);

        /**
         * create body
         */
        setTouchEvent(imgList.get("body"));
        currentTab.setLength(0);
        currentTab.append("body");


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabImage(position);
                im_camera_pick.setVisibility(View.GONE);
                im_color_pick.setVisibility(View.VISIBLE);
                prePosition = position;
                currentTab.setLength(0);
                // App's currentCustomie maps a page position to the tag used as key in the layer
                // maps.
                currentTab.append(App.seft().currentCustomie.get(position));
                // The text preview hides on page change when empty or still showing its
                // placeholder.
                if(customTextPreview.getText().isEmpty() || customTextPreview.getText().equals("Text preview"))
                {
                    customTextPreview.onStop();
                }
                // The camera and colour buttons were just reset above; reloadTouchEvent swaps them
                // again for the background tab.
                reloadTouchEvent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Chooses what the overlay drags for the page's tag: all eye layers plus the closed-eye view,
     * all hair layers, nothing for sticker, text and background, or the single layer for any other
     * tag.
     */
    private void reloadTouchEvent(int position) {
        switch (App.seft().currentCustomie.get(position)) {
            case "eye":
                touch.setVisibility(View.VISIBLE);
                setTouchMultiEvent(doubleList.get(App.seft().currentCustomie.get(position)), eyeClose);
                break;
            case "hair":
                touch.setVisibility(View.VISIBLE);
                setTouchMultiEvent(doubleList.get(App.seft().currentCustomie.get(position)), null);
                break;
            case "text":
                // Text editing only starts when the current page's fragment is a
                // SubListTextFragment; otherwise the overlay is left as it was.
                Fragment fragment = (Fragment) (viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()));
                if (fragment instanceof SubListTextFragment) {
                    ((SubListTextFragment) fragment).onRestoreText();
                    customTextPreview.onStart();
                    touch.setVisibility(View.GONE);
                }
                break;
            case "sticker":
                touch.setVisibility(View.GONE);
                break;
            case "background":
                im_color_pick.setVisibility(View.GONE);
                touch.setVisibility(View.GONE);
                // The background page swaps the colour button for the camera button.
                im_camera_pick.setVisibility(View.VISIBLE);
                break;
            default:
                touch.setVisibility(View.VISIBLE);
                setTouchEvent(imgList.get(App.seft().currentCustomie.get(position)));
                break;


        }
    }


    /**
     * The overlay is sized to its parent and jumped, with zero duration, to the middle layer's
     * position. Its listener then moves every view in the list, plus the optional closed-eye view.
     * A null list leaves the overlay unchanged.
     */
    private void setTouchMultiEvent(ArrayList<CustomImageView> arr, CustomImageView eye) {

        if (arr == null)
            return;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        touch.setLayoutParams(params);
        touch.animate().x(arr.get(1).getX()).y(arr.get(1).getY()).setDuration(0).start();
        touch.setOnTouchListener(new MotionTouchListener(arr, eye));
    }

    /**
     * Same placement as setTouchMultiEvent, but for a single view; a null view leaves the previous
     * drag target in place.
     */
    private void setTouchEvent(View view) {
        if (view == null)
            return;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        touch.setLayoutParams(params);
        touch.animate().x(view.getX()).y(view.getY()).setDuration(0).start();
        touch.setOnTouchListener(new MotionTouchListener(new View[]{view}, im_sticker_del, false));
    }

    /**
     * edit
     */
    public void startEdit() {

        /**
         * start reset image
         */
        customResetView.onStart();
        // Replays the paths copied by onEdit: each stored single path and each double-layer list
        // is redrawn untinted into its view. Afterwards the same delayed end as reset closes the
        // overlay and restarts the blink.
        isChange = true;
        for (final Map.Entry<String, String> entry : pathList.entrySet()) {
            final String key = entry.getKey();
            Helper.getIntance().resetView(imgList.get(key));
            Helper.getIntance().loadImage(pathList.get(key), imgList.get(key),-1);
        }
        for (Map.Entry<String, ArrayList<String>> entry : pathDoubleList.entrySet()) {
            /**
             * render image to double view
             */
            final String key = entry.getKey();
            ArrayList<String> arrPath = pathDoubleList.get(key);
            ArrayList<CustomImageView> arrDouble = doubleList.get(key);
            // Loops over the stored path count, so doubleList must hold at least that many views
            // for the tag.
            for (int i = arrPath.size() - 1; i >= 0; i--) {
                Helper.getIntance().resetView(arrDouble.get(i));
                Helper.getIntance().loadImage(arrPath.get(i), arrDouble.get(i),-1);
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                customResetView.onEnd();
                Helper.getIntance().resetView(eyeClose);
                Helper.getIntance().startAnimEye(eyeClose, doubleList.get("eye").get(0), "default");
            }
        }, TodoAction.DELAY_RESET);

    }

    /**
     * Handles the save-panel menu entries passed through MenuFunction.
     */
    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.ll_save:
                // Without the permission, Android M and later request it, and
                // onRequestPermissionsResult with code 0 saves; below M nothing is saved here. In
                // every case the change flag clears and the save panel toggles.
                if (!PermissionManager.getIntance().hasWriteExternal()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                } else
                    saveFile();
                isChange = false;
                saveAnime();
                break;
            case R.id.ll_share:
                // Shares a bitmap of fr_preview, the same capture that shareAnime makes.
                Bitmap bitmap = FileUltils.getIntance().viewToBitmap(fr_preview);
                FileUltils.getIntance().shareFile(CreateActivity.this, bitmap);
                break;
            case R.id.ll_edit:
                saveAnime();
                break;
            case R.id.ll_random:
                startActivity(new Intent(this, RandomActivity.class));
                // The random screen replaces this one rather than stacking on it.
                finish();
                break;
        }
    }

    private void saveFile() {
        // Renders fr_preview to a file. On success a toast shows and the rate screen opens one
        // second later; on error only a toast shows.
        FileUltils.getIntance().saveFile(CreateActivity.this, fr_preview, new SaveListener() {
            @Override
            public void onSaveSuccess() {
                Helper.getIntance().showToast(CreateActivity.this, "Save success!");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RateActivity.start(CreateActivity.this);

                    }
                }, 1000);
            }

            @Override
            public void onSaveError() {
                Helper.getIntance().showToast(CreateActivity.this, "Save error!");
            }
        });
    }

    /**
     * Toggles the save panel. Opening it swaps the toolbar title to "save" and hides the toolbar
     * icons while the panel slides up. Closing restores the title and icons, slides the panel
     * down, and hides it only when that animation ends.
     */
    public void saveAnime() {
        if (fr_main_layout_save.getVisibility() == View.GONE) {
            tv_toolbar_title.setText(getString(R.string.save));
            im_toolbar_folder.setVisibility(View.GONE);
            im_toolbar_save.setVisibility(View.GONE);
            im_toolbar_share.setVisibility(View.GONE);
            fr_main_layout_save.setVisibility(View.VISIBLE);
            fr_main_layout_save.startAnimation(trans_up);
        } else {
            tv_toolbar_title.setText("Create New");
            im_toolbar_folder.setVisibility(View.VISIBLE);
            im_toolbar_save.setVisibility(View.VISIBLE);
            im_toolbar_share.setVisibility(View.VISIBLE);
            fr_main_layout_save.startAnimation(trans_down);
            trans_down.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fr_main_layout_save.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    public void shareAnime() {
        // Captures fr_preview at call time, so it includes text and stickers as currently shown.
        Bitmap bitmap = FileUltils.getIntance().viewToBitmap(fr_preview);
        FileUltils.getIntance().shareFile(CreateActivity.this, bitmap);
    }

    /**
     * After an unlock, only an image-list page refreshes its items; other pages and a missing
     * adapter are skipped.
     */
    public void unLock() {
        /**
         * load lại cho phần unlock
         */
        if (viewPagerAdapter == null)return;
        Fragment fragment = (Fragment) (viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()));
        if (fragment == null) return;
        if (fragment instanceof SubListImageFragment) {
            ((SubListImageFragment) fragment).updateWhenUnlock();
        }
    }

    /**
     * A null text is ignored, so the preview keeps its last value.
     */
    public void onTextChange(String text) {

        if (customTextPreview != null && text != null) {
            customTextPreview.setText(text);
        }
    }

    public void onTextDel() {
        if (customTextPreview != null)
            customTextPreview.onDel();
    }

    public void onTextFontChange(Typeface typeface) {
        if (customTextPreview != null && typeface != null)
            customTextPreview.setFont(typeface);
    }

    /**
     * The angle is passed straight to the preview with no range check here.
     */
    public void onTextAngleChange(int angle) {
        if (customTextPreview != null)
            customTextPreview.setAngle(angle);
    }
    /**
     * isAdsLoaded gates the icon's visibility in loadImage; isFristLoad makes only the first ad
     * load start the icon GIF.
     */
    private boolean isAdsLoaded = false,isFristLoad = true;
    @Override
    public void onAdsLoad() {
        // Called by AdsUtils when an interstitial is ready.
        isAdsLoaded = true;
        if(isFristLoad)
            startAnimAds();
        isFristLoad = false;
    }

    @Override
    public void onAdsLoading() {
        // Called by AdsUtils while a new interstitial loads, so a GIF finishing meanwhile stays
        // hidden.
        isAdsLoaded = false;
    }

    class OnColorListener implements OnColorSelectedListener {

        @Override
        public void onColorSelected(int selectedColor) {
            onChangeColor(selectedColor, false);

        }


    }

    /**
     * Tints the layers of the current tab. Face tints the face layer, eye layers 0 and 1, and the
     * closed-eye image. Eye tints only its front layer, index 2, with the last path; hair tints
     * every layer and text recolours the preview. Any other tag tints its single layer. For
     * example, picking a colour on "hat" reloads pathList's hat path tinted and stores hat in
     * colorList, while reset loads it with -1 and removes the entry.
     */
    private void onChangeColor(int selectedColor, boolean isReset) {
        Log.e("Change color: ", selectedColor + "---> " + isReset + "---> " + currentTab.toString());
        if (isReset)
            selectedColor = -1;
        switch (currentTab.toString()) {
            case "face":
                Helper.getIntance().loadImage(pathList.get("face"),imgList.get("face"),selectedColor);
                ArrayList<CustomImageView> arrDouble = doubleList.get("eye");
                ArrayList<String> arrPath = pathDoubleList.get("eye");
                // Only indices 0 and 1 take the face colour here; the front eye layer is tinted by
                // the eye tab alone.
                for (int i = 0; i < 2; i++) {
                    Helper.getIntance().loadImage(arrPath.get(i), arrDouble.get(i),selectedColor);
                }
                Helper.getIntance().loadImage(App.seft().default_eye_close,eyeClose,selectedColor);
                break;
            case "hair":
                ArrayList<CustomImageView> arrDouble1 = doubleList.get(currentTab.toString());
                ArrayList<String> arrPath1 = pathDoubleList.get(currentTab.toString());
                for (int i = 0; i < arrDouble1.size(); i++) {
                    Helper.getIntance().loadImage(arrPath1.get(i), arrDouble1.get(i),selectedColor);
                }
                break;
            case "text":
                customTextPreview.setColor(selectedColor);
                break;
            case "eye":
                int index = pathDoubleList.get(currentTab.toString()).size() - 1;
                CustomImageView customImageView = doubleList.get(currentTab.toString()).get(2);
                String path = pathDoubleList.get(currentTab.toString()).get(index);
                Helper.getIntance().loadImage(path, customImageView,selectedColor);
                break;
            default:
                CustomImageView newCustomImageView = imgList.get(currentTab.toString());
                String newPath = pathList.get(currentTab.toString());
                Helper.getIntance().loadImage(newPath, newCustomImageView,selectedColor);
                break;


        }
        // colorList is what startChooseImage and startChooseDouble read, so later picks on this
        // tab keep or drop the tint.
        if(isReset)
            colorList.remove(currentTab.toString());
        else
            colorList.put(currentTab.toString(),selectedColor);
    }

    @Override
    protected void onPause() {
        // Cleared before the superclass pause so other code reading the static flag sees this
        // screen as hidden.
        isVisibility = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // The ad icon's timer must not keep this screen after it is gone.
            if (handlerShowAds != null) handlerShowAds.removeCallbacks(runnableShowAds);
            // The static runnable is dropped, but startHandler builds a new one if called again.
            runnableShowAds = null;
            EventBus.getDefault().unregister(this);
            // Restores the cached defaults in App before the screen goes; any failure in this
            // block is swallowed.
            App.seft().putDefault();
            System.gc();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the first open layer it finds: the drawer, then the save panel, then the
        // colour panel. With changes pending it shows the ad and a confirmation instead of
        // finishing.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (fr_main_layout_save.getVisibility() == View.VISIBLE) {
            saveAnime();
            return;
        }
        if (isFillColor) {
            fr_color_pick.setVisibility(View.GONE);
            isFillColor = false;
            return;
        }
        if (isChange) {
            adsUtils.showAdsInterstitiaAd(mInterstitialAd);
            Helper.getIntance().showConfirmExitCreate(CreateActivity.this);
            return;
        }

        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Request code 0 is the storage request made when saving from the menu.
            case 0:
                if (PermissionManager.getIntance().hasWriteExternal()) {
                    saveFile();
                } else {
                    Helper.getIntance().showPermissionDenail();
                }
                // With isSaveExit set, the screen finishes whether or not the permission was
                // granted.
                if (isSaveExit)
                    finish();
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold every view id looked up in bindViews.
        return R.layout.activity_create;
    }


}
