/*
 * Shows the table screen as a BaseFragment. onCreateView inflates fragment_table, onViewCreated
 * hands the inflated view to initView, and getFragmentName reports the TAG value.
 */
package com.quabenia.rmanager.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.base.BaseFragment;

public class MenuFragment extends BaseFragment {


    private String TAG = "MenuFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_table, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    private void initView(View view) {

    }
}
