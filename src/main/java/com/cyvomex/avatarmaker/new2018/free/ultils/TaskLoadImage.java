/*
 * Renders App.seft().default_filter through a GPUImage filter of the given type on a background
 * thread. It then shows the result in the ImageView on the main thread, makes the view visible if
 * it was gone, and frees the GPUImage's image.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.App;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class TaskLoadImage extends AsyncTask<Void, Void, Bitmap> {
    ImageView imageView;
    GPUTool.FilterType filterType;

    GPUImage gpuImage;

    public TaskLoadImage(ImageView imageView, GPUTool.FilterType filterType) {
        this.imageView = imageView;
        this.filterType = filterType;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        gpuImage = new GPUImage(App.seft());
        gpuImage.setImage(App.seft().default_filter);
        gpuImage.setFilter(GPUTool.createFilterForType(App.seft(), filterType));
        gpuImage.requestRender();
        return gpuImage.getBitmapWithFilterApplied();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Only GONE views are made visible; an INVISIBLE view gets the bitmap but stays hidden.
        if (imageView.getVisibility() == View.GONE)
            imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        if (gpuImage != null) gpuImage.deleteImage();
    }
}
