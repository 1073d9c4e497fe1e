/*
 * Font item that loads a Typeface from an asset path and uses the file's base name as its label.
 */
package com.cyvomex.avatarmaker.new2018.free.model;

import android.graphics.Typeface;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;

public class ItemFont extends BaseItem {
    public String path;

    public ItemFont(String path) {
        this.path=path;
    }
    public Typeface getTypeFace(){
        Typeface typeface=null;
        // Returns null when the asset can't be read; the error is logged, not thrown.
        try {
            typeface=Typeface.createFromAsset(App.seft().getAssets(),path);
        }catch (Exception e){
            Helper.Log(getClass(),"errrrrr create typeface",e.toString());
        }
        return typeface;
    }

    @Override
    public String toString() {
        // Expects a slash and a dot in the second segment, e.g. "fonts/bold.ttf" gives "bold";
        // without them it throws.
        String[]arr=path.split("/");
        arr[1]=arr[1].substring(0,arr[1].indexOf("."));
        return arr[1];
    }
}
