/*
 * Application singleton that holds the app-wide avatar editing state: the current gender, its list
 * of customization tab keys, a map from part name to chosen index, shared default bitmaps, in/out
 * animations and the lock flag read through ShareUltils. onCreate publishes the instance for
 * seft() and then fills most of this state on a background thread. Until that thread finishes, the
 * bitmaps, shareUltils, the eye URI and the default part map stay unset. Other classes read the
 * fields directly or through the put/get helpers, and changeGen swaps the tab list that
 * ViewPagerAdapter pages over.
 */
package com.cyvomex.avatarmaker.new2018.free;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.model.ItemTitle;
import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;
import com.cyvomex.avatarmaker.new2018.free.ultils.ShareUltils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class App extends MultiDexApplication {
    /**
     * Set in onCreate; seft() returns null before that.
     */
    private static App mseft;
    public Bitmap default_bm;
    public Bitmap default_filter;
    public String pathOfSave = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/anime_maker/";
    public String default_eye_close = "";
    /**
     * Maps a part name to its selected index. A value of -1 marks an empty slot, and
     * getPreposition also returns -1 for a key that is absent.
     */
    public HashMap<String, Integer> hashPreposition = new HashMap<>();
    public Contans.GEN currentGen = Contans.GEN.GIRL;
    public ArrayList<String> currentCustomie = new ArrayList<>();
    public ShareUltils shareUltils;
    public boolean isShare = true;
    /**
     * A snapshot taken once at startup. getLock and openLock go to ShareUltils and do not update
     * it.
     */
    public boolean isLock;
    public Animation animIn,animOut;

    public static App seft() {
        return mseft;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mseft = this;
        animOut = AnimationUtils.loadAnimation(this, R.anim.anim_sale_out);
        animIn = AnimationUtils.loadAnimation(this, R.anim.anim_sale_in);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears the list first so it holds exactly the girl tabs, matching the GIRL
                // default of currentGen.
                currentCustomie.clear();
                Collections.addAll(currentCustomie, Contans.TAB_GIRL);
                default_eye_close = "android.resource://" + seft().getPackageName() + "/" + R.drawable.eye_close;
                default_bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_bm)).getBitmap();
                default_filter = ((BitmapDrawable) getResources().getDrawable(R.drawable.filter)).getBitmap();

                shareUltils = new ShareUltils();
                isLock = shareUltils.getUserLock();
                putDefault();

            }

        }).start();
    }

    public ArrayList<ItemTitle> loadTitle() {
        return SessectionData.getIntance().onLoadTitle();
    }

    public void putDefault() {
        hashPreposition.put("body", 0);
        hashPreposition.put("face", 0);
        hashPreposition.put("eye", 0);
        hashPreposition.put("eye_brows", 1);
        hashPreposition.put("hair", 0);
        hashPreposition.put("mouth", 0);
        hashPreposition.put("nose", 0);
        hashPreposition.put("colther", 0);
        hashPreposition.put("facia_decoration", -1);
        hashPreposition.put("glass", -1);
        hashPreposition.put("beard", -1);
        hashPreposition.put("hat", -1);
        hashPreposition.put("facia_hair", -1);
        hashPreposition.put("wing", -1);
        hashPreposition.put("pet", -1);
        hashPreposition.put("mask", -1);
        hashPreposition.put("hand", -1);
    }

    public boolean getLock() {
        return shareUltils.getUserLock();
    }

    public void openLock() {
        shareUltils.putUserLock();
    }

    public void putPreposition(String key, int value) {
        hashPreposition.put(key, value);
    }

    public int getPreposition(String key) {
        // An unknown key yields -1, the same value putDefault uses for parts with nothing chosen.
        // The null check also avoids unboxing a null Integer.
        if (hashPreposition.get(key) == null) return -1;
        return hashPreposition.get(key);
    }

    /**
     * Replaces the contents of the shared tab list in place, so anything holding that list, such
     * as ViewPagerAdapter, sees the new tabs. For any other GEN value the list is left unchanged,
     * while currentGen still updates.
     */
    public void changeGen(Contans.GEN gen) {
        switch (gen) {
            case BOY:
                currentCustomie.clear();
                Collections.addAll(currentCustomie, Contans.TAB_BOY);
                break;

            case GIRL:
                currentCustomie.clear();
                Collections.addAll(currentCustomie, Contans.TAB_GIRL);
                break;

        }
        currentGen = gen;
    }

}
