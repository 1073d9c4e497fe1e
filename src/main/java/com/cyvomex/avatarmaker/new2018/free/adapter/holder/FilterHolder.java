/*
 * Binds one filter entry to a list row. It turns the filter's asset name into a preview asset URL
 * and loads that image with Glide. It shows the name as text, and paints the row container red
 * when the filter is selected or white when it is not.
 */
package com.cyvomex.avatarmaker.new2018.free.adapter.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFilter;
import com.bumptech.glide.Glide;

public class FilterHolder extends RecyclerView.ViewHolder {
    ImageView im_filter;
    TextView tv_filter;
    RelativeLayout ll_filter_container;

    public FilterHolder(View itemView) {
        super(itemView);
        im_filter = itemView.findViewById(R.id.im_filter);
        tv_filter = itemView.findViewById(R.id.tv_filter);
        ll_filter_container = itemView.findViewById(R.id.ll_filter_container);
    }

    public void setData(ItemFilter filter) {
        String path = "file:///android_asset/";
        path += filter.name.replace("filter","preview_filter")
                .replace(".png", ".webp");


        Glide.with(App.seft()).load(path).into(im_filter);
        tv_filter.setText(filter.name);

        // Both colours are set on every bind, so a recycled row never keeps a highlight from an
        // earlier position.
        if (filter.isSelect){
            ll_filter_container.setBackgroundColor(Color.RED);
        }else{
            ll_filter_container.setBackgroundColor(Color.WHITE);
        }

    }
}
