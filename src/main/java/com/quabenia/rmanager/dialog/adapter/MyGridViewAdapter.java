/*
 * Backs the grid for one property group. Each cell shows the property's name, followed by its
 * added price when that price is above zero. Checked cells are highlighted and show a white icon.
 * The adapter only reads the list it is given: check flags are flipped by whoever handles grid
 * item clicks, and that caller must then notify this adapter. Taps on a cell's icon are passed by
 * position to OnChangeClickListener.
 */
package com.quabenia.rmanager.dialog.adapter;

import android.annotation.SuppressLint;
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

@SuppressLint({"InflateParams", "Recycle"})
public class MyGridViewAdapter extends BaseAdapter {

    private Context mContext;
    // The caller's list itself, so flags flipped elsewhere show up at the next redraw.
    private ArrayList<PropertyInfo> itemGridList;

    public interface OnChangeClickListener {
        void changePrice(int position);
    }

    // Optional; while it is null, icon taps do nothing.
    public OnChangeClickListener onChangeItemClick;

    public void setOnChangeClickListener(OnChangeClickListener onChangeItemClick) {
        this.onChangeItemClick = onChangeItemClick;
    }

    public MyGridViewAdapter(Context context, ArrayList<PropertyInfo> list) {
        mContext = context;
        itemGridList = list;
    }

    @Override
    public int getCount() {
        System.out.println("itemGridList.size():" + itemGridList.size());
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View
                    .inflate(mContext,
                            R.layout.dialog_fragment_setting_dish_property_child_item,
                            null);
        }
        // Views are looked up again on every bind instead of being cached, so a recycled cell
        // simply finds its own children again.
        RelativeLayout layout = (RelativeLayout) convertView
                .findViewById(R.id.layout);
        TextView lbl_name = (TextView) convertView
                .findViewById(R.id.lbl_name);
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.imageView);
        PropertyInfo info = getItem(position);
        String str = info.getHHName();

        // Example: a property named "Extra" with price 1.5 shows "Extra + " followed by Utils'
        // money text for 1.5; with price 0 it shows just "Extra".
        lbl_name.setText(info.getPrice() > 0.0f ? str
                + " + "
                + Utils.stringToDealMoneyString(info.getPrice()) : str);
        if (info.isCheck()) {
            layout.setBackgroundResource(R.drawable.dialog_fragment_settings_property_child_select);
            lbl_name.setTextColor(Color.WHITE);

            imageView.setColorFilter(Color.WHITE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            layout.setBackgroundResource(R.drawable.dialog_fragment_settings_property_child_deselect);
            lbl_name.setTextColor(Color.BLACK);
            // The icon is hidden on unchecked cells, so only checked cells can receive an icon
            // tap.
            imageView.setVisibility(View.GONE);
        }

        // The listener is reset on every bind with this position, so a recycled cell reports the
        // position it shows now.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onChangeItemClick != null) {
                    onChangeItemClick.changePrice(position);
                }
            }
        });
        return convertView;
    }

}
