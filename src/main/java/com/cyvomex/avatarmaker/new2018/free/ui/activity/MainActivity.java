/*
 * Home screen with create, random and rate buttons and a four-column grid of at most 16 items
 * copied from the shared SessectionData list. It registers with EventBus in bindViews and rebuilds
 * the grid on "UPDATE_ANIME_CREATE", which FolderActivity posts after a delete. Tapping a grid
 * item opens FolderActivity with that item's path, so the detail dialog opens at once. Create and
 * random go through Helper.showChooseGen, passing the interstitial ad prepared in setupAds.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.HomeAdapter;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.cyvomex.avatarmaker.new2018.free.ui.base.BaseActivity;
import com.cyvomex.avatarmaker.new2018.free.ultils.AdsUtils;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.runstronger.build.Wallpaper;

import java.io.File;
import java.util.ArrayList;

import librate.librate.FeedbackDialog;
import librate.librate.RatingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, Onclick {

    LinearLayout ll_create, ll_random, ll_rate;
    ImageView im_menu_bg;
    HomeAdapter homeAdapter;
    RecyclerView re_create_list;
    /**
     * A separate copy of the shared list, so deletions elsewhere show up only after
     * setUpCreateList runs again.
     */
    ArrayList<ItemImage> listOfCreate = new ArrayList<>();
    private AdsUtils adsUtils;
    private InterstitialAd mInterstitialAd;
    /**
     * Loading overlay that setUpCreateList hides once the grid adapter is set.
     */
    RelativeLayout r_loadding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;

    }

    @Override
    protected void bindViews() {
        // Any exception from Wallpaper.Init is caught and ignored so the remaining view setup
        // still runs.
        try {
            Wallpaper.Init(this);
        } catch (Exception e) {

        }
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        setupAds();
        ll_create = findViewById(R.id.ll_create);
        ll_random = findViewById(R.id.ll_random);
        ll_rate = findViewById(R.id.ll_rate);
        im_menu_bg = findViewById(R.id.im_menu_bg);
        re_create_list = findViewById(R.id.re_create_list);
        r_loadding = findViewById(R.id.r_loadding);
    }

    private void setupAds() {
        adsUtils = new AdsUtils(this);
        // The interstitial is built here and later handed to showChooseGen along with adsUtils.
        mInterstitialAd = new InterstitialAd(this);
        adsUtils.buildAdsInterstitiAd(mInterstitialAd, null, null);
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

    private PublisherAdView mPublisherAdView;

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so setUpCreateList can touch views;
     * event types other than "UPDATE_ANIME_CREATE" are ignored.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpdateAnime(ActionEvent e) {
        if (e == null) return;
        switch (e.type) {
            case "UPDATE_ANIME_CREATE":
                setUpCreateList();
                break;
        }
    }

    @Override
    protected void bindListener() {
        Glide.with(App.seft()).load(R.drawable.menu_bg).into(im_menu_bg);
        ll_rate.setOnClickListener(this);
        ll_random.setOnClickListener(this);
        ll_create.setOnClickListener(this);
        re_create_list.setLayoutManager(new GridLayoutManager(this, 4));
        setUpCreateList();

    }

    /**
     * Clears the grid list and refills it from the shared list, creating the save folder when the
     * shared list has items. The finally block always builds a new adapter and hides the overlay,
     * so after an exception the grid shows whatever was copied before it.
     */
    private void setUpCreateList() {
        try {
            listOfCreate.clear();
            if (SessectionData.getIntance().arrListAnimeCreated.size() != 0) {
                File file = new File(App.seft().pathOfSave);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Caps the grid at 16: with 20 shared items indices 0 to 15 are copied, with 5
                // items all 5 are copied.
                if (SessectionData.getIntance().arrListAnimeCreated.size() < 16) {
                    listOfCreate.addAll(SessectionData.getIntance().arrListAnimeCreated);
                } else {
                    for (int i = 0; i < 16; i++) {
                        listOfCreate.add(SessectionData.getIntance().arrListAnimeCreated.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            homeAdapter = new HomeAdapter(listOfCreate, this);
            re_create_list.setAdapter(homeAdapter);
            r_loadding.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_create:
                Helper.getIntance().showChooseGen(this, "create", false, adsUtils, mInterstitialAd);
                break;
            case R.id.ll_random:
                Helper.getIntance().showChooseGen(this, "random", false, adsUtils, mInterstitialAd);
                break;
            case R.id.ll_rate:
                RatingDialog ratingDialog = new RatingDialog(this);
                ratingDialog.setRatingDialogListener(new RatingDialog.RatingDialogInterFace() {
                    @Override
                    public void onSubmit(float rateval, boolean isDis) {
                        // Ratings of 3 or less open the feedback dialog and higher ratings go to
                        // goToRate: 3.0 gives feedback, 3.5 gives the rate page.
                        if (rateval <= 3) {
                            FeedbackDialog feedbackDialog = new FeedbackDialog(MainActivity.this);
                            feedbackDialog.setFeedbackDialogListener(new FeedbackDialog.FeedbackDialogInterFace() {
                                @Override
                                public void onSubmit(String feedback, boolean b) {
                                    feedbackDialog.sendFeedback(MainActivity.this, feedback);
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                            feedbackDialog.showDialog(false, MainActivity.this);
                        } else {
                            Helper.getIntance().goToRate(MainActivity.this);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void maybe() {

                    }

                    @Override
                    public void onRatingChanged(float v) {

                    }
                });
                ratingDialog.showDialog(false, MainActivity.this);
                break;
        }
    }

    @Override
    public void onClick(int pos) {
        // Taps at an index past the end of the grid list are ignored.
        if(pos>=listOfCreate.size())return;
        String path = listOfCreate.get(pos).path;
        Intent intent = new Intent(this, FolderActivity.class);
        // The key must match the "path" extra that FolderActivity reads in bindListener.
        intent.putExtra("path", path);
        startActivity(intent);
    }

    @Override
    public void onClickNone() {

    }

    @Override
    public void onBackPressed() {
        // When getLock returns false, back shows the rate dialog instead of leaving; when it
        // returns true, the activity finishes.
        if (!App.seft().getLock()) {
            Helper.getIntance().showDialogRate(this,true);
        } else {
            finish();
        }
    }


}
