/*
 * Shows a grid of TableInfo entries by table number, reusing the property option cell layout.
 * Checked tables get the select background, white text and a visible white-tinted icon; unchecked
 * ones hide the icon. A tap on the icon reports the position through changePrice.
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
import com.quabenia.rmanager.bean.TableInfo;

import java.util.ArrayList;

public class TableGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TableInfo> itemGridList;
    /**
     * May be null; icon taps are then ignored.
     */
    public OnChangeClickListener onChangeItemClick;

    public void setOnChangeClickListener(OnChangeClickListener onChangeItemClick) {
        this.onChangeItemClick = onChangeItemClick;
    }


    /**
     * The list is held by reference, so check flag changes appear on the next redraw.
     */
    public TableGridViewAdapter(Context context, ArrayList<TableInfo> data) {
        this.mContext = context;
        this.itemGridList = data;
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public TableInfo getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Same cell layout as PropertyGridAdapter, with no holder, so lookups repeat on each bind.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.dialog_fragment_setting_dish_property_child_item, null);
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
        TextView lblName = (TextView) convertView.findViewById(R.id.lbl_name);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        TableInfo info = getItem(position);


        // Concatenating with "" passes text, so the number is not taken as a resource id.
        lblName.setText(info.getNumber() + "");
        if (info.isCheck()) {
            layout.setBackgroundResource(R.drawable.dialog_fragment_settings_property_child_select);
            lblName.setTextColor(Color.WHITE);
            // The icon is shown only on checked cells; a GONE view receives no taps, so only
            // checked tables can trigger changePrice.
            imageView.setColorFilter(Color.WHITE);
            imageView.setVisibility(View.VISIBLE);

        } else {
            layout.setBackgroundResource(R.drawable.dialog_fragment_settings_property_child_deselect);
            lblName.setTextColor(Color.BLACK);
            imageView.setVisibility(View.GONE);

        }
        // Set on every bind so the captured position follows the recycled cell.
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

    public interface OnChangeClickListener {
        public void changePrice(int position);
    }
}
