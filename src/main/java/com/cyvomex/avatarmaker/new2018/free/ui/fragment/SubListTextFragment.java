/*
 * Drives a text-editing panel: an input field, a horizontal font list, a curve seek bar, and pick
 * and delete buttons. Each user action is posted on the default EventBus as an ActionEvent with a
 * string key. TEXT_CHANGE carries the full text on every edit and on pick, TEXT_DEL comes before
 * the field is cleared, TEXT_FONT carries the tapped font's typeface, and TEXT_ANGLE carries the
 * offset progress. The fragment keeps no text state beyond the field itself.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.FontAdapter;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFont;
import com.cyvomex.avatarmaker.new2018.free.ui.base.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SubListTextFragment extends BaseFragment implements View.OnClickListener, TextWatcher, Onclick {
    EditText sub_edt;
    RecyclerView re_font;
    ImageView im_pick_text, im_del_text;
    FontAdapter fontAdapter;
    /**
     * listenerViews replaces this with the shared font list from SessectionData, so adapter
     * positions index that same list.
     */
    ArrayList<ItemFont> arrFont = new ArrayList<>();
    SeekBar seekBar;


    @Override
    protected int getLayoutID() {
        return R.layout.sub_list_text_2;
    }

    @Override
    protected void bindViews(View v) {
        re_font = v.findViewById(R.id.re_font);
        sub_edt = v.findViewById(R.id.sub_text_edt);
        seekBar = v.findViewById(R.id.s_curved);
        im_pick_text = v.findViewById(R.id.im_pick_text);
        im_del_text = v.findViewById(R.id.im_del_text);
    }

    @Override
    protected void listenerViews() {
        // If any step throws, the exception is printed and the remaining listeners stay unset.
        try {
            arrFont = SessectionData.getIntance().arrFont;

            fontAdapter = new FontAdapter(arrFont, this);
            re_font.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            re_font.setHasFixedSize(true);
            re_font.setAdapter(fontAdapter);

            sub_edt.addTextChangedListener(this);


            seekBar.setOnSeekBarChangeListener(new SeeckBarListener());

            im_pick_text.setOnClickListener(this);
            im_del_text.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the current text again as TEXT_CHANGE. It does nothing until bindViews has set
     * sub_edt.
     */
    public void onRestoreText() {

        try {
            if (sub_edt != null) {
                EventBus.getDefault().post(new ActionEvent<Object>("TEXT_CHANGE", sub_edt.getText().toString()));
            }


        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_pick_text:
                EventBus.getDefault().post(new ActionEvent<Object>("TEXT_CHANGE", sub_edt.getText().toString()));
                break;
            // TEXT_DEL is posted first. setText("") then fires onTextChanged, which also posts
            // TEXT_CHANGE with an empty string.
            case R.id.im_del_text:

                EventBus.getDefault().post(new ActionEvent<Object>("TEXT_DEL", ""));
                sub_edt.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fires on every edit, including text set from code, and posts the whole current text rather
     * than only the changed part.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EventBus.getDefault().post(new ActionEvent<Object>("TEXT_CHANGE", s.toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * The position comes from FontAdapter. An out-of-range index throws, and the exception is
     * printed.
     */
    @Override
    public void onClick(int position) {
        try {
            EventBus.getDefault().post(new ActionEvent<Object>("TEXT_FONT", arrFont.get(position).getTypeFace()));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClickNone() {

    }


    /**
     * This is an inner, non-static class; it only posts events and keeps no state.
     */
    class SeeckBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // seek bar progress is offset so that its midpoint maps to angle 0
                EventBus.getDefault().post(new ActionEvent<Object>("TEXT_ANGLE", progress - 360));
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
