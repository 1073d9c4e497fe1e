/*
 * Shows one saved image as a circular thumbnail. Glide decodes the item's path to a center-cropped
 * bitmap and shows a placeholder until it is ready. The custom target then hands the bitmap to an
 * AsyncTask that wraps it in a circular drawable on a background thread, and onPostExecute puts
 * that drawable into the ImageView on the main thread.
 */
package com.cyvomex.avatarmaker.new2018.free.adapter.holder;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class HomeHolder extends RecyclerView.ViewHolder {
    ImageView im_home;

    public HomeHolder(View itemView) {
        super(itemView);
        im_home = itemView.findViewById(R.id.im_home);
    }

    public void setData(ItemImage item) {
        Glide.with(App.seft()).load(item.path).asBitmap()
                .placeholder(R.drawable.bg_item_create)
                .centerCrop()
                .into(new BitmapImageViewTarget(im_home) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the target's default direct bitmap
                        // assignment, so the square bitmap is never shown and the view changes
                        // only when the task finishes.
                        new CircleImage(im_home).execute(resource);
                    }
                });
    }

    /**
     * Each instance is bound to the view it will update; each call to setResource starts a new
     * task.
     */
    class CircleImage extends AsyncTask<Bitmap, Integer, RoundedBitmapDrawable> {
        ImageView imageView;

        public CircleImage(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected RoundedBitmapDrawable doInBackground(Bitmap... bitmaps) {
            // Only the first bitmap argument is used.
            Bitmap bitmap = bitmaps[0];
            // The app's resources are passed so the drawable is created with the display's
            // density.
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(App.seft().getResources(), bitmap);
            roundedBitmapDrawable.setCircular(true);
            return roundedBitmapDrawable;
        }

        @Override
        protected void onPostExecute(RoundedBitmapDrawable bitmapDrawable) {
            super.onPostExecute(bitmapDrawable);
            imageView.setImageDrawable(bitmapDrawable);
        }
    }
}
