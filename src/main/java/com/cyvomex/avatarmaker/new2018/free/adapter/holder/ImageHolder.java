/*
 * Binds one image item to a grid cell. It loads the item's preview path when isPreview is true and
 * its full path otherwise. The selection marker shows only for selected items. The lock view is
 * exposed to callers, and setData does not change it.
 */
package com.cyvomex.avatarmaker.new2018.free.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.bumptech.glide.Glide;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView im_item;
    public ImageView im_lock;
    public ImageView im_select;
    FrameLayout fr_im_container;

    public ImageHolder(View itemView) {
        super(itemView);
        fr_im_container = itemView.findViewById(R.id.fr_im_container);
        im_item = itemView.findViewById(R.id.img_item);
        im_lock = itemView.findViewById(R.id.img_lock);
        im_select = itemView.findViewById(R.id.im_select);
    }

    public void setData(ItemImage item, boolean isPreview) {

        // The flag chooses the source: true loads item.path and false loads item.fullpath.
        if (isPreview) {
            Glide.with(App.seft()).load(item.path).into(im_item);
        } else {
            Glide.with(App.seft()).load(item.fullpath).into(im_item);
        }

        // Both branches run on every bind, so a recycled cell never keeps another item's marker;
        // GONE also frees the marker's layout space.
        if (item.isSelect) {
            im_select.setVisibility(View.VISIBLE);
        } else {
            im_select.setVisibility(View.GONE);
        }
    }
}
