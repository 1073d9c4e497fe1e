package com.cyvomex.avatarmaker.new2018.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.holder.HomeHolder;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;

import java.util.ArrayList;

/**
 * Shows the home grid as square cells a quarter of the screen wide and forwards each tapped
 * position to Onclick.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeHolder> {
    ArrayList<ItemImage> arrayList;
    Onclick onclick;

    public HomeAdapter(ArrayList<ItemImage> arrayList, Onclick onclick) {
        this.arrayList = arrayList;
        this.onclick = onclick;
    }

    @NonNull
    @Override
    public HomeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        DisplayMetrics metrics= parent.getContext().getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives cells of 270 by 270 pixels.
        view.getLayoutParams().height=metrics.widthPixels/4;
        view.getLayoutParams().width=view.getLayoutParams().height;
        final HomeHolder homeHolder = new HomeHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onClick(homeHolder.getAdapterPosition());
            }
        });
        return homeHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeHolder holder, int position) {
        // The grid always has 16 cells, and positions past the end of the list get no data. With
        // 10 images, cells 10 to 15 are not bound.
        if(position < arrayList.size()) {
            holder.setData(arrayList.get(position));
        }
     }

    @Override
    public int getItemCount() {
        // The count is fixed and independent of the list, so taps can report positions up to 15
        // even when the list is shorter.
        return 16;
    }
}
