/*
 * Image item that derives, from one asset path, the thumbnail URI and full-size paths with "thumb"
 * swapped for "customie", plus front, middle and back variants.
 */
package com.cyvomex.avatarmaker.new2018.free.model;

import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;

public class ItemImage extends BaseItem {
    public String path;
    public String fullpath;
    public String pathGlide;
    public String pathBitmap;
    public boolean isLock;

    public ItemImage(String path) {
        this.path=path;
        this.fullpath="file:///android_asset/"+ path;
        this.pathGlide=fullpath.replace("thumb","customie");
        this.pathBitmap=path.replace("thumb","customie");
    }

    /**
     * Inserts f, m or b before .png, so a.png becomes af.png for FRIST; other values give "".
     */
    public String getImg(Contans.SELECT_IMAGE select_image){
        switch (select_image){
            case FRIST:
                return pathGlide.replace(".png","f.png");
            case MIDDLE:
                return pathGlide.replace(".png","m.png");
            case BACK:
                return pathGlide.replace(".png","b.png");
            default:
                return "";
        }
    }
}
