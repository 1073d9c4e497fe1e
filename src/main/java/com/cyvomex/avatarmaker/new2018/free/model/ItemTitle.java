/*
 * Title item adding a second bitmap field, none, to the shared item fields.
 */
package com.cyvomex.avatarmaker.new2018.free.model;

import android.graphics.Bitmap;

public class ItemTitle extends BaseItem {
    public Bitmap none;



}
