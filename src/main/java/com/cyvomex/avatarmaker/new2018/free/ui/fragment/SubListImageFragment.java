/*
 * Shows a grid of selectable images for one category, named by the "tag" argument. onCreate reads
 * the tag and starts loadData, which fetches items on a background thread and fills listSub on the
 * main thread. bindViews registers on the EventBus and finds the views. listenerViews restores the
 * saved selection index from App and builds the adapter over listSub. preposition is the selected
 * index used by all of these, with -1 meaning none. Taps post the chosen item and save the new
 * index in App, and OnReset events re-read the index through update.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.ImageAdapter;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.cyvomex.avatarmaker.new2018.free.model.Message;
import com.cyvomex.avatarmaker.new2018.free.model.OnReset;
import com.cyvomex.avatarmaker.new2018.free.ui.base.BaseFragment;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubListImageFragment extends BaseFragment implements Onclick, View.OnClickListener {
    /**
     * The category key. It selects the data in SessectionData, keys the saved selection in App,
     * and is sent with every posted event.
     */
    String TAG = "";
    RecyclerView reSublist;
    GridLayoutManager gridLayoutManager;
    FastScroller fastScroller;
    ImageAdapter imageAdapter;
    /**
     * The adapter receives this same list instance, so loadData's changes appear after
     * notifyDataSetChanged.
     */
    ArrayList<ItemImage> listSub = new ArrayList<>();
    /**
     * An index into listSub, so it counts the leading null slot when that slot exists.
     */
    int preposition = -1;

    /**
     * preposition is not reset, so the same index is flagged again once the reload's posted task
     * runs.
     */
    public void updateWhenUnlock() {

        loadData();

    }

    /**
     * Acts only when a selection is already in range. Example: preposition 3 and a stored value of
     * 5 for TAG clear item 3, flag item 5 and redraw.
     */
    public void update() {
        if (listSub != null && preposition != -1 && preposition < listSub.size()) {
            listSub.get(preposition).isSelect = false;
            preposition = App.seft().hashPreposition.get(TAG);
            listSub.get(preposition).isSelect = true;
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG must be set before loadData, because both the switch and the data lookup read it.
        TAG = getArguments().getString("tag");
        loadData();
    }

    /**
     * Runs on the main thread once bindViews has registered this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReset(OnReset onReset) {
        update();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.sub_list_image;
    }

    private void loadData() {
        if (listSub != null) {
            listSub.clear();

            // these categories have no "none" entry at the top of the list
            switch (TAG) {

                case "body":
                case "face":

                case "eye":

                case "hair":


                case "colther":

                case "nose":
                case "mouth":
                    break;


                // A null first element shifts every item by one. Position 0 then holds no item,
                // and item k from getListOf sits at index k+1.
                default:

                    listSub.add(null);
                    break;
            }

            // The items are read off the main thread. Filling the list, which the adapter reads,
            // selection and adapter refresh are posted back to the main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs on the background thread. Its result is captured as final so
                    // the posted task can use it.
                    final ArrayList<ItemImage> items = SessectionData.getIntance().getListOf(TAG);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A load that overlapped this one may have added the same items.
                            listSub.removeAll(items);
                            listSub.addAll(items);
                            // The flag is set only when preposition points at a real item, not at
                            // the null slot.
                            if (preposition != -1 && preposition < listSub.size()) {
                                if (listSub.get(preposition) != null) {
                                    listSub.get(preposition).isSelect = true;
                                }
                            }
                            // imageAdapter is still null if the load finishes before
                            // listenerViews. The adapter built later reads the already filled
                            // list.
                            if (imageAdapter != null) {
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
            }).start();
        }
    }

    @Override
    protected void bindViews(View v) {
        // bindViews runs each time a view is created, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        reSublist = v.findViewById(R.id.re_sub_list_image);
        // The grid has four columns.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        fastScroller = v.findViewById(R.id.fast_sub_list_image);


    }

    @Override
    protected void listenerViews() {
        // The saved selection is read before the adapter exists. The selection flag is applied
        // when loadData's posted task runs, and here again for a view recreated after
        // onDestroyView cleared it.
        preposition = App.seft().getPreposition(TAG);
        if (preposition != -1 && preposition < listSub.size() && listSub.get(preposition) != null)
            listSub.get(preposition).isSelect = true;
        reSublist.setLayoutManager(gridLayoutManager);
        // This fragment is passed as the Onclick callback, together with two row layouts.
        imageAdapter = new ImageAdapter(listSub, this, R.layout.item_image, R.layout.item_none);
        reSublist.setAdapter(imageAdapter);
        fastScroller.setRecyclerView(reSublist);


    }

    /**
     * Example: with preposition 2, a tap on 5 posts item 5, flags item 5, clears item 2, sets
     * preposition to 5 and saves it in App. Bad positions and an empty or missing list return
     * early, and any exception is swallowed.
     */
    @Override
    public void onClick(int position) {
        try {
            if (imageAdapter == null) {
                return;
            }

            if (imageAdapter.arrayList == null) {
                return;
            }
            if (imageAdapter.arrayList.isEmpty()) {
                return;
            }
            if (position >= 0 && position < imageAdapter.arrayList.size()) {

                EventBus.getDefault().post(new Message<Object>(TAG, imageAdapter.arrayList.get(position)));
                imageAdapter.arrayList.get(position).isSelect = true;

                // Tapping the already selected item keeps it flagged and posts it again.
                if (preposition != -1 && preposition != position) {
                    imageAdapter.arrayList.get(preposition).isSelect = false;

                }
                //new preposition
                preposition = position;
                imageAdapter.notifyDataSetChanged();
                App.seft().putPreposition(TAG, preposition);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Posts DEL_IMAGE_SELECT with TAG, clears the current flag and stores -1 in App, so a
     * recreated view shows nothing selected. Exceptions are swallowed.
     */
    @Override
    public void onClickNone() {

        try {
            EventBus.getDefault().post(new ActionEvent<Object>("DEL_IMAGE_SELECT", TAG));
            if (preposition != -1) {
                imageAdapter.arrayList.get(preposition).isSelect = false;

            }
            preposition = -1;
            imageAdapter.notifyDataSetChanged();
            App.seft().putPreposition(TAG, preposition);
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The item's flag is cleared but preposition is kept, so listenerViews can flag it again for
     * the recreated view. Unregistering stops OnReset delivery until bindViews registers again.
     */
    @Override
    public void onDestroyView() {
        try {
            if (listSub != null && preposition != -1 && preposition < listSub.size()) {
                listSub.get(preposition).isSelect = false;
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }
}
