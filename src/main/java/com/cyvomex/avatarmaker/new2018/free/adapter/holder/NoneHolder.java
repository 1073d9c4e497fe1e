/*
 * Plain holder that only wraps its row view and binds no data.
 */
package com.cyvomex.avatarmaker.new2018.free.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NoneHolder extends RecyclerView.ViewHolder {
    public NoneHolder(View itemView) {
        super(itemView);
    }
}
