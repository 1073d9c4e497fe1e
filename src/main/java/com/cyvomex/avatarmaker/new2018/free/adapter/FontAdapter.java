package com.cyvomex.avatarmaker.new2018.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.holder.FontHolder;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFont;

import java.util.ArrayList;

/**
 * Lists fonts and keeps a single selection. It clears the isSelect flag of the last clicked row,
 * sets the flag on the new one, then reports the index through Onclick.
 */
public class FontAdapter extends RecyclerView.Adapter<FontHolder>{
    ArrayList<ItemFont> arr;
    Onclick onclick;
    /**
     * Index of the last selected font. It starts at 0, so the first click clears item 0.
     */
    int prePosition=0;
    public FontAdapter(ArrayList<ItemFont>arr, Onclick onclick){
        this.arr=arr;
        this.onclick=onclick;
    }
    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font,parent,false);
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, final int position) {
        holder.setData(arr.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with prePosition 0, tapping row 3 clears and redraws row 0, sets and
                // redraws row 3, and makes prePosition 3. Tapping the same row clears and then
                // sets it, so it stays selected.
                arr.get(prePosition).isSelect=false;
                notifyItemChanged(prePosition);
                arr.get(position).isSelect=true;
                notifyItemChanged(position);
                prePosition=position;
                onclick.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }
}
