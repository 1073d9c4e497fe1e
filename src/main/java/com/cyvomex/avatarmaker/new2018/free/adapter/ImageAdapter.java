package com.cyvomex.avatarmaker.new2018.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvomex.avatarmaker.new2018.free.adapter.holder.ImageHolder;
import com.cyvomex.avatarmaker.new2018.free.adapter.holder.NoneHolder;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;

import java.util.ArrayList;

/**
 * Feeds a RecyclerView of part images whose item and none layouts are resource ids passed in by
 * the caller, so one adapter serves different layouts. A null list entry becomes a none cell that
 * reports onClickNone. Other entries become ImageHolder cells that report their position and
 * receive the isPreview flag when bound. Both kinds are sized to a quarter of the screen width,
 * and onUnlock asks for every row to be rebound.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<ItemImage> arrayList;
    Onclick onclick;
    /**
     * Layout resource ids inflated for item and none cells.
     */
    int rItem, rNone;
    boolean isPreview = false;
    final int view_item = 0;
    final int view_none = 1;

    public ImageAdapter(ArrayList<ItemImage> arrayList, Onclick onclick, int rItem, int rNone) {
        this.arrayList = arrayList;
        this.onclick = onclick;
        this.rItem = rItem;
        this.rNone = rNone;
    }

    /**
     * isPreview is handed to every ImageHolder on bind; the other constructor leaves it false.
     */
    public ImageAdapter(ArrayList<ItemImage> arrayList, Onclick onclick, int rItem, int rNone, boolean isPreview) {
        this.arrayList = arrayList;
        this.onclick = onclick;
        this.rItem = rItem;
        this.rNone = rNone;
        this.isPreview = isPreview;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for [null, a, b], position 0 is the none cell and positions 1 and 2 are images.
        if (arrayList.get(position) == null) {
            return view_none;
        } else {
            return view_item;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == view_item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(rItem, parent, false);
            DisplayMetrics metrics = parent.getContext().getResources().getDisplayMetrics();
            // Only the height is set; the width comes from the inflated layout and its parent,
            // unlike HomeAdapter, which sets both. A 1080-pixel-wide screen gives 270-pixel rows.
            view.getLayoutParams().height = metrics.widthPixels / 4;
            final ImageHolder imageHolder = new ImageHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time and checked against the current list size
                    // before it is reported.
                    if(imageHolder.getAdapterPosition()<arrayList.size()) {
                        onclick.onClick(imageHolder.getAdapterPosition());
                    }
                }
            });
            return imageHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(rNone, parent, false);
            DisplayMetrics metrics = parent.getContext().getResources().getDisplayMetrics();
            view.getLayoutParams().height = metrics.widthPixels / 4;
            final NoneHolder noneHolder = new NoneHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onclick.onClickNone();
                }
            });
            return noneHolder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // None holders carry no data and are not bound.
        if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).setData(arrayList.get(position), isPreview);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Rebinds every row through setData. isPreview itself keeps the value set by the constructor.
     */
    public void onUnlock() {
        // Covers rows 0 to size-1, so each ImageHolder gets setData again.
        notifyItemRangeChanged(0, arrayList.size());
    }
}
