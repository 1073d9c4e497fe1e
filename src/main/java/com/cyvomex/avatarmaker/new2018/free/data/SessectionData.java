/*
 * Lazily created singleton that holds catalogues read from the app's assets: part images per tab
 * for boy and girl, fonts, filters, title images, ad drawable ids and the list of saved images.
 * Most asset paths depend on App's currentGen, so the same tag maps to different folders per
 * gender, and part lists are cached per tag in two maps. init fills fonts and saved images, posts
 * ON_LOAD_DONE on EventBus, then fills the ad list. addOnListSave puts new saves at the front and
 * posts UPDATE_ANIME_CREATE.
 */
package com.cyvomex.avatarmaker.new2018.free.data;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFilter;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFont;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.cyvomex.avatarmaker.new2018.free.model.ItemTitle;
import com.cyvomex.avatarmaker.new2018.free.model.Message;
import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;
import com.cyvomex.avatarmaker.new2018.free.ultils.PermissionManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SessectionData {
    private static SessectionData Intance;
    /**
     * A tag whose value is null or missing counts as not yet loaded; both getters below fill it on
     * first use.
     */
    public HashMap<String, ArrayList<ItemImage>> listBoy = new HashMap<>();
    public HashMap<String, ArrayList<ItemImage>> listGirl = new HashMap<>();

    public ArrayList<ItemFont> arrFont = new ArrayList<>();
    public ArrayList<ItemImage> arrListAnimeCreated = new ArrayList<>();

    public ArrayList<Integer> arrGif = new ArrayList<>();

    /**
     * Created on the first call, with no locking.
     */
    public static SessectionData getIntance() {
        if (Intance == null) {
            Intance = new SessectionData();
        }
        return Intance;
    }

    public void init() {
        getFont();
        getAnimeCreate();
        EventBus.getDefault().post(new Message<>("ON_LOAD_DONE"));
        getListGif();
    }

    /**
     * Loads only the tabs of the current gender that have no entry yet, then returns the whole
     * map. A second call reads no assets. Any gender other than BOY uses the girl tabs and map.
     */
    public HashMap<String, ArrayList<ItemImage>> getListCustomie() {
        switch (App.seft().currentGen) {
            case BOY:
                for (int i = 0; i < Contans.TAB_BOY.length; i++) {
                    if (listBoy.get(Contans.TAB_BOY[i]) == null) {
                        listBoy.put(Contans.TAB_BOY[i], getSubList(Contans.TAB_BOY[i]));
                    }
                }
                return listBoy;

            default:
                for (int i = 0; i < Contans.TAB_GIRL.length; i++) {
                    if (listGirl.get(Contans.TAB_GIRL[i]) == null) {
                        listGirl.put(Contans.TAB_GIRL[i], getSubList(Contans.TAB_GIRL[i]));
                    }
                }
                return listGirl;

        }
    }

    /**
     * On a cache hit this returns a new list copied from the cache. On a miss the same list object
     * is both stored and returned, so changes to it also change the cache. For a gender other than
     * BOY or GIRL nothing is read and the list stays empty.
     */
    public ArrayList<ItemImage> getListOf(String tag) {
        ArrayList<ItemImage> arr = new ArrayList<>();

        switch (App.seft().currentGen) {
            case BOY:
                if (listBoy.get(tag) != null) {
                    arr.addAll(listBoy.get(tag));
                } else {
                    arr.addAll(getSubList(tag));
                    listBoy.put(tag, arr);
                }
                break;
            case GIRL:
                if (listGirl.get(tag) != null) {
                    arr.addAll(listGirl.get(tag));
                } else {
                    arr.addAll(getSubList(tag));
                    listGirl.put(tag, arr);
                }
                break;
        }
        return arr;
    }

    private ArrayList<ItemImage> getSubList(String tag) {
        ArrayList<ItemImage> arr = new ArrayList<>();
        ItemImage itemImage;
        String[] list;
        try {
            list = App.seft().getAssets().list(getPrefix(tag));
            if (list.length == 0) {
                return arr;
            }
            for (int i = 0; i < list.length; i++) {
                itemImage = new ItemImage(getPrefix(tag) + "/" + list[i]);
                if (itemImage != null) {
                    arr.add(itemImage);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * For each name in currentCustomie this opens "img_title/<gender>/<name>1.png" as the
     * unselected image and "...2.png" as the selected one. The first failure ends the loop and is
     * logged, and the titles loaded before it are still returned. The type stays empty for a
     * gender other than BOY or GIRL.
     */
    public ArrayList onLoadTitle() {
        AssetManager manager = App.seft().getAssets();
        String type = "";
        switch (App.seft().currentGen) {
            case BOY:
                type = "boy/";
                break;
            case GIRL:
                type = "girl/";
                break;
        }

        ArrayList arr = new ArrayList();
        try {
            // each tab title has an unselected ("1") and a selected ("2") image
            for (int i = 0; i < App.seft().currentCustomie.size(); i++) {
                Bitmap none, select;
                // Try-with-resources closes both streams even when a decode throws.
                try (InputStream noneIn = manager.open("img_title/" + type + App.seft().currentCustomie.get(i) + "1.png");
                     InputStream selectIn = manager.open("img_title/" + type + App.seft().currentCustomie.get(i) + "2.png")) {
                    none = BitmapFactory.decodeStream(noneIn);
                    select = BitmapFactory.decodeStream(selectIn);
                }

                ItemTitle itemTitle = new ItemTitle();
                itemTitle.none = none;
                itemTitle.bitmap = select;

                arr.add(itemTitle);
            }
        } catch (Exception e) {
            Helper.Log(getClass(), "errrrrrrrrr load title: ", e.toString());
        }
        return arr;
    }

    private void getFont() {
        try {
            // Cleared first, so calling init again does not duplicate fonts.
            arrFont.clear();
            String[] lisFonts = App.seft().getAssets().list("font");

            for (int i = 0; i < lisFonts.length; i++) {
                ItemFont item = new ItemFont("font/" + lisFonts[i]);
                arrFont.add(item);
            }
        } catch (Exception e) {
            Helper.Log(getClass(), "errrrrrrr get font", e.toString());
        }
    }


    /**
     * Leaves the list empty unless both read and write permission are granted. If the save folder
     * does not exist, listFiles returns null, and the resulting exception is caught and leaves the
     * list empty.
     */
    private void getAnimeCreate() {
        try {
            arrListAnimeCreated.clear();
            if (!PermissionManager.getIntance().hasReadExternal() ||
                    !PermissionManager.getIntance().hasWriteExternal()) {
                return;
            }
            File dir = new File(App.seft().pathOfSave);
            File[] files = dir.listFiles();
            if (files.length == 0) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                arrListAnimeCreated.add(new ItemImage(files[i].getPath()));
            }
            if (arrListAnimeCreated.size() != 0) {
                // Reversed so the last file listed comes first, the same end where addOnListSave
                // inserts new saves.
                Collections.reverse(arrListAnimeCreated);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOnListSave(String path) {
        // A null path is ignored and no event is posted.
        if (path == null) {
            return;
        }
        arrListAnimeCreated.add(0, new ItemImage(path));
        EventBus.getDefault().post(new ActionEvent<>("UPDATE_ANIME_CREATE"));
    }

    /**
     * "glass" and "background" are shared by both genders, giving "thumb/glass". Other tags get a
     * gender folder, such as "thumb/girl/t". For a gender other than BOY or GIRL, only "thumb/" is
     * returned.
     */
    public String getPrefix(String tag) {
        StringBuilder builder = new StringBuilder();
        builder.append("thumb/");
        switch (tag) {
            case "glass":
            case "background":
                builder.append(tag);
                break;
            default:
                switch (App.seft().currentGen) {
                    case BOY:
                        builder.append("boy/" + tag);
                        break;
                    case GIRL:
                        builder.append("girl/" + tag);
                        break;
                }
                break;
        }
        return builder.toString();
    }

    public String getDefaultImage(String tag) {
        return getPrefixDefault(tag);
    }

    private String getPrefixDefault(String tag) {
        String link = getPrefix(tag);
        link = "file:///android_asset/" + link;
        link = link.replace("thumb", "customie") + "/0default.png";
        return link;
    }

    /**
     * The layer letter goes before the extension. For example, layer "m" gives ".../0defaultm.png".
     */
    public String getDefaultImage(String tag, String layer) {
        return getPrefixDefault(tag).replace(".png", layer + ".png");
    }

    /**
     * Builds one ItemFilter per file in the "filter" asset folder. A failure is swallowed and
     * returns the filters built so far, or an empty list.
     */
    public Collection<? extends ItemFilter> getListFilter() {
        ArrayList<ItemFilter> arr = new ArrayList<>();
        try {
            String[] lists = App.seft().getAssets().list("filter");
            for (int i = 0; i < lists.length; i++) {
                ItemFilter filter = new ItemFilter("filter/" + lists[i]);
                arr.add(filter);
            }
        } catch (Exception e) {

        }
        return arr;
    }

    public ArrayList<Integer> getListGif() {
        // Filled with the five ad drawable ids only when empty, so repeated calls return the same
        // list without duplicates.
        if (arrGif.isEmpty()) {
            arrGif.add(R.drawable.ads1);
            arrGif.add(R.drawable.ads2);
            arrGif.add(R.drawable.ads3);
            arrGif.add(R.drawable.ads4);
            arrGif.add(R.drawable.ads5);
        }
        return arrGif;
    }
}
