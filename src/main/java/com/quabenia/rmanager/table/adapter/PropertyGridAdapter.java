/*
 * Shows a grid of PropertyInfo options, each with its name, an added price when there is one, and
 * selected or unselected styling from isCheck. The list passed to the constructor is kept by
 * reference. A change to an item's check flag shows on the next redraw.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class PropertyGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PropertyInfo> itemGridList;

    public PropertyGridAdapter(Context context, ArrayList<PropertyInfo> data) {
        this.mContext = context;
        this.itemGridList = data;
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public PropertyInfo getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No view holder here, so child views are looked up again on every bind.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.dialog_fragment_setting_dish_property_child_item, null);
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
        TextView lblName = (TextView) convertView.findViewById(R.id.lbl_name);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        PropertyInfo info = getItem(position);
        String name = info.getHHName();
        // Only a positive price is appended, as name + " + " + formatted price; zero or negative
        // shows the name alone.
        if(info.getPrice()>0)
            name=name+" + "+Utils.stringToDealMoneyString(info.getPrice());

        // Always hidden here; TableGridViewAdapter inflates the same layout and does show this
        // image.
        imageView.setVisibility(View.GONE );

        lblName.setText(name);
        // Both branches set background and text color so a recycled cell never keeps the other
        // state's look.
        if (info.isCheck()) {
            layout.setBackgroundResource(R.drawable.dialog_fragment_settings_property_child_select);
            lblName.setTextColor(Color.WHITE);
        } else {
            layout.setBackgroundResource(R.drawable.dialog_fragment_settings_property_child_deselect);
            lblName.setTextColor(Color.BLACK);

        }
        return convertView;
    }
}
