/*
 * Base for fragments. onCreateView inflates getLayoutID into the container without attaching it
 * and keeps the result in root. onViewCreated then calls bindViews with that root and afterwards
 * listenerViews, so listeners are set only after the views are found.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    View root;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation uses the container's context, so container must be non-null here.
        root = LayoutInflater.from(container.getContext()).inflate(getLayoutID(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(root);
        listenerViews();
    }

    protected abstract int getLayoutID();

    protected abstract void bindViews(View v);

    protected abstract void listenerViews();
}
