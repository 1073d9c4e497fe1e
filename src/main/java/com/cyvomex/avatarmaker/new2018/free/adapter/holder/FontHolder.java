/*
 * Binds one font entry to a row: the preview text takes the entry's typeface, and the container
 * shows the selected background only for the selected entry.
 */
package com.cyvomex.avatarmaker.new2018.free.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFont;

public class FontHolder extends RecyclerView.ViewHolder {
    private TextView tv_font_preview;
    private FrameLayout fr_container;

    public FontHolder(View itemView) {
        super(itemView);
        tv_font_preview = itemView.findViewById(R.id.tv_font_prew);
        fr_container = itemView.findViewById(R.id.tv_font_container);
    }

    public void setData(ItemFont itemFont) {
        tv_font_preview.setTypeface(itemFont.getTypeFace());

        if (itemFont.isSelect) {
            fr_container.setBackgroundResource(R.drawable.bg_selected);
        } else {
            // Resource id 0 clears the background, so a recycled row that was selected before
            // loses its highlight.
            fr_container.setBackgroundResource(0);
        }

    }
}
