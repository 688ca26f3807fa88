/*
 * Adapts a list of strings to rows with one label each. A row view is inflated once and then
 * reused, with its label cached in a ViewHolder stored in the view's tag.
 */
package com.quabenia.rmanager.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabenia.rmanager.R;

import java.util.ArrayList;

/**
 * Rows of the drop-down popups (dialog_fragment_setting_menu_pop): one text per row. getItem
 * returns the String itself, which the callers read back with getItemAtPosition.
 */
public class MenuPopAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> list = new ArrayList<String>();

    public MenuPopAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        // The caller's list reference is kept, so its later changes show up after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it is not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // A recycled row already carries its holder, so only new rows pay for inflating the layout
        // and calling findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_setting_menu_pop_item, null);
            mHolder = new ViewHolder();
            mHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.lbl_name.setText(getItem(position));

        return convertView;
    }

    private class ViewHolder {
        TextView lbl_name;
    }
}
