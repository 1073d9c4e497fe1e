package com.cyvomex.avatarmaker.new2018.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.holder.FilterHolder;
import com.cyvomex.avatarmaker.new2018.free.adapter.holder.NoneHolder;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFilter;

import java.util.ArrayList;

/**
 * Feeds a RecyclerView of filter choices in which a null list entry stands for a no-filter cell.
 * getItemViewType picks the layout from that null check, and onCreateViewHolder wires each kind's
 * click to the matching Onclick callback. Only real filters get data bound.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ItemFilter> arrayList;
    Onclick onclick;
    final int view_item = 0;
    final int view_none = 1;

    public FilterAdapter(ArrayList<ItemFilter> arrayList, Onclick onclick) {
        this.arrayList = arrayList;
        this.onclick = onclick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == view_item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
            final FilterHolder filterHolder = new FilterHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than at creation, because a holder
                    // is created once and then reused for other rows.
                    onclick.onClick(filterHolder.getAdapterPosition());
                }
            });
            return filterHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_none, parent, false);
            final NoneHolder noneHolder = new NoneHolder(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No index is passed; the none cell is reported on its own.
                    onclick.onClickNone();
                }
            });
            return noneHolder;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: for the list [null, f1, f2], position 0 gets the none layout and positions 1
        // and 2 get the filter layout.
        if (arrayList.get(position) == null) {
            return view_none;
        }
        return view_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of the none type carry no data, so they are left as inflated.
        if (holder instanceof FilterHolder) {
            ((FilterHolder) holder).setData(arrayList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
