/*
 * Shared selection flag and bitmap for the font, image and title item types.
 */
package com.cyvomex.avatarmaker.new2018.free.model;

import android.graphics.Bitmap;

public abstract class BaseItem {
    public boolean isSelect;
    public Bitmap bitmap;
}
