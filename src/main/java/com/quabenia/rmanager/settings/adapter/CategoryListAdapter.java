/*
 * Shows a list of CategoryInfo entries as single-line name rows and highlights one chosen row. The
 * caller supplies the data with setDatas and the index to highlight with setSelectedPosition.
 * getView then reads the entry at each position, puts its getHHName text into a recycled or
 * freshly inflated row, and colors the row according to that index. Neither setter redraws
 * anything, so the list changes only when its views are next requested.
 */
package com.quabenia.rmanager.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.CategoryInfo;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 until setDatas is called.
     */
    private ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();

    private int selectedPosition = 0;

    public CategoryListAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(ArrayList<CategoryInfo> list) {
        // Keeps the caller's list object itself, so later edits to it appear on the next redraw.
        // The list must not be null, because getCount calls size on it.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public CategoryInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // Inflates a row and caches its two child views in a holder tag only when no recycled view
        // is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_settings_layout1_left_item, null);
            mHolder = new ViewHolder();
            mHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

            convertView.setTag(mHolder);

        } else {
            System.out.println("conte:" + convertView);
            mHolder = (ViewHolder) convertView.getTag();
        }

        CategoryInfo item = getItem(position);
        mHolder.lbl_name.setText(item.getHHName());

        // The selected row gets the assist color resource with white text. Every other row is
        // reset to white with black text, which also clears a highlight left on a recycled view.
        if(selectedPosition == position){
            mHolder.layout.setBackgroundResource(R.color.assist);
            mHolder.lbl_name.setTextColor(Color.WHITE);
        }else {
            mHolder.layout.setBackgroundColor(Color.WHITE);
            mHolder.lbl_name.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    private class ViewHolder {
        TextView lbl_name;
        LinearLayout layout;
    }
}
